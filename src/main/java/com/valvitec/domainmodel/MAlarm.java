/*
 * Serializable alarm setting: minutes from midnight (7:30 is 450), an on flag, a category code
 * from 0 to 3 mapped to AlarmCategory, and seven day flags.
 */
package com.valvitec.domainmodel;

import java.io.Serializable;

public class MAlarm implements Serializable
{

	private static final long serialVersionUID = 1151810799386613321L;
	// current alarm number
	public int number;
	// 距离午夜0点的总计总分钟数，一天的总分钟数为 1440，一小时60分钟，一天24小时
	public int Minutes;
	// 是否活动
	public boolean On;
	// display name
	public String weekdayStr = "";
	// between 0-3
	public int Category = 3;

	private boolean[] Day = new boolean[7];

	public MAlarm()
	{
		for (int i = 0; i < 7; i++)
		{
			Day[i] = false;
		}
	}

	public enum AlarmCategory
	{
		TODAY, EVERYDAY, WORKDAY, CUSTOM
	};

	/**
	 * Codes outside 0 to 3 read back as TODAY; the field defaults to 3, which is CUSTOM.
	 */
	public AlarmCategory getCategory()
	{
		AlarmCategory cate;
		switch (Category)
		{
		case 0:
			cate = AlarmCategory.TODAY;
			break;
		case 1:
			cate = AlarmCategory.EVERYDAY;
			break;
		case 2:
			cate = AlarmCategory.WORKDAY;
			break;
		case 3:
			cate = AlarmCategory.CUSTOM;
			break;
		default:
			cate = AlarmCategory.TODAY;
		}
		return cate;
	}

	public void setCategory(AlarmCategory value)
	{
		switch (value)
		{
		case TODAY:
			Category = 0;
			break;
		case EVERYDAY:
			Category = 1;
			break;
		case WORKDAY:
			Category = 2;
			break;
		case CUSTOM:
			Category = 3;
			break;
		default:
			Category = 0;
		}
	}

	/**
	 * Indices outside 0 to 6 are silently ignored.
	 */
	public void setDay(int index, boolean value)
	{
		if (index < 0 || index > 6)
		{
			return;
		}
		else
		{
			Day[index] = value;
		}
	}

	/**
	 * Returns the internal array, so changes made through it alter this alarm.
	 */
	public boolean[] getDay()
	{
		return Day;
	}

}
