/*
 * Holds a single battery level as a plain integer field.
 */
package com.valvitec.domainmodel;

public class MBattery
{
	public int level;

	public MBattery()
	{
	}
}
