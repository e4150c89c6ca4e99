/*
 * Pairs a device's Name and Address strings; both start out null.
 */
package com.valvitec.domainmodel;

public class MDevice
{
	public String Name;
	public String Address;

	public MDevice()
	{

	}
}
