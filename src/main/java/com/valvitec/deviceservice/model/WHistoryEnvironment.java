/*
 * Reads one four-byte environment sample: a two-byte pressure followed by a two-byte temperature.
 * Writing is not supported and returns -1.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;

public class WHistoryEnvironment extends WStreamable {

	public static final int	WHISTORY_ENVIRONMENT_SIZE	= 4 ;
	
	public static final int	WHISTORY_INVALID			= 0xFFFF;
	public static final int	WHISTORY_ZERO				= 0x0000;
	
	

	public int				temperature;
	public int				pressure;

	@Override
	public int getLength() {
		return WHISTORY_ENVIRONMENT_SIZE;
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WHISTORY_ENVIRONMENT_SIZE) {
			return -1;
		}

		// Pressure comes first in the record, even though temperature is declared first.
		this.pressure = W10Utils.shortFromBytes(buffer, offset);
		offset += 2;
		this.temperature = W10Utils.shortFromBytes(buffer, offset);
		return WHISTORY_ENVIRONMENT_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		return -1;
	}
}
