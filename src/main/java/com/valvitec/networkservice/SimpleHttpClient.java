/*
 * Thin wrapper that sends GET, POST and file-download requests and passes each reply to a response
 * handler. The client type is fixed when the object is built. One created on the main thread
 * queues requests and returns at once; one created elsewhere blocks the calling thread until the
 * handler has run. Each request method returns false without sending anything when its arguments
 * fail the checks, and true once the request is handed to the client.
 */
package com.valvitec.networkservice;

import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleHttpClient {

	AsyncHttpClient client;
	/**
	 * The thread that constructs this object decides between the two clients, not the thread that
	 * later calls get or post.
	 */
	SimpleHttpClient() {
		// off the main thread requests run synchronously
		if(Looper.myLooper()==Looper.getMainLooper()){
			client=new AsyncHttpClient();
		}else{
			client=new SyncHttpClient();
		}
	}
	
	public void setTimeOut(int value)
	{
		if(client!=null)
			client.setTimeout(value);
	}
	
	public boolean get(String url, final SimpleJsonHttpResponseHandler simplehandler)
	{
		if(TextUtils.isEmpty(url) || simplehandler==null) return false;
		client.get(url, simplehandler);
		return true;
	}
	
	/**
	 * The result goes through the same event path as JSON calls: the file's absolute path on
	 * success, null on failure.
	 */
	public boolean download(String url,File file,final HttpMessage msg, final IPost post) {
		if (TextUtils.isEmpty(url) || post == null)
			return false;
		client.get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				SimpleJsonHttpResponseHandler.reportUI(post, msg, true, file.getAbsolutePath());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {
				// Removes the partial file so that no truncated download stays at that path.
				file.delete();
				SimpleJsonHttpResponseHandler.reportUI(post, msg, false,null);
			}

		});
		return true;
	}
	
	public boolean post(String url, RequestParams params,SimpleJsonHttpResponseHandler handler){
	    if(TextUtils.isEmpty(url) || params==null || handler==null) return false;
	    client.post(url,params,handler);
	    return true;
	}
	
	/**
	 * jsonObject must be non-null. A JSONException while copying returns null instead of partly
	 * filled params.
	 */
	public static RequestParams jsonToRequestParams(JSONObject jsonObject)
	{
		try{
			RequestParams ret=new RequestParams();
			// Sends the parameters as one JSON body rather than as form fields.
			ret.setUseJsonStreamer(true);
			Iterator<?> it=jsonObject.keys();
			while(it.hasNext()){
				String key=(String)it.next();
				if(key!=null && jsonObject.has(key))
					ret.put(key,jsonObject.get(key));
			}
			
			return ret;
		}catch(JSONException ex){
		}
		return null;
	}
	
	public boolean post(String url, JSONObject jsonObject,SimpleJsonHttpResponseHandler handler){
	    RequestParams params = jsonToRequestParams(jsonObject);
	    // A failed conversion becomes a false return, and the handler is never called.
	    return (params==null)?false:post(url,params,handler);		
	}
	
}
