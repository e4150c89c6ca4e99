package com.valvitec.domainmodel;

import com.valvitec.sport.tool.util.MUtils;

import java.util.Date;

import org.json.JSONObject;

public class MSleepOfday {
	public Date startDate;
	public Date endDate;
	public long offsetMS;
	
	public boolean fromJson(JSONObject json){
		try{
			startDate = MUtils.fromDateTimeString(json.getString("startTime"));
			endDate = MUtils.fromDateTimeString(json.getString("endTime"));
			// Divides by 60000, so the value is whole minutes. An end before start returns false.
			offsetMS = (endDate.getTime() - startDate.getTime())/60000;
			return offsetMS >=0;
		}catch(Exception ex){
			
		}
		return false;
	}
}
