package com.valvitec.sport.tool.util.timewheel;

/**
 * The items a WheelView shows, as text.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	/** The length of the longest item, in characters. */
	int getMaximumLength();
}
