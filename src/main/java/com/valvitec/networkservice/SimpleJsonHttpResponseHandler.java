/*
 * Turns a JSON reply from the service into one event for the caller's callback, tagged with the
 * request's message. onSuccess checks the status code, unwraps the data field and routes it to
 * handleJSONObject or handleJSONArray. Subclasses override those two methods to build model
 * objects, then call successed or failed. An exception anywhere on that path, or a transport
 * failure, reports a failure with no value.
 */
package com.valvitec.networkservice;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.sport.BaseApplication;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJsonHttpResponseHandler extends JsonHttpResponseHandler{
	private final IPost m_callback;
	private final HttpMessage message;
	
	SimpleJsonHttpResponseHandler(HttpMessage m, IPost callback)
	{
		m_callback=callback;
		message=m;
	}
	
	/**
	 * Every event carries true in the HttpResponseEvent slot; whether the call worked travels only
	 * in the MHttp flag. A null callback drops the result.
	 */
	static void reportUI(IPost callback,HttpMessage msg, boolean ok, Object obj)
	{
		if(callback!=null)
			callback.post(new HttpResponseEvent(msg,true,new MHttp(ok,obj)));
	}
	
	void successed(Object obj)
	{
		reportUI(true,obj);
	}
	
	void failed(Object obj)
	{
		reportUI(false,obj);
	}
	
	void reportUI(boolean ok,Object value)
	{	
		reportUI(m_callback, message,ok,value);
	}
	
	protected void handleJSONArray(JSONArray array)throws Exception
	{
		successed(array);
	}
	
	protected void handleJSONObject(JSONObject jsonObject)throws Exception
	{
		successed(jsonObject);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		try{
			// A reply without a code field counts as success. A nonzero code, such as 3, fails
			// with the tip text for that code and skips the data.
			if(response.has("code")){
			    int code=response.getInt("code");
			    if(code!=0) {
			    	failed(BaseApplication.getTipStringByCode(code));
			    	return;
			    }
			}
			JSONObject jsonObject=response;
			// With no data field, the whole reply goes to handleJSONObject.
			if(response.has("data")){
				try{
					jsonObject=response.getJSONObject("data");
				}catch(JSONException ex){
					// If data is not an object, it is read as an array. When it is neither,
					// getJSONArray throws and the outer catch reports failure.
					JSONArray ret=response.getJSONArray("data");
					handleJSONArray(ret);
					return;				
				}
			}
			if(jsonObject!=null)
				handleJSONObject(jsonObject);
			else
				successed(null);
		}catch(Exception ex){
			failed(null);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		failed(null);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		failed(null);
	}
}
