/*
 * A registration step where the user picks a scanned device on a wheel and binds it. onResume
 * starts a scan, and each new, unique name is appended to list, which the wheel adapter shares.
 * When scrolling finishes, the centred name is stored in m_deviceName. The right action-bar button
 * sends a bind request for that name, or for the first scanned name if none was picked. A
 * successful bind opens goal setting, and so does a failed bind if the device is already this
 * user's bound device. Otherwise a failure toast is shown.
 */
package com.valvitec.sport.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.BLEUtils;
import com.valvitec.sport.R;
import com.valvitec.sport.adapter.WheelDeviceName;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.tool.util.timewheel.OnWheelScrollListener;
import com.valvitec.sport.tool.util.timewheel.WheelView;

import java.util.ArrayList;

/**
 * [绑定设备]
 */
public class BundleLoopActivity extends GBUSActivity implements View.OnClickListener {
	private WheelView bundle_view = null;
	private ActionBar mAcationBar;
	private Button up_btn = null;
	private Button next_btn = null;
	private TextView skip;
	private ArrayList<String> list = null;
	private WheelDeviceName adapter;
	/**
	 * The name picked on the wheel. It stays null until the first scroll finishes.
	 */
	private String m_deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingloop);

		addActToGroup(BaseActivity.GroupName.GROUPNAME_REGISTER, this);
		mAcationBar = (ActionBar) findViewById(R.id.regist_action);
		mAcationBar.init(0, R.string.pinfor_up, 0, R.string.pinfor_next,R.string.bangdingshouhuan);
		mAcationBar.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);
		mAcationBar.setOnRightClickListener(this);
		mAcationBar.setOnLeftClickListener(this);
		list = new ArrayList<String>();

		bundle_view = (WheelView) findViewById(R.id.loop_regist_hand_list);
		skip = (TextView) findViewById(R.id.tv_skip_step);
		skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		skip.getPaint().setAntiAlias(true);
		skip.setOnClickListener(this);
		bundle_view.setItemTextColor(getResources().getColor(R.color.black));
		bundle_view.setValueTextColor(getResources().getColor(R.color.black));
		bundle_view.setCenterDrawable(R.color.white);
		bundle_view.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Reads the text at the wheel's current index, so the selection only changes when
				// a scroll ends, not while it is moving.
				m_deviceName = bundle_view.getTextItem(bundle_view.getCurrentItem());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A scan is requested on every resume. Names already in list are not added a second time.
		sendUIRequest(BLEMessage.BLE_SCANDEVICES_NEW,null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onEventMainThread(BLEResponseEvent event) {
		switch (event.what) {
		case BLE_SCANDEVICES_NEW:
			if (event.obj != null) {
				String name = event.obj.toString();
				Log.d("BLE_SCANDEVICES_NEW", name);
				if(!list.contains(name)){
					list.add(name);
					// The adapter is created once over the same list object, so later additions
					// appear through it.
					if (adapter == null) {
						adapter = new WheelDeviceName(list);
					}
					// Set again after each new name so the wheel redraws with the longer list.
					bundle_view.setAdapter(adapter);
					
				}
			}
			break;
		case BLE_BIND_DEVICE:
			if(event.isSuccess){
				ActivityUtils.openActivity(this, SetGoalActivity.class);
			}else{
				// a failed bind still counts if the device is already bound to this user
				if((event.obj != null) && (event.obj.equals(BLEUtils.getUserBondedDeviceName(this)))){
					ActivityUtils.openActivity(this, SetGoalActivity.class);
				}else{
					ActivityUtils.toast(this, R.string.bangdingshouhuanfail);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_skip_step:
			// Skipping binding goes straight to the main screen with fade-in and fade-out
			// animations.
			ActivityUtils
					.openActivity(this, MainActivity.class, null,
							R.anim.common_alpha_in, R.anim.common_alpha_out);
			break;
		case R.id.commonui_actionbar_left_container:
			// The left button returns to the user-info registration step.
			ActivityUtils.openActivity(this, RegisterUserInfo.class);
			break;
		case R.id.commonui_actionbar_right_container:
			// Nothing is sent until at least one device has been scanned.
			if (list.size() >= 1) {
				if(m_deviceName ==null || m_deviceName.isEmpty()){
					// Falls back to the first scanned name. For example, with list ["A","B"] and
					// no scroll yet, "A" is bound.
					m_deviceName = list.get(0);
				}
				sendUIRequest(BLEMessage.BLE_BIND_DEVICE, m_deviceName);
			}
			break;

		default:
			break;
		}
	}
}
