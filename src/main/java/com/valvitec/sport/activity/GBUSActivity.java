/*
 * Base activity with static helpers that wrap a message and payload into a request event: BLE
 * requests are posted on the GBUS bus, and HTTP requests go straight to HTTPManager.
 */
package com.valvitec.sport.activity;

import com.valvitec.busservice.GBUS;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLERequestEvent;
import com.valvitec.networkservice.HTTPManager;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpRequestEvent;

public class GBUSActivity extends BaseActivity{
	
	public static void sendUIRequest(BLEMessage mes, Object obj) {
		BLERequestEvent event = new BLERequestEvent(mes, obj);
		GBUS.getInstance().post(event);
	}
	
	public static void sendHttpRequest(HttpMessage mes, Object obj) {
		HTTPManager.getInstance().onRequest(new HttpRequestEvent(mes, obj));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity is registered only while resumed, so bus events reach subclasses between
		// onResume and onPause.
		GBUS.getInstance().register(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		GBUS.getInstance().unregister(this);
	}
}
