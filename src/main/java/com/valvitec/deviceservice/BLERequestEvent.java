/*
 * Request from the UI: a BLEMessage plus an argument whose type depends on the message.
 */
package com.valvitec.deviceservice;

public class BLERequestEvent {
	
	public BLEMessage mMessage;
	public Object     mObject;
	public BLERequestEvent(BLEMessage message, Object obj){
		mMessage = message;
		mObject = obj;
	}
	

}
