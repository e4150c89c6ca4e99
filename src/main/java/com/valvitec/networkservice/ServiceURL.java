/*
 * Holds the endpoint addresses that the network classes call, built once as static strings when
 * the class loads. Each base address passed through host can be redirected by one system property,
 * and the path constants are then appended to that base. The property must therefore be set before
 * this class is first used.
 */
package com.valvitec.networkservice;

public class ServiceURL {
	/**
	 * The system property "sport.server" (for example http://127.0.0.1:8089), when set, takes the
	 * place of every host named below; unset, the addresses stay as written.
	 */
	public static final String SERVER_PROPERTY = "sport.server";

	/**
	 * Returns the server property if it is set, otherwise the given default. Only the part before
	 * the path is swapped. Because the constants call this during class initialization, a property
	 * set later does not change them.
	 */
	private static String host(String address) {
		return System.getProperty(SERVER_PROPERTY, address);
	}

	/**
	 * Not passed through host, so the server property leaves this address unchanged.
	 */
	public static final String NET_URL = "http://www.app.example";

	/**公用连接字符串**/
	public static final String COMMON_BASE_URL = host("http://203.0.113.64:8089") + "/v1/common";
	public static final String COMMON_POSTER_URL = COMMON_BASE_URL + "/poster";
	public static final String COMMON_MILEPOST_URL = COMMON_BASE_URL + "/milepost";
	public static final String COMMON_CARE_URL = COMMON_BASE_URL + "/care";

	/**个人用户User**/
	public static final String USERINFO_BASE_URL = host("http://203.0.113.64:8089") + "/v1/UserInfo";
	/**
	 * Ends in a slash so a photo file name can be appended directly. It sits under /assets, not
	 * under the /v1/UserInfo base.
	 */
	public static final String USERINFO_GET_HEADPHOTO_URL = host("http://203.0.113.64:8089") + "/assets/upload/headphoto/";
	public static final String USERINFO_LOGIN_URL = USERINFO_BASE_URL + "/login";
	public static final String USERINFO_REGISTER_URL = USERINFO_BASE_URL + "/register";
	public static final String USERINFO_MILEPOST_URL = USERINFO_BASE_URL + "/milepost";
	public static final String USERINFO_MODIFY_HEADPHOTO_URL =USERINFO_BASE_URL + "/ModifyHeadPhoto";
	public static final String USERINFO_UPDATEPROFILE_URL =USERINFO_BASE_URL + "/updateProfile";
	public static final String USERINFO_GETPROFILE_URL =USERINFO_BASE_URL + "/getProfile";
	public static final String USERINFO_FORGETPASSWORD_URL =USERINFO_BASE_URL + "/forgetPassword";
	public static final String USERINFO_MODIFYPASSWORD_URL =USERINFO_BASE_URL + "/modifyPassword";
	
	/**计步**/
	public static final String COUNTER_BASE_URL = host("http://203.0.113.64:8089") + "/v1/counter";
	/**
	 * A format string whose %s takes the location before the request is sent. The server property
	 * replaces this host too.
	 */
	public static final String GETCITYWEATHER = host("http://api.map.baidu.com") + "/telematics/v3/weather?location=%s&output=json&ak=YOUR_BAIDU_AK";
	public static final String COUNTER_ADDRECORD_URL = COUNTER_BASE_URL + "/addRecord";
	public static final String COUNTER_GETSTATISTICSBYMONTH_URL = COUNTER_BASE_URL + "/getStatisticsByMonth";
	public static final String COUNTER_GETRECORDSBYMONTH_URL = COUNTER_BASE_URL + "/getRecordsByMonth";
	public static final String COUNTER_GETRECORD_URL = COUNTER_BASE_URL + "/getRecord";
	public static final String COUNTER_GETRECORDS_URL = COUNTER_BASE_URL + "/getRecords";
	public static final String COUNTER_EVALUATE_URL = COUNTER_BASE_URL + "/evaluate";
	
	/**睡眠**/
	public static final String SLEEP_BASE_URL = host("http://203.0.113.64:8089") + "/v1/sleep";
	public static final String SLEEP_ADDRECORD_URL = SLEEP_BASE_URL + "/addRecord";
	public static final String SLEEP_GETRECORD_URL = SLEEP_BASE_URL + "/getRecord";
	public static final String SLEEP_GETRECORDS_URL = SLEEP_BASE_URL + "/getRecords";

	/**
	 * Also routed through host, so setting the property redirects the version check as well.
	 */
	public static final String VERSION_URL = host("http://fir.im") + "/api/v2/app/version/YOUR_FIR_APP_ID";
	/**任务**/
	public static final String TASK_BASE_URL = host("http://203.0.113.64:8089") + "/v1/task";
	public static final String TASK_ADDTASK_URL = TASK_BASE_URL + "/addTask";
	public static final String TASK_GETSTATISTICSBYMONTH_URL = TASK_BASE_URL + "/getStatisticsByMonth";
	public static final String TASK_GETASK_URL = TASK_BASE_URL + "/getTask";
	public static final String TASK_GETASKS_URL = TASK_BASE_URL + "/getTasks";
}
