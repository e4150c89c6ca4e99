/*
 * Converts between Java dates and the four-byte seconds count the device uses. The count starts
 * MILLISECONDS_UNTIL_2000 after the Unix epoch and is shifted forward by DEFAULT_TIMEZONE_OFFSET,
 * 28800000 ms or eight hours, whatever the phone's own time zone. getDateTime and getDate apply
 * that shift in opposite directions.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.deviceservice.protocol.WConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WDate extends WStreamable {
	public static final long			DEFAULT_TIMEZONE_OFFSET	= 28800000;
	private static final TimeZone		GMT						= TimeZone.getTimeZone("GMT");
	public static final int 			WDATE_SIZE				= 4;
	
	public long 				seconds;

	public WDate() {
		this.seconds = getDateTime();
	}

	public WDate(Date date) {
		this.seconds = getDateTime(date);
	}

	public WDate(long seconds) {
		this.seconds = seconds;
	}

	public long getSeconds() {
		return this.seconds;
	}

	public Date getDate() {
		return new Date(this.seconds * WConstants.MILLISECONDS_PER_SECOND + WConstants.MILLISECONDS_UNTIL_2000 - DEFAULT_TIMEZONE_OFFSET);
	}

	/**
	 * Uses GMT, so the calendar fields show UTC, eight hours behind the clock reading the seconds
	 * count encodes.
	 */
	public Calendar getCalendar() {
		Calendar calendar = GregorianCalendar.getInstance(GMT);
		calendar.setTime(getDate());
		return calendar;
	}

	@Override
	public int getLength() {
		return WDate.WDATE_SIZE;
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WDATE_SIZE) {
			return -1;
		}
		this.seconds = W10Utils.intFromStream(buffer, offset);
		return WDATE_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WDATE_SIZE) {
			return -1;
		}
		W10Utils.intToStream(seconds, buffer, offset);
		return WDATE_SIZE;
	}

	public static long getDateTime() {
		return getDateTime(new Date());
	}

	/**
	 * Integer division drops the milliseconds, so a round trip through getDate loses the
	 * sub-second part. An instant exactly MILLISECONDS_UNTIL_2000 after the epoch gives eight
	 * hours' worth of seconds.
	 */
	public static long getDateTime(Date date) {
		return (date.getTime() - WConstants.MILLISECONDS_UNTIL_2000 + DEFAULT_TIMEZONE_OFFSET) / WConstants.MILLISECONDS_PER_SECOND;
	}
}
