/*
 * Carries a phone number, a new password and an SMS code as plain fields.
 */
package com.valvitec.domainmodel;

public class MModifyPwd
{
	public String phoneNumber;
	public String newPwd;
	public String smscode;

	public MModifyPwd()
	{
	}
}
