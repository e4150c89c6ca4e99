/*
 * Reads a sleep span's start and end times from JSON and keeps the whole minutes between them.
 * fromJson returns false on a parse error and may leave the fields half set, e.g. startDate
 * updated while endDate fails.
 */
package com.valvitec.domainmodel;

import com.valvitec.sport.tool.util.MUtils;

import java.util.Date;

import org.json.JSONObject;

public class MSleepOfday {
	public Date startDate;
	public Date endDate;
	public long offsetMinutes;
	
	public boolean fromJson(JSONObject json){
		try{
			startDate = MUtils.fromDateTimeString(json.getString("startTime"));
			endDate = MUtils.fromDateTimeString(json.getString("endTime"));
			// The value is whole minutes. An end before start returns false.
			offsetMinutes = (endDate.getTime() - startDate.getTime())/MSleepDaily.MILLISECONDS_PER_MINUTE;
			return offsetMinutes >=0;
		}catch(Exception ex){
			
		}
		return false;
	}
}
