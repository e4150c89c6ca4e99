/*
 * Sends the shared HTTP calls that need no account: the poster image, the overall milepost
 * figures, a feedback message and the city weather. Results go to the IPost callback given at
 * creation. Each request method starts an asynchronous call through this instance's
 * SimpleHttpClient and returns at once. The boolean only says whether a request was sent.
 * Overridden handleJSONObject methods turn the JSON body into a value and hand it to successed, or
 * to failed.
 */
package com.valvitec.networkservice;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.valvitec.domainmodel.MMilepost;
import com.valvitec.domainmodel.MUser;
import com.valvitec.domainmodel.MWeather;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class Common implements ICommon {

	private final static String TAG = Common.class.getSimpleName();
	private IPost m_callback;

	private SimpleHttpClient m_client;

	static Common newInstance(IPost callback) {
		return new Common(callback);

	}

	private Common(IPost callback) {
		m_callback = callback;
		m_client = new SimpleHttpClient();

	}

	/**
	 * Reads the poster URL, then caches the image under postersDir/poster and names it after the
	 * last URL segment, so ".../img/p1.jpg" becomes "p1.jpg". The method is void, so a caller gets
	 * no sent or not-sent result.
	 */
	@Override
	public void getPoster(final String postersDir) {

		m_client.setTimeOut(3000);
		m_client.get(ServiceURL.COMMON_POSTER_URL, new SimpleJsonHttpResponseHandler(
				HttpMessage.HTTP_COMMON_GETPOSTER, m_callback) {

			@Override
			protected void handleJSONObject(JSONObject jsonObject) throws Exception {
				String URL = jsonObject.getString(JsonKeys.KEY_POSTER);
				// 定义文件名称
				String filename = URL.substring(URL.lastIndexOf('/') + 1);
				// 文件存储目录
				File posterdir = new File(postersDir, "poster");
				if (!posterdir.exists()) {
					posterdir.mkdirs();
				}
				File file = new File(posterdir, filename);
				// 文件如果存在，直接返回文件路径
				if (file.exists()) {
					// A cached file with the same name is reported by its absolute path and is not
					// downloaded again.
					successed(file.getAbsolutePath());
				} else {// 不存在，则从网络下载
					// The download reuses the poster message and the callback, so listeners get
					// the same message whether the file was cached or fetched.
					m_client.download(URL, file, HttpMessage.HTTP_COMMON_GETPOSTER, m_callback);
				}

			}
		});
	}

	/**
	 * Has no precondition, so it returns true once the request is started. The user count, mileage
	 * and calories are read as longs.
	 */
	@Override
	public boolean getMilepost() {
		m_client.setTimeOut(3000);
		m_client.get(ServiceURL.COMMON_MILEPOST_URL, new SimpleJsonHttpResponseHandler(
				HttpMessage.HTTP_COMMON_GETMILEPOST, m_callback) {
			@Override
			protected void handleJSONObject(JSONObject jsonObject) throws Exception {
				MMilepost mile = new MMilepost();
				mile.Users = jsonObject.getLong(JsonKeys.KEY_ACCOUNT);
				mile.Mileage = jsonObject.getLong(JsonKeys.KEY_MILEAGE);
				mile.Calorie = jsonObject.getLong(JsonKeys.KEY_CALORIE);
				successed(mile);
			}
		});
		return true;
	}

	/**
	 * Sends only when the token is valid and the text is non-empty. Otherwise it returns false and
	 * no request is made.
	 */
	@Override
	public boolean suggest(int token, String IThink) {
		boolean result = false;
		if (MUser.isTokenValid(token) && !TextUtils.isEmpty(IThink)) {
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put(JsonKeys.KEY_TOKEN, token);
			params.put(JsonKeys.KEY_CARE, IThink);
			result = true;
			m_client.post(ServiceURL.COMMON_CARE_URL, params, new SimpleJsonHttpResponseHandler(
					HttpMessage.HTTP_COMMON_CARE, m_callback));
		}
		return result;
	}

	@Override
	public boolean getImcoData(String mac) {
		return false;
	}

	/**
	 * Puts the city into the GETCITYWEATHER template. The return value repeats the non-empty
	 * check, so a null or empty city returns false and nothing is sent.
	 */
	@Override
	public boolean getWeather(String cityname) {
		if (!TextUtils.isEmpty(cityname)) {
			String url = String.format(
					ServiceURL.GETCITYWEATHER, cityname);
			m_client.get(url, new SimpleJsonHttpResponseHandler(
					HttpMessage.HTTP_GET_WEATHERINFO, m_callback) {
				@Override
				protected void handleJSONObject(JSONObject jsonObject) throws Exception {
					MWeather weather = new MWeather();
					String status = jsonObject.getString("status");
					// Any status other than "success" is reported through failed(null). Only the
					// first result and its first day are read.
					if ("success".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						JSONObject result = jsonArray.getJSONObject(0);
						weather.city = result.getString("currentCity");
						weather.pm25 = result.getString("pm25");
						JSONArray jsonarray = result.getJSONArray("weather_data");
						JSONObject today = jsonarray.getJSONObject(0);
						String dataString = today.getString("date");
						// A live reading takes the text between the full-width colon and ℃, so "周一
						// (实时：25℃)" gives "25°".
						if (dataString.contains("实时")) {
							int start = dataString.indexOf("：") + 1;
							int end = dataString.indexOf("℃");
							weather.toptemp = dataString.substring(start, end) + "°";
						} else {
							// Without a live reading, the text before ℃ in the temperature is
							// kept, so "30 ~ 22℃" gives "30 ~ 22°".
							dataString = today.getString("temperature");
							int end = dataString.indexOf("℃");
							weather.toptemp = dataString.substring(0, end) + "°";
						}
						weather.weather = today.getString("weather");

						successed(weather);
					} else {
						failed(null);
					}
				}
			});

		}
		return !TextUtils.isEmpty(cityname);
	}

}
