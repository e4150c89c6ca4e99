/*
 * Wheel adapter for heights 100 to 199: 100 items, where index i shows i+100, so index 75 shows
 * 175.
 */
package com.valvitec.sport.adapter;

import com.valvitec.sport.tool.util.timewheel.WheelAdapter;

public class WheelHeight implements WheelAdapter {
	@Override
	public int getItemsCount() {
		return 100;
	}

	@Override
	public String getItem(int index) {
		
		return String.valueOf(index + 100);
	}

	@Override
	public int getMaximumLength() {
		
		return "100".length();

	}

}
