/*
 * Output side for response events; BLEService implements it by posting to the GBUS bus.
 */
package com.valvitec.deviceservice;

public interface IPost {
	public void post(BLEResponseEvent event);
}
