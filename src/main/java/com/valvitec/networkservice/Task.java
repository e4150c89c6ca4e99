/*
 * Client for the task endpoints. Like the sleep client, it validates the token and arguments,
 * sends a JSON-bodied POST and reports the parsed result to the IPost callback under a task
 * HttpMessage. Tasks travel with their date and times split apart: createDate as a date string,
 * startTime and endTime as time-of-day strings. Both reads rebuild full timestamps by joining the
 * task's date with each time before parsing.
 */
package com.valvitec.networkservice;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.tool.util.MUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task implements ITask{
	private final static String TAG=Task.class.getSimpleName();
	private IPost m_callback;
	private SimpleHttpClient m_client;
	
	static Task newInstance(IPost callback) {
		return new Task(callback);
	}

	private Task(IPost callback) {
		m_callback = callback;
		m_client=new SimpleHttpClient();
	}
	
	@Override
	public boolean addTask(int token, MTask task) 
	{
		if(!MUser.isTokenValid(token)||task==null) return false;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token",token);
		params.put("totalCounter", task.TotalCounter);
		params.put("completedCounter", task.CompletedCounter);
		// The date is sent once and the two times are sent without a date; the reads reverse this
		// split.
		params.put("createDate", MUtils.getDateString(task.createDate));
		params.put("startTime", MUtils.getTimeString(task.startTime));
		params.put("endTime", MUtils.getTimeString(task.endTime));
		Log.d(TAG,">>>>>>上传任务>>>>>>");
		m_client.post(ServiceURL.TASK_ADDTASK_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_TASK_ADDTASK,m_callback));	
		return true;
	}
	
	@Override
	public boolean getTask(int token,Date date) 
	{
		if(!MUser.isTokenValid(token)||date==null) return false;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token",token);
		params.put("date", MUtils.getDateString(date));
		m_client.post(ServiceURL.TASK_GETASK_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_TASK_GETTASK,m_callback){
            @Override
            protected void handleJSONObject(JSONObject jsonObject)throws Exception {
            	// A reply without totalCounter means no task exists for that date. It is reported
            	// as a successful null, not as a failure.
            	if(!jsonObject.has("totalCounter")){
            		successed(null);
            		return;
            	}
            	MTask task=new MTask();
            	task.TotalCounter=jsonObject.getInt("totalCounter");
            	// Any other missing field makes getInt or getString throw, and the base handler
            	// reports a failure.
            	task.CompletedCounter=jsonObject.getInt("completedCounter");
            	task.createDate=MUtils.fromDateString(jsonObject.getString("createDate"));
            	// Re-formatting the parsed date gives the same date format the requests use. With
            	// that string D and a server start time T, startTime is parsed from D, a space,
            	// then T.
            	String dateString=MUtils.getDateString(task.createDate)+" ";
            	task.startTime=MUtils.fromDateTimeString(dateString+jsonObject.getString("startTime"));
            	task.endTime=MUtils.fromDateTimeString(dateString+jsonObject.getString("endTime"));
            	successed(task);
            }
        });
		return true;
	}
	
	@Override
	public boolean getTasks(int token,Date startDate,Date endDate)
	{
		if(!MUser.isTokenValid(token) || startDate==null || endDate==null) return false;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token",token);
		params.put("startDate", MUtils.getDateString(startDate));
		params.put("endDate", MUtils.getDateString(endDate));
		m_client.post(ServiceURL.TASK_GETASKS_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_TASK_GETTASKS,m_callback){
			@Override
			protected void handleJSONArray(JSONArray jsonArray)throws Exception {
				// Runs only when data is an array. There is no totalCounter check here, so one
				// element missing a field throws, and the whole list is reported as a failure
				// rather than that element being skipped.
				int num=jsonArray.length();
				List<MTask> listTask=new ArrayList<MTask>();
				for(int i=0;i<num;i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					MTask task=new MTask();
	            	task.TotalCounter=jsonObject.getInt("totalCounter");
	            	task.CompletedCounter=jsonObject.getInt("completedCounter");
	            	task.createDate=MUtils.fromDateString(jsonObject.getString("createDate"));
	            	// Same date-plus-time rebuild as in getTask, done for each element.
	            	String dateString=MUtils.getDateString(task.createDate)+" ";
	            	task.startTime=MUtils.fromDateTimeString(dateString+jsonObject.getString("startTime"));
	            	task.endTime=MUtils.fromDateTimeString(dateString+jsonObject.getString("endTime"));
	            	listTask.add(task);
				}
				successed(listTask);
			}
		});
		return true;
	}
}
