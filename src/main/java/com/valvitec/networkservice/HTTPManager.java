/*
 * Single dispatch point that turns an HttpRequestEvent into a call on the matching Common,
 * Counter, Sleep, Task or UserInfo service. onRequest picks the service by message, casts the
 * payload to what that call expects, and passes the logged-in user's token. When a service returns
 * false, a failed HttpResponseEvent is posted at once, so listeners get an answer either way.
 * Accepted requests answer later through post, which each service receives as its IPost and which
 * forwards to GBUS.
 */
package com.valvitec.networkservice;

import android.util.Log;

import com.valvitec.busservice.GBUS;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MModifyPwd;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.BaseApplication;
import com.valvitec.sport.activity.BaseActivity;

import java.util.Date;
import java.util.List;

public class HTTPManager implements IPost {

	/**
	 * Created eagerly when the class loads. The private constructor keeps it the only instance.
	 */
	private static HTTPManager instance = new HTTPManager();
	private static final String TAG = "HTTPManager";

	public static HTTPManager getInstance() {
		return instance;
	}

	private HTTPManager() {

	}

	public void onRequest(HttpRequestEvent request) {
		// The token is read from BaseActivity.m_user on every request, even for calls that do not
		// use it.
		int token = BaseActivity.m_user.token;
		boolean result = false;
		switch (request.mMessage) {
		case HTTP_COMMON_GETPOSTER:
			getCommon(this)
					.getPoster(BaseApplication.mContext
									.getCacheDir().getAbsolutePath());
			// getPoster is void, so this return skips the failure fallback below. Its outcome
			// arrives only through the callback.
			return;
		case HTTP_COMMON_CARE:
			result = getCommon(this).suggest(token,
					(String) (request.mObject));
			break;
		case HTTP_COMMON_GETMILEPOST:
			result = getCommon(this).getMilepost();
			break;
		case HTTP_USERINFO_LOGIN:
			result = getUserInfo(this).login(
					(MUser) request.mObject);
			break;
		case HTTP_USERINFO_REGISTER:
			result = getUserInfo(this).register(
					(MUser) request.mObject);
			break;
		case HTTP_USERINFO_MODIFYHEADPHOTO:
			result = getUserInfo(this).modifyHeadPhoto(
					token, request.mObject.toString());
			break;
		case HTTP_USERINFO_GETHEADPHOTO:
			result = getUserInfo(this).getHeadPhoto(
					(MUser) request.mObject,
					BaseApplication.mContext.getFilesDir());
			break;
		case HTTP_USERINFO_UPDATEPROFILE:
			result = getUserInfo(this).updateProfile(
					(MUser) request.mObject);
			break;
		case HTTP_USERINFO_FORGETPASSWORD:
			result = getUserInfo(this).forgetPassword(
					request.mObject.toString());
			break;
		case HTTP_USERINFO_MODIFYPASSWORD:
			result = getUserInfo(this).modifyPassword(
					(MModifyPwd) request.mObject);
			break;
		case HTTP_USERIFO_GETMLIEPOST:
			result = getUserInfo(this).getUserMilepost(
					(MUser) (request.mObject));
			break;
		case HTTP_COUNTER_ADDRECORD:
			result = getCounter(this).addRecord(token,
					(MHistory) request.mObject);
			break;
		case HTTP_COUNTER_GETRECORD:
			result = getCounter(this).getRecord(token,
					(Date) request.mObject);
			break;
		case HTTP_COUNTER_GETRECORDS:
			// The payload must be a list with the start date at index 0 and the end date at index
			// 1. A shorter list throws before any request is made.
			@SuppressWarnings("unchecked")
			List<Date> counterlist = (List<Date>) request.mObject;
			result = getCounter(this).getRecords(token,
					counterlist.get(0), counterlist.get(1));
			break;
		case HTTP_SLEEP_ADDRECORD:
			result = getSleep(this).addRecord(token,
					(MSleepDaily) request.mObject);
			break;
		case HTTP_SLEEP_GETRECORD:
			result = getSleep(this).getRecord(token, (Date) request.mObject);
			break;
		case HTTP_SLEEP_GETRECORDS:
			@SuppressWarnings("unchecked")
			List<Date> sleeplist = (List<Date>) request.mObject;
			result = getSleep(this).getRecords(token,
					sleeplist.get(0), sleeplist.get(1));
			break;
		case HTTP_TASK_ADDTASK:
			result = getTask(this).addTask(token,
					(MTask) request.mObject);
			break;
		case HTTP_TASK_GETTASK:
			result = getTask(this).getTask(token, (Date) request.mObject);
			break;
		case HTTP_TASK_GETTASKS:
			@SuppressWarnings("unchecked")
			List<Date> tasklist = (List<Date>) request.mObject;
			result = getTask(this).getTasks(token, tasklist.get(0), tasklist.get(1));
			break;
			case HTTP_GET_WEATHERINFO:
				result = getCommon(this).getWeather((String) request.mObject);
				break;
		// Unknown messages are only logged. No response event is posted, so no listener hears
		// back.
		default:
			Log.e(TAG, String.format("请求的 [%s] 未实现", request.mMessage.toString()));
			return;
		}

		// A refused request is turned into a failure event with null data, so callers waiting on
		// the bus still get a reply.
		if (!result) {
			HttpResponseEvent response = new HttpResponseEvent(request.mMessage,
					false, null);
			post(response);
		}
	}

	/**
	 * getCommon and getCounter build a fresh service, with its own HTTP client, on every call.
	 */
	public ICommon getCommon(IPost httpHandler) {
		return Common.newInstance(httpHandler);
	}

	public ICounter getCounter(IPost httpHandler) {
		return Counter.newInstance(httpHandler);
	}

	public ISleep getSleep(IPost httpHandler) {
		return Sleep.newInstance(httpHandler);
	}

	public ITask getTask(IPost httpHandler) {
		return Task.newInstance(httpHandler);
	}

	public IUserInfo getUserInfo(IPost httpHandler) {
		return UserInfo.newInstance(httpHandler);
	}

	@Override
	public void post(HttpResponseEvent response) {
		GBUS.getInstance().post(response);
	}
}
