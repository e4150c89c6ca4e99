/*
 * Reads the one-byte battery level reported by the device into level, and a copy capped at 100
 * into battery; writing is not supported and returns -1.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.domainmodel.MBattery;

public class WBattery extends WStreamable {
	public static final int		WBATTERY_SIZE	= 1;
	
	public int 					level;
	MBattery					battery			= new MBattery();

	@Override
	public int getLength() {
		return WBATTERY_SIZE;
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WBATTERY_SIZE) {
			return -1;
		}

		this.level = W10Utils.unsignedByteToInt(buffer[offset]);			
		battery.level = level;		
		// Example: byte 0xC8 reads as 200, which leaves level at 200 and battery.level at 100.
		if (this.level > 100) {
			battery.level = 100;
		} else if (this.level < 0) {
			battery.level = 0;
		}
		return WBATTERY_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		return -1;
	}
}
