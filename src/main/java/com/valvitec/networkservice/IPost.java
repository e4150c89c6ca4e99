package com.valvitec.networkservice;

/**
 * Receives every service response; HTTPManager forwards each one to GBUS.
 */
public interface IPost {
	public abstract void post(HttpResponseEvent response);
}
