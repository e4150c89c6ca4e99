/*
 * Uploads step-counter history and fetches counter records for one day or a date range. Each call
 * posts a JSON-streamed body that carries the session token. Each method checks its inputs first
 * and returns false with no network call when they fail. True means the asynchronous post has
 * started. The parsed MCounter list, or a failure, reaches the IPost callback later.
 */
package com.valvitec.networkservice;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.tool.util.MUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Counter implements ICounter {

	private final static String TAG = Counter.class.getSimpleName();
	private IPost m_callback;
	private SimpleHttpClient m_client;

	static Counter newInstance(IPost callback) {
		return new Counter(callback);

	}

	private Counter(IPost callback) {
		m_callback = callback;
		m_client = new SimpleHttpClient();

	}

	/**
	 * Serialises the whole history with toJsonArray and returns false if that throws. It also
	 * returns false without posting when the history holds no counters.
	 */
	@Override
	public boolean addRecord(int token, MHistory counterHistory) {
		boolean result = false;
		if (MUser.isTokenValid(token) && counterHistory != null) {
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			try {
				params.put(JsonKeys.KEY_COUNTER, counterHistory.toJsonArray());
			} catch (Exception e) {
				return result;
			}
			if (counterHistory.mcounters.size() > 0) {
				result = true;
                // The upload is dated by the first counter's createDate, formatted by
                // MUtils.getDateString.
                params.put(JsonKeys.KEY_CREATE_DATE, MUtils.getDateString(counterHistory.mcounters.get(0).createDate));
				params.put(JsonKeys.KEY_TOKEN, token);
				Log.d(TAG, ">>>>>>上传运动>>>>>>");
				m_client.post(ServiceURL.COUNTER_ADDRECORD_URL, params, new SimpleJsonHttpResponseHandler(
						HttpMessage.HTTP_COUNTER_ADDRECORD, m_callback));
			}
		}

		return result;
	}

	@Override
	public boolean getRecord(int token, Date date) {
		boolean result = false;
		// Needs a valid token and a non-null day. The day is sent as a date string under the date
		// key.
		if (MUser.isTokenValid(token) && date != null) {
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put(JsonKeys.KEY_TOKEN, token);
			params.put(JsonKeys.KEY_DATE, MUtils.getDateString(date));
			result = true;
			m_client.post(ServiceURL.COUNTER_GETRECORD_URL, params, new SimpleJsonHttpResponseHandler(
					HttpMessage.HTTP_COUNTER_GETRECORD, m_callback) {
				@Override
				protected void handleJSONArray(JSONArray jsonArray) throws Exception {
					ArrayList<MCounter> list = new ArrayList<MCounter>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MCounter c = new MCounter();
						c.fromJsonObject(jsonObject);
						list.add(c);
					}
					successed(list);
				}
			});
		}
		return result;
	}

	@Override
	public boolean getRecords(int token, Date from, Date to) {
		boolean result = false;
		// Both bounds are required and go out as startDate and endDate strings.
		if (MUser.isTokenValid(token) && from != null && to != null) {
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put(JsonKeys.KEY_TOKEN, token);
			params.put(JsonKeys.KEY_START_DATE, MUtils.getDateString(from));
			params.put(JsonKeys.KEY_END_DATE, MUtils.getDateString(to));
			result = true;
			m_client.post(ServiceURL.COUNTER_GETRECORDS_URL, params, new SimpleJsonHttpResponseHandler(
					HttpMessage.HTTP_COUNTER_GETRECORDS, m_callback) {
				@Override
				protected void handleJSONArray(JSONArray jsonArray) throws Exception {
					ArrayList<MCounter> list = new ArrayList<MCounter>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MCounter c = new MCounter();
						c.fromJsonObject(jsonObject);
						list.add(c);
					}
					successed(list);

				}
			});
		}

		return result;
	}

}
