/*
 * One sleep period: start and end times plus MSleepDetails samples in time order. getSleep turns
 * the gaps between consecutive samples into deep, light and awake minutes. toJson and fromJson map
 * the period to the keys startTime, endTime and count, with each sample holding time and shake.
 */
package com.valvitec.domainmodel;

import com.valvitec.sport.tool.util.MUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSleepDaily implements Serializable {
	private static final long serialVersionUID = 1L;


	public static final long SLEEP_TIME_DIFF_MAX = 1200;

	public static final long SLEEP_TIME_SPAN_THRESHOLD = 20;// 单位min

    public static final int SLEEP_TRUN_OVER_THRESHOLD = 3;// 判定睡眠的最少转身数

    /**
     * Divisor for MSleep.Level: 60 deep minutes gives 60 / 24 = 2 after integer division.
     */
    public static final int SLEEP_RATING_LEVEL = 24;

    //每分钟的毫秒数
    public static final long MILLISECONDS_PER_MINUTE = 60 * 1000;


    public int _id;
	public boolean _sync;
	public Date startTime;
	public Date endTime;
	
	public ArrayList<MSleepDetails> sleeps = new ArrayList<MSleepDetails>();
	
	public MSleepDaily() {
		super();
	}
	
	public MSleep getSleep(){
		MSleep singleSleep = new MSleep();
		// With fewer than two samples there are no gaps, so every MSleep field stays 0, including
		// TotalSleepDuration.
		if (sleeps.size() >= 2) {
			int deepMinutes = 0, lightMinutes = 0, awakeMinutes = 0;
			for (int i = 0; i < sleeps.size() - 1; i++) {
				MSleepDetails current = sleeps.get(i);
				MSleepDetails next = sleeps.get(i + 1);
				long minutes = getDiffMinutes(current.createDate,
						next.createDate);
				// Gaps of 20 minutes or more count as deep, 10 to 19 as light, and anything
				// shorter as awake, including a negative gap from out-of-order samples; e.g. gaps
				// of 25, 12 and 5 give deep 25, light 12 and awake 5.
				if (minutes < SLEEP_TIME_SPAN_THRESHOLD && minutes >= 10) {// 浅度睡眠
					lightMinutes += minutes;
				} else if (minutes >= SLEEP_TIME_SPAN_THRESHOLD) {// 深度睡眠
					deepMinutes += minutes;
				} else {
					awakeMinutes += minutes;// 清醒
				}
			}
			singleSleep.Rems = deepMinutes;
			singleSleep.NRems = lightMinutes;
			singleSleep.Wakup = awakeMinutes;
			singleSleep.Level = deepMinutes / SLEEP_RATING_LEVEL;
			long diff = getDiffMinutes(startTime, endTime);
			singleSleep.TotalSleepDuration = diff;
		}
		return singleSleep;
	}
	
	public static long getDiffMinutes(Date date1,Date date2){
		// Integer division truncates, so 90 seconds counts as 1 minute.
		long diff = (date2.getTime() - date1.getTime()) / MILLISECONDS_PER_MINUTE;
		return diff;
	}
	
	public JSONObject toJson(){
		JSONObject json;
		try{
			JSONArray counts = new JSONArray();  
	        JSONObject jo = null;  
	        for (MSleepDetails mSleepDetails : sleeps) {
	        	jo = new JSONObject();
				jo.put("time", MUtils.getDateTimeString(mSleepDetails.createDate));
				jo.put("shake", mSleepDetails.turnOver);
				counts.put(jo);
			}
			json = new JSONObject();
			json.put("startTime", MUtils.getDateTimeString(startTime));
			json.put("endTime",  MUtils.getDateTimeString(endTime));
			json.put("count", counts);
		}catch(Exception ex){
			// Any failure returns null instead of a partial object.
			json = null;
		}
		return json;
	}
	public boolean fromJson(JSONObject json){
		try{
			startTime = MUtils.fromDateTimeString(json.getString("startTime"));
			endTime = MUtils.fromDateTimeString(json.getString("endTime"));
			JSONArray counts = json.getJSONArray("count");
			int len = counts.length();
			// The list is cleared only after start, end and the count array have been read; a
			// failure on a later sample returns false and leaves the samples read so far.
			sleeps.clear();
			for(int i=0;i<len;i++){
				JSONObject sleepJson = counts.getJSONObject(i);
				MSleepDetails sleepDetail = new MSleepDetails();
				sleepDetail.turnOver = sleepJson.getInt("shake");
				// Every sample becomes a turn-over event, because the JSON holds no type.
				sleepDetail.type = MSleepDetails.SLEEP_TURN_OVER;
				sleepDetail.createDate = MUtils.fromDateTimeString(sleepJson.getString("time"));
				sleeps.add(sleepDetail);
			}
		}catch(Exception ex){
			
			return false;
		}
		return true;
	}
}
