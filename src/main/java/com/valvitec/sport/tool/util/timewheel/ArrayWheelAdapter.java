package com.valvitec.sport.tool.util.timewheel;

/**
 * The items of an array, shown by their text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;
	/** The width hint the caller gives. */
	private final int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
