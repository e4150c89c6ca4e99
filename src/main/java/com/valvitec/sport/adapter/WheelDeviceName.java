package com.valvitec.sport.adapter;

import com.valvitec.sport.tool.util.timewheel.WheelAdapter;

import java.util.ArrayList;

/**
 * The scanned band names on a wheel; it reads the list it is given, so names added later show.
 */
public class WheelDeviceName implements WheelAdapter {

	private final ArrayList<String> names;

	public WheelDeviceName(ArrayList<String> names) {
		this.names = names;
	}

	@Override
	public int getItemsCount() {
		return names.size();
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < names.size() ? names.get(index) : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String name : names) {
			max = Math.max(max, name.length());
		}
		return max;
	}
}
