/*
 * Pairs an MTask with its MCounter list; toJsonArray emits one JSON object per counter in list
 * order and leaves the task out.
 */
package com.valvitec.domainmodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHistory {
	public MTask mtask;
	public ArrayList<MCounter> mcounters;
	public MHistory(){
		
		mcounters = new ArrayList<MCounter>();
	}
	
	public JSONArray toJsonArray() throws JSONException{
		JSONArray counters = new JSONArray();
		for(MCounter counter : mcounters){
			JSONObject json = counter.toJsonObject();
			counters.put(json);
		}
		return counters;
	}
}
