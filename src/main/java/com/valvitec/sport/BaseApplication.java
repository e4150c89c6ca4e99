/*
 * Sets up process-wide state when the application starts: it keeps the application context in a
 * static field, loads a table of numeric codes to tip texts from a string-array resource, and
 * prepares a location client. The location client is configured here but only starts when start()
 * is called; its listener saves the first non-empty city name to preferences and then stops the
 * client.
 */
package com.valvitec.sport;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvitec.brainservice.PreferenceHelper;

import im.fir.sdk.FIR;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application
{
	/**
	 * Null until onCreate runs; after that it holds this application instance.
	 */
	public static Context mContext = null;
	public static boolean mbNewBindNeedAdjustTime = false;
	/**
	 * Filled by initCodeTipsMap and read through getTipStringByCode.
	 */
	static public Map<Integer, String> codeTips  = new HashMap<Integer, String>();
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	
	@Override
	public void onCreate()
	{
		FIR.init(this);
		super.onCreate();
		mContext = this;
		
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数
		initLocation();
		initCodeTipsMap();
	}
	
	private void initCodeTipsMap()
	{
		List<String> tips = Arrays.asList(getResources().getStringArray(R.array.codetips));
		int num = tips.size();
		// Cleared first so that running this again replaces the table instead of merging into it.
		BaseApplication.codeTips.clear();
		for(int i=0; i<num; i++)
		{
			// Each entry has the form code_text; for example "404_Not found" maps 404 to "Not
			// found", and any text after a second underscore is dropped.
			String[] temp = tips.get(i).split("_");
			BaseApplication.codeTips.put(Integer.valueOf(temp[0]), temp[1]);
		}
	}
	
	public static String getTipStringByCode(int code)
	{
		// An unknown code gives an empty string, not null.
		String result = "";
		if(BaseApplication.codeTips.containsKey(code))
		{
			result = BaseApplication.codeTips.get(code);
		}
		return result;
	}
	
	/**
	 * Location requests begin only here, not in onCreate.
	 */
	public void start()
	{
		mLocationClient.start();
	}
	
	private void initLocation()
	{
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);

		option.setCoorType("bd09ll");     //可选，默认gcj02，设置返回的定位结果坐标系

		option.setScanSpan(5000);  //可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的

		option.setIsNeedAddress(true);  //可选，设置是否需要地址信息，默认不需要

		option.setNeedDeviceDirect(true);   //可选，设置是否需要设备方向结果
		
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		
		option.setProdName(getPackageName());

		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation( BDLocation location )
		{
			String city = location.getCity();
			if(TextUtils.isEmpty(city) == false)
			{
				// Stopping after the first city ends the repeated 5000 ms requests, so the city is
				// saved once for each start().
				mLocationClient.stop();
				PreferenceHelper.setCityname(getApplicationContext(), city);
			}
		}

	}
}
