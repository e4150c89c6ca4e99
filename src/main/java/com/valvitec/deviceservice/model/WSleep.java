/*
 * Reads one eight-byte sleep event from the device and fills msleepDetails with its date, type and
 * turn-over count. The record holds a four-byte time in WDate seconds, a signed type byte, a
 * signed turn-over byte and two reserved bytes. Writing is not supported and returns -1.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.domainmodel.MSleepDetails;

public class WSleep extends WStreamable {
	public static final byte	VALUE_SPORT_SLEEP_END		= (byte) 0x00;
	public static final byte	VALUE_SPORT_SLEEP_START		= (byte) 0x01;
	public static final byte	VALUE_SPORT_SLEEP_TURN_OVER	= (byte) 0x02;

	public static final int 	WSLEEP_SIZE		= 8;
	
	public long 				time;
	public int 					type;
	public int 					turnOver;
	public int 					reserved;
	public MSleepDetails msleepDetails;
	
	public WSleep(){
		msleepDetails = new MSleepDetails();		
	}
	
	/**
	 * Reads fill the given MSleepDetails itself.
	 */
	public WSleep(MSleepDetails sleep){
		msleepDetails = sleep ;			
	}

	@Override
	public int getLength() {
		return WSLEEP_SIZE;
	}
	
	public boolean isValid(){
		// type and turnOver hold signed bytes, so the invalid-byte marker is compared on the low byte.
		return WConstants.INVALID_INT != this.time && WConstants.INVALID_BYTE != (this.turnOver & 0xFF) && WConstants.INVALID_BYTE != (this.type & 0xFF);
	}
	
	private void toMSleepDetails(){
		msleepDetails.createDate = new WDate(this.time).getDate();
		msleepDetails.type = this.type;
		
		msleepDetails.turnOver = this.turnOver;
		// The turn-over byte is signed, so raw bytes from 0x80 up arrive negative and are stored
		// as 0; for example, 0xFF gives -1 and then 0. The type is copied without a check.
		if (this.turnOver < 0) {
			msleepDetails.turnOver = 0;
		}
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WSLEEP_SIZE) {
			return -1;
		}

		this.time = W10Utils.intFromStream(buffer, offset);
		offset += 4;
		this.type = buffer[offset];			
		offset++;
		this.turnOver = buffer[offset];			
		offset++;
		this.reserved = W10Utils.shortFromBytes(buffer, offset);		
		
		toMSleepDetails();
		return WSLEEP_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		return -1;
	}
}
