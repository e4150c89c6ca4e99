/*
 * Client for the sleep-record endpoints. Each method checks the token and arguments, packs them
 * into a JSON-bodied POST and returns. The outcome reaches the IPost callback as an event tagged
 * with a sleep HttpMessage. A true return only means the request was sent, not that the server
 * accepted it; false means nothing was sent and no event follows. The two reads override the
 * handler to turn the data field into an MSleepDaily or a list of MSleepOfday.
 */
package com.valvitec.networkservice;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepOfday;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.tool.util.MUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sleep implements ISleep {
	private final static String TAG=Sleep.class.getSimpleName();
	private IPost m_callback;
	private SimpleHttpClient m_client;
	
	static Sleep newInstance(IPost callback) {
		return new Sleep(callback);
	}

	private Sleep(IPost callback) {
		m_callback = callback;
		// One client per instance, so the thread that calls newInstance decides whether these
		// requests run asynchronously.
		m_client=new SimpleHttpClient();
	}
	
	@Override
	public boolean addRecord(int token, MSleepDaily sleepDaily)  {
		if(!MUser.isTokenValid(token)||sleepDaily==null) return false;
		JSONObject data=sleepDaily.toJson();
		// A record that cannot be serialized is rejected before any request is made.
		if(data==null) return false;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token",token);
		// optString gives an empty string and optJSONArray gives null for a missing field, so a
		// partial record is still sent rather than refused.
		params.put("startTime", data.optString("startTime"));
		params.put("endTime", data.optString("endTime"));
		params.put("count", data.optJSONArray("count"));
		Log.d(TAG,">>>>>>上传睡眠>>>>>>");
		m_client.post(ServiceURL.SLEEP_ADDRECORD_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_SLEEP_ADDRECORD,m_callback));
		return true;
	}
	
	@Override
	public boolean getRecord(int token,Date date)
	{
		if(!MUser.isTokenValid(token)||date==null) return false;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token",token);
		params.put("date", MUtils.getDateString(date));
		m_client.post(ServiceURL.SLEEP_GETRECORD_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_SLEEP_GETRECORD,m_callback){
			@Override
			protected void handleJSONObject(JSONObject jsonObject) throws Exception {
				MSleepDaily sleepDaily=new MSleepDaily();
				// A reply that MSleepDaily cannot parse is reported as a failure with no value.
				if(sleepDaily.fromJson(jsonObject))
					successed(sleepDaily);
				else
					failed(null);
			}
		});
		return true;
	}
	
	@Override
	public boolean getRecords(int token,Date startDate,Date endDate)
	{
		if(!MUser.isTokenValid(token)||startDate==null||endDate==null) return false;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token",token);
		params.put("startDate", MUtils.getDateString(startDate));
		params.put("endDate", MUtils.getDateString(endDate));
		m_client.post(ServiceURL.SLEEP_GETRECORDS_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_SLEEP_GETRECORDS,m_callback){
			@Override
			protected void handleJSONArray(JSONArray jsonArray)throws Exception
	        {
	        	// Reached only when data is an array; a data object bypasses this and reaches the
	        	// callback as a raw JSONObject. The return of fromJson is ignored, so every
	        	// element becomes an entry. A non-object element makes getJSONObject throw, and
	        	// the whole call fails.
	        	int num=jsonArray.length();
	        	List<MSleepOfday> listSleepOfday=new ArrayList<MSleepOfday>();
	        	for(int i=0;i<num;i++){
	        		MSleepOfday sleepOfday=new MSleepOfday();
	        		sleepOfday.fromJson(jsonArray.getJSONObject(i));
	        		listSleepOfday.add(sleepOfday);
	        	}
	        	successed(listSleepOfday);
	        }
		});
		return true;
	}
}
