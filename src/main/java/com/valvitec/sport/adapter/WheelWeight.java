/*
 * Wheel adapter for weights 35 to 199: 165 items, where index i shows i+35, so index 25 shows 60.
 */
package com.valvitec.sport.adapter;

import com.valvitec.sport.tool.util.timewheel.WheelAdapter;

public class WheelWeight implements WheelAdapter {

	@Override
	public int getItemsCount() {
		return 165;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(index + 35);
	}

	@Override
	public int getMaximumLength() {
		return "100".length();
	}
}
