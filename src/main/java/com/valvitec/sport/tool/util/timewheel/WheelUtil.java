package com.valvitec.sport.tool.util.timewheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelUtil {

	/** The day-of-month numbers of every Monday in the month of cal, not zero-padded. */
	public static String[] getMonday(Calendar cal) {
		Calendar day = (Calendar) cal.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int month = day.get(Calendar.MONTH);
		List<String> mondays = new ArrayList<String>();
		while (day.get(Calendar.MONTH) == month) {
			if (day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				mondays.add(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return mondays.toArray(new String[mondays.size()]);
	}

	/** The index of value in array, or 0 when it is not there. */
	public static int getArrayIndex(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}
}
