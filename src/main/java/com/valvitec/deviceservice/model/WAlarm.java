/*
 * Converts between an MAlarm and the alarm record exchanged with the device. weekMask holds one
 * bit per weekday, with Sunday at bit 0 through Saturday at bit 6, plus bit 7 for a one-time
 * alarm. alarmTime holds minutes of the day. Writing emits id, mask and a two-byte time; reading
 * takes only mask and time, then refreshes m_malarm through toMAlarm.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.domainmodel.MAlarm;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WAlarm extends WStreamable {
	public static final int 	VALUE_ALARM_SUNDAY_MASK			= 0x01;
	public static final int 	VALUE_ALARM_MONDAY_MASK			= 0x02;
	public static final int 	VALUE_ALARM_TUESDAY_MASK		= 0x04;
	public static final int 	VALUE_ALARM_WEDNESDAY_MASK		= 0x08;
	public static final int 	VALUE_ALARM_THURSDAY_MASK		= 0x10;
	public static final int 	VALUE_ALARM_FRIDAY_MASK			= 0x20;
	public static final int 	VALUE_ALARM_SATURDAY_MASK		= 0x40;
	public static final int 	VALUE_ALARM_ONCE_MASK			= 0x80;
	/**
	 * All seven day bits; VALUE_ALARM_WORKDAY_MASK is Monday to Friday, 0x02 through 0x20.
	 */
	public static final int 	VALUE_ALARM_WEEK_MASK			= 0x7F;
	public static final int 	VALUE_ALARM_WORKDAY_MASK		= 0x3E;
	
	public static final int 	WEEKDAY_DAYS					= 7;
	public static final int 	WORKDAY_DAYS					= 5;
	/**
	 * The written record starts with the id byte, which the read record lacks, so the two sizes
	 * differ by one.
	 */
	public static final int 	WALARM_WRITE_SIZE				= 4;
	public static final int 	WALARM_READ_SIZE				= 3;

	public MAlarm				m_malarm;	

	public int 					id;
	public int 					weekMask;	
	public int 					alarmTime;

	public WAlarm(int alarm_id) {
		this.id = alarm_id;
		this.weekMask = 0;
		this.alarmTime = 0;
		m_malarm = new MAlarm();
		m_malarm.number = alarm_id;
	}

	/**
	 * An alarm that is off gets an empty mask and time 0. For one that is on, Category 2 with
	 * Minutes 450 gives weekMask 0x3E and alarmTime 450. Category 0 with only Monday set gives
	 * 0x82, because setWeekdayAlarm keeps the once bit that was set first.
	 */
	public WAlarm(MAlarm malarm) {
		m_malarm = malarm;
		this.id = malarm.number;
		
		if (malarm.On == false) {
			this.weekMask = 0;
		} else {
			this.alarmTime = malarm.Minutes;
			// category 0: once, 1: every day, 2: work days, otherwise chosen days
			this.setAlarmOnce(malarm.Category == 0);
			if (1 == malarm.Category) {
				this.weekMask |= WAlarm.VALUE_ALARM_WEEK_MASK;
			} else if (2 == malarm.Category) {
				this.weekMask |= WAlarm.VALUE_ALARM_WORKDAY_MASK;
			} else {
				// getDay is read with index 0 as Monday and index 6 as Sunday, the same order
				// toMAlarm writes back.
				boolean[]	ary	= malarm.getDay();
				this.setWeekdayAlarm(ary[0], ary[1], ary[2], ary[3], ary[4], ary[5], ary[6]);
			}
		}
	}

	/**
	 * day is a bit index: 0 is Sunday and 6 is Saturday, so day 3 toggles 0x08 (Wednesday), and
	 * day 7 would reach the once bit.
	 */
	public void setWeekdayAlarm(int day, boolean set) {
		int mask = 1 << day;
		if (set) {
			this.weekMask |= mask;
		} else {
			this.weekMask &= ~mask;
		}
	}

	/**
	 * Replaces the whole mask from the seven flags and keeps only the current once bit.
	 */
	public void setWeekdayAlarm(boolean Monday, boolean Tuesday, boolean Wednesday, boolean Thursday, boolean Friday, boolean Saturday, boolean Sunday) {
		int weekMask = 0;
		if (Monday) {
			weekMask |= VALUE_ALARM_MONDAY_MASK;
		} 
		if (Tuesday) {
			weekMask |= VALUE_ALARM_TUESDAY_MASK;
		} 
		if (Wednesday) {
			weekMask |= VALUE_ALARM_WEDNESDAY_MASK;
		} 
		if (Thursday) {
			weekMask |= VALUE_ALARM_THURSDAY_MASK;
		} 
		if (Friday) {
			weekMask |= VALUE_ALARM_FRIDAY_MASK;
		} 
		if (Saturday) {
			weekMask |= VALUE_ALARM_SATURDAY_MASK;
		} 
		if (Sunday) {
			weekMask |= VALUE_ALARM_SUNDAY_MASK;
		}  
		
		if (isAlarmOnce()) {
			weekMask |= VALUE_ALARM_ONCE_MASK;
		}
		this.weekMask = weekMask;
	}

	public void setAlarmOnce(boolean set) {
		if (set) {
			this.weekMask |= VALUE_ALARM_ONCE_MASK;
		} else {
			this.weekMask &= ~VALUE_ALARM_ONCE_MASK;
		}
	}

	public boolean isAlarmOnce() {
		return (this.weekMask & WAlarm.VALUE_ALARM_ONCE_MASK) != 0;
	}

	public void setAlarmTime(int hour, int minute) {
		this.alarmTime = WAlarm.getAlarmMinutes(hour, minute);
	}

	/**
	 * Reports the write size; readFromStream consumes one byte less.
	 */
	@Override
	public int getLength() {
		return WAlarm.WALARM_WRITE_SIZE;
	}
	
	/**
	 * A mask with no day bits marks the MAlarm off and leaves its days and category as they were.
	 * Otherwise the MAlarm becomes Category 3 with each day copied, and the once bit is not
	 * carried over. Example: 0x82 turns on Monday only.
	 */
	private void toMAlarm() {
		m_malarm.Minutes = this.alarmTime;
		m_malarm.On = true;
		if ((this.weekMask & VALUE_ALARM_WEEK_MASK) == 0) {
			m_malarm.On = false;
		} else {
			m_malarm.Category = 3;
			m_malarm.setDay(6, (weekMask & VALUE_ALARM_SUNDAY_MASK) != 0);
			m_malarm.setDay(0, (weekMask & VALUE_ALARM_MONDAY_MASK) != 0);
			m_malarm.setDay(1, (weekMask & VALUE_ALARM_TUESDAY_MASK) != 0);
			m_malarm.setDay(2, (weekMask & VALUE_ALARM_WEDNESDAY_MASK) != 0);
			m_malarm.setDay(3, (weekMask & VALUE_ALARM_THURSDAY_MASK) != 0);
			m_malarm.setDay(4, (weekMask & VALUE_ALARM_FRIDAY_MASK) != 0);
			m_malarm.setDay(5, (weekMask & VALUE_ALARM_SATURDAY_MASK) != 0);
		}
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WALARM_READ_SIZE) {
			return -1;
		}

		this.weekMask = W10Utils.unsignedByteToInt(buffer[offset]);
		offset++;
		this.alarmTime = W10Utils.shortFromBytes(buffer, offset);
		
		toMAlarm();
		return WALARM_READ_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WALARM_WRITE_SIZE) {
			return -1;
		}

		buffer[offset] = W10Utils.intToByte(this.id);
		offset++;
		buffer[offset] = W10Utils.intToByte(this.weekMask);
		offset++;
		W10Utils.shortToStream(this.alarmTime, buffer, offset);
		return WALARM_WRITE_SIZE;
	}

	public static int getAlarmMinutes(Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		return getAlarmMinutes(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	public static int getAlarmMinutes(int hour, int minute) {
		return hour * WConstants.MINITES_PER_HOUR + minute;
	}

	/**
	 * Starts from the current date and time, so only hour and minute are set; the date, seconds
	 * and milliseconds stay as they are now.
	 */
	public static Calendar fromAlarmMinutes(int alarmMinutes) {
		Calendar calendar = GregorianCalendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, alarmMinutes / WConstants.MINITES_PER_HOUR);
		calendar.set(Calendar.MINUTE, alarmMinutes % WConstants.MINITES_PER_HOUR);

		return calendar;
	}
}
