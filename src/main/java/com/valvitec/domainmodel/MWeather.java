/*
 * Holds weather fields for one city and date, all as strings.
 */
package com.valvitec.domainmodel;

public class MWeather {
	public String city;
	public String cityid;
	public String date;
	public String pm25;//pm25
	public String toptemp;//高温
	public String weather;//天气，如雾、霾

}
