/*
 * Plain data holder for three strings: time, title and state. Each starts empty, so the getters
 * return non-null values unless a setter is given null.
 */
package com.valvitec.sport.adapter;

public class TimeBea {
	private String time = "";
	private String time_title= "";
	private String time_state = "";
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime_title() {
		return time_title;
	}
	public void setTime_title(String time_title) {
		this.time_title = time_title;
	}
	public String getTime_state() {
		return time_state;
	}
	public void setTime_state(String time_state) {
		this.time_state = time_state;
	}
	
}
