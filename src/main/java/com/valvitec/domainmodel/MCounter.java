/*
 * Serializable counter record holding temperature, pressure and activity totals for one section.
 * toJsonObject writes only section and the five activity totals under other names (steps as
 * walkCounter, run as runCounter, stairs as upstairsCounter, calories as calorie, distance as
 * mileage); temperatures, pressures, _id, _sync and createDate are left out.
 */
package com.valvitec.domainmodel;

import com.valvitec.sport.tool.util.MUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MCounter implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	public int _id;
	public boolean _sync;
	public int section;
	//温度1,温度2,温度3,温度4
	public int temperature1;
	public int temperature2;
	public int temperature3;
	public int temperature4;
	
	//压力1,压力2,压力3,压力4
	public int pressure1;
	public int pressure2;
	public int pressure3;
	public int pressure4;
	
	public long steps;//步行数
	public long run;//跑步数
	public long stairs;//楼梯数
	public long calories;
	public long distance;//里程
	
	public Date createDate ;
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("section", section);
		json.put("runCounter", run);
		json.put("upstairsCounter", stairs);
		json.put("walkCounter", steps);
		json.put("calorie", calories);
		json.put("mileage", distance);
		return json;
	}
	
	/**
	 * Only keys present in the JSON are applied, so absent ones keep their current values; counts
	 * are read as int and widened to long, and createDate is parsed through MUtils even though
	 * toJsonObject never writes it.
	 */
	public void fromJsonObject(JSONObject json) throws JSONException {
		if (json.has("section")) {
			section = json.getInt("section");
		}
		if (json.has("runCounter")) {
			run = json.getInt("runCounter");
		}
		
		if (json.has("upstairsCounter")) {
			stairs = json.getInt("upstairsCounter");
		}
		
		if (json.has("walkCounter")) {
			steps = json.getInt("walkCounter");
		}
		
		if (json.has("calorie")) {
			calories = json.getInt("calorie");
		}
		
		if (json.has("mileage")) {
			distance = json.getInt("mileage");
		}
		if (json.has("createDate")) {
			String dateStr = json.getString("createDate");
			createDate = MUtils.fromDateString(dateStr);
		}
	}
}
