/*
 * Builds the seven-byte notification record sent to the device: flags, category and count take one
 * byte each, then the uid takes four bytes. Reading is not supported and returns -1.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;

public class WNotify extends WStreamable {
	public static final byte 		VALUE_NOTIFY_CATEGORY_OTHER								= (byte) 0;
	public static final byte 		VALUE_NOTIFY_CATEGORY_INCOMING_CALL						= (byte) 1;
	public static final byte 		VALUE_NOTIFY_CATEGORY_MISSED_CALL						= (byte) 2;
	public static final byte 		VALUE_NOTIFY_CATEGORY_VOICE_MAIL						= (byte) 3;
	public static final byte 		VALUE_NOTIFY_CATEGORY_SOCIAL							= (byte) 4;
	public static final byte 		VALUE_NOTIFY_CATEGORY_SCHEDULE							= (byte) 5;
	public static final byte 		VALUE_NOTIFY_CATEGORY_EMAIL								= (byte) 6;
	public static final byte 		VALUE_NOTIFY_CATEGORY_NEWS								= (byte) 7;
	public static final byte 		VALUE_NOTIFY_CATEGORY_HEALTH							= (byte) 8;
	public static final byte 		VALUE_NOTIFY_CATEGORY_FINANCE							= (byte) 9;
	public static final byte 		VALUE_NOTIFY_CATEGORY_LOCATION							= (byte) 10;
	public static final byte 		VALUE_NOTIFY_CATEGORY_ENTERTAINMENT						= (byte) 11;
	public static final byte 		VALUE_NOTIFY_CATEGORY_MESSAGE							= (byte) 12;
	/**
	 * VALUE_NOTIFY_CATEGORY_TOTAL and VALUE_NOTIFY_CATEGORY_MAX both equal the number of
	 * categories, one past the last value of 12.
	 */
	public static final byte 		VALUE_NOTIFY_CATEGORY_TOTAL								= (byte) 13;
	public static final byte 		VALUE_NOTIFY_CATEGORY_MAX								= (byte) 13;

	/**
	 * Flag bits may be combined: SIMPLE and IMPORTANT together give 0x03.
	 */
	public static final byte 		WNOTIFY_FLAG_SIMPLE										= (byte) 0x01;
	public static final byte 		WNOTIFY_FLAG_IMPORTANT									= (byte) 0x02;

	public static final int 		WNOTIFY_SIZE											= 7;

	public int 						flags;
	public int 						category;
	public int 						count;
	public long 					uid;

	@Override
	public int getLength() {
		return WNOTIFY_SIZE;
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		return -1;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		// Returns -1 and writes nothing when fewer than seven bytes remain from offset.
		if (buffer.length < offset + WNOTIFY_SIZE) {
			return -1;
		}
		// Example: an important email counted 3 times puts flags 0x02, category 6 and count 3 at
		// offset, offset+1 and offset+2, and the uid from offset+3.
		buffer[offset] = W10Utils.intToByte(flags);
		offset++;
		buffer[offset] = W10Utils.intToByte(category);
		offset++;
		buffer[offset] = W10Utils.intToByte(count);
		offset++;
		W10Utils.intToStream(uid, buffer, offset);
		return WNOTIFY_SIZE;
	}
}
