/*
 * One sleep sample: its time, an event type from the constants below, and a turn-over count, which
 * MSleepDaily serializes as shake.
 */
package com.valvitec.domainmodel;

import java.io.Serializable;
import java.util.Date;

public class MSleepDetails implements Serializable{
	public static final int SLEEP_END = 0;
	public static final int SLEEP_START = 1;
	public static final int SLEEP_TURN_OVER =2;
	public Date createDate;
	public int type;//0=end,1=start,2=turn over
	public int turnOver;
	public MSleepDetails() {
		super();
	}
	
}
