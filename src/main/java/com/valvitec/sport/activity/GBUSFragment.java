/*
 * Fragment counterpart of GBUSActivity: short toasts from text or a string resource, the same two
 * static request helpers, and bus registration tied to resume and pause.
 */
package com.valvitec.sport.activity;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.valvitec.busservice.GBUS;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLERequestEvent;
import com.valvitec.networkservice.HTTPManager;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpRequestEvent;

public class GBUSFragment extends Fragment{


	public void showToast(CharSequence str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int sourceid) {
		Toast.makeText(getActivity(), sourceid, Toast.LENGTH_SHORT).show();
	}

	public static void sendHttpRequest(HttpMessage mes, Object obj) {
		HTTPManager.getInstance().onRequest(new HttpRequestEvent(mes, obj));
	}

	public static void sendUIRequest(BLEMessage mes, Object obj) {
		BLERequestEvent event = new BLERequestEvent(mes, obj);
		GBUS.getInstance().post(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subclasses that send requests in onResume must call super.onResume first, so they are
		// registered when the replies arrive.
		GBUS.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		GBUS.getInstance().unregister(this);
	}
}
