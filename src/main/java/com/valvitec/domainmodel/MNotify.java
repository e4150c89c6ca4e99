/*
 * Two flags that switch phone-call and SMS notifications on or off.
 */
package com.valvitec.domainmodel;

public class MNotify {
	public boolean telephoneNotifyOn;
	public boolean smsNotifyOn;
}
