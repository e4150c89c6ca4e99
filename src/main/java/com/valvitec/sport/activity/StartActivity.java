/*
 * Runs the splash screen: onCreate goes full screen, checks that the device has Bluetooth LE and
 * that it is on, starts the application and caches the total views, and onResume starts
 * BLEService. Once the service reports SERVICE_CREATED, the mileage totals are requested, and the
 * reply, or the cached totals when it fails, is faded in by showNumber. When that fade ends, the
 * poster request goes out. Its reply stores the poster URL and moves on to PosterActivity. The
 * views must be looked up in onCreate before any reply arrives, because showNumber writes to them.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.BLEService;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MMilepost;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.BaseApplication;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.SportCalc;

public class StartActivity extends GBUSActivity {
	private static String TAG = "StartActivity";
	/**
	 * Milliseconds; used as the fade duration of the totals, not as a timer.
	 */
	private static long MIN_SPLASH_TIME = 2000;
	private LinearLayout ll_userdata_container;
	private TextView totaluser;
	private TextView totalkm;
	private TextView totalkcal;
	/**
	 * 蓝牙是否开启
	 */
	public static boolean checkBLE(Activity activity) {
		// Only asks the user to enable Bluetooth, with request code 1, which onActivityResult
		// checks. The return value is the state at call time, so it is false while the user's
		// answer is still pending.
		BluetoothManager bluetoothManager = (BluetoothManager) activity
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, 1);
		}
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/**
	 * Closes the activity with a toast when the device lacks the Bluetooth LE feature.
	 */
	private void isSupportBLE() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(
					this,
					R.string.ble_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a refusal of the code-1 enable request shows a message; other results pass straight
		// to the superclass.
		if (requestCode == 1 && resultCode != RESULT_OK) {
			showToast(R.string.not_enabled_bluetooth);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private long m_startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		isSupportBLE();
		checkBLE(this);
		BaseApplication app = (BaseApplication) getApplication();
		app.start();
		ImageView imgView = (ImageView) findViewById(R.id.img_welcome_bg);
		imgView.setAlpha(0.34f);
		ll_userdata_container = (LinearLayout) findViewById(R.id.ll_welcome_user_data_container);
		 totaluser = (TextView) findViewById(R.id.tv_total_user);
		 totalkm = (TextView) findViewById(R.id.tv_total_km);
		 totalkcal = (TextView) findViewById(R.id.tv_total_kcal);
		
		m_startTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; starting a service that is already running does not create a
		// second instance.
		startService(new Intent(this, BLEService.class));
	}

	/**
	 * Called with null when the poster request fails, so a failure still leads on to
	 * PosterActivity.
	 */
	public void onPoster(Object obj) {
		// Stays empty when the response is missing, ret is false or the returned text is missing
		// or empty. The poster screen opens either way.
		String url = "";
		if (obj != null) {
			MHttp mHttp = (MHttp) obj;
			if (mHttp.ret && mHttp.obj != null && !TextUtils.isEmpty(mHttp.obj.toString())) {
				url = mHttp.obj.toString();
			}
		}
		// An empty URL is stored too, replacing any earlier one.
		PreferenceHelper.setPosterUrl(this, url);
		ActivityUtils.openActivity(this, PosterActivity.class, null,
				R.anim.common_alpha_in, R.anim.common_alpha_out);
		// Finishing removes the splash screen from the back stack.
		finish();
	}

	/**
	 * Users and calories are shown as plain numbers, while km is formatted by
	 * SportCalc.getMileage.
	 */
	private void showNumber(long user,long km,long kcal){
		totaluser.setText(user+"");
		totalkm.setText(SportCalc.getMileage(km));
		totalkcal.setText(kcal+"");
		ll_userdata_container.setVisibility(View.VISIBLE);
		Animation anima = AnimationUtils.loadAnimation(
				StartActivity.this, R.anim.common_alpha_in);
		// Overrides the animation's own duration. The poster request waits for the end, so the
		// totals stay on screen for at least MIN_SPLASH_TIME.
		anima.setDuration(MIN_SPLASH_TIME);
		anima.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				sendHttpRequest(HttpMessage.HTTP_COMMON_GETPOSTER,
						null);
			}
		});
		ll_userdata_container.startAnimation(anima);


	}
	// EventBus处理
	public void onEventMainThread(BLEResponseEvent eventResponse) {
		switch (eventResponse.what) {
		case SERVICE_CREATED:
			// Each SERVICE_CREATED event sends one totals request, which starts the totals,
			// animation and poster chain.
			sendHttpRequest(HttpMessage.HTTP_COMMON_GETMILEPOST, null);

			break;
		default:
			break;
		}
	}

	public void onEventMainThread(HttpResponseEvent eventResponse) {
		switch (eventResponse.what) {
		case HTTP_COMMON_GETPOSTER:
				if (!eventResponse.isSuccess) {
					onPoster(null);
				} else {
					onPoster(eventResponse.obj);
				}
			break;
		case HTTP_COMMON_GETMILEPOST:
			// The isSuccess test comes first in the condition below, so obj is only dereferenced
			// after a successful reply.
			MHttp obj = (MHttp)eventResponse.obj;
			// A reply without totals falls back to the cached ones, as a failed one does.
			if (eventResponse.isSuccess&&obj.ret&&obj.obj!=null) {
				MMilepost milepost = (MMilepost) obj.obj;
				if(milepost!=null){
					showNumber(milepost.Users, milepost.Mileage, milepost.Calorie);
					// Caches the fresh totals, so a later failed request shows these values
					// instead.
					PreferenceHelper.setTotalUser(this, milepost.Users);
					PreferenceHelper.setTotalKm(this, milepost.Mileage);
					PreferenceHelper.setTotalkcal(this, milepost.Calorie);
				}
			} else {
				showNumber(PreferenceHelper.getTotalUser(this), PreferenceHelper.getTotalKm(this), PreferenceHelper.getTotalkcal(this));
			} 
			
			
			break;
		default:
			break;
		}
	}
}
