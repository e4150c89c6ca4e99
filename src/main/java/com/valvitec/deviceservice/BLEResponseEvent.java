/*
 * Result sent back over the bus: the message answered, whether it succeeded, and an optional
 * payload.
 */
package com.valvitec.deviceservice;

public class BLEResponseEvent {
	public BLEMessage what;
	public boolean    isSuccess;
	public Object     obj;
	
	public BLEResponseEvent(BLEMessage w, boolean s, Object o) {
		what = w;
		isSuccess = s;
		obj = o;
	}

}
