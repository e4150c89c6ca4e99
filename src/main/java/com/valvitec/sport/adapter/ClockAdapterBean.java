/*
 * Plain data holder with an open flag and two time strings. The defaults are false and empty
 * strings, so the getters return non-null values unless a setter is given null.
 */
package com.valvitec.sport.adapter;

public class ClockAdapterBean{
	private boolean isOpen = false;
	private String clock_time = "";
	private String clock_timing = "";
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public String getClock_time() {
		return clock_time;
	}
	public void setClock_time(String clock_time) {
		this.clock_time = clock_time;
	}
	public String getClock_timing() {
		return clock_timing;
	}
	public void setClock_timing(String clock_timing) {
		this.clock_timing = clock_timing;
	}
	
}
