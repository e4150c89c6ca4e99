/*
 * Receives finished requests. HTTPManager implements it by forwarding to GBUS.
 */
package com.valvitec.networkservice;

public interface IPost {
	public void post(HttpResponseEvent response);
}
