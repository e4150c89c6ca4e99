/*
 * Wheel adapter for ages 12 to 100: 89 items, where index i shows i+12, so index 18 shows 30.
 */
package com.valvitec.sport.adapter;

import com.valvitec.sport.tool.util.timewheel.WheelAdapter;

public class WheelAge implements WheelAdapter {
	@Override
	public int getItemsCount() {
		return 89;
	}

	@Override
	public String getItem(int index) {
		
		return String.valueOf(index +12);
	}

	@Override
	public int getMaximumLength() {
		return "100".length();
	}

}
