/*
 * Settings screen for a logged-in user. It shows the daily goal, whether a bracelet is bonded, and
 * checkbox toggles for SMS and phone notifications. The goal is first shown from the task cached
 * in preferences, then refreshed from the device on every resume through a task read request. Each
 * toggle flips a shared notify object, saves it to preferences and pushes both flags to the
 * device. Logout replaces the stored user with an empty one, opens login and closes every screen
 * in the logged-in group.
 */
package com.valvitec.sport.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.dbservice.DBManager;
import com.valvitec.dbservice.IDB;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.BLEUtils;
import com.valvitec.domainmodel.MNotify;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.view.dialog.ActionSheetGoal;

public class SettingActivity extends GBUSActivity implements
		View.OnClickListener {
	private ActionBar actionBar;
	private TextView phone_box = null;
	private TextView message_box = null;
	private TextView loopState;
	private TextView mGoal;
	private ActionSheetGoal goalDialog;
	private MUser user;
	private IDB idb;
	private MNotify notify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		addActToGroup(GroupName.GROUPNAME_LOGGED, this);
		user = getCurrentUser();

		idb = new DBManager(this);
		// A single notify object holds both flags, so each BLE_NOTIFY_SET sends the current SMS
		// and phone states together.
		notify = new MNotify();
		notify.smsNotifyOn = PreferenceHelper.isSMSNotify(this);
		notify.telephoneNotifyOn = PreferenceHelper.isPhoneNotify(this);

		// initView must run after notify is filled, because it reads both flags to choose the
		// check icons.
		initView();
		goalDialog = new ActionSheetGoal(this, user);
		// The cached task gives an immediate goal value before the device answers the read sent in
		// onResume.
		MTask task = PreferenceHelper.getTaskRT(this);
		if (task != null) {
			updateTask(task);
		}
	}

	private void initView() {
		findViewById(R.id.me_everydaygoal_layout).setOnClickListener(this);
		findViewById(R.id.me_loop_layout).setOnClickListener(this);
		findViewById(R.id.me_clock_layout).setOnClickListener(this);
		findViewById(R.id.me_phone_layout).setOnClickListener(this);
		findViewById(R.id.me_message_layout).setOnClickListener(this);
		findViewById(R.id.me_advice_layout).setOnClickListener(this);
		findViewById(R.id.me_about_layout).setOnClickListener(this);
		findViewById(R.id.me_out_login_text).setOnClickListener(this);
		actionBar = (ActionBar) findViewById(R.id.setting_actionbar);
		actionBar.init(R.drawable.ic_left_arrow, 0, 0, 0, R.string.set);
		actionBar.setOnLeftClickListener(this);
		actionBar.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);
		loopState = (TextView) findViewById(R.id.tv_bracelet_state);
		mGoal = (TextView) findViewById(R.id.tv_everydaygoal_num);
		phone_box = (TextView) findViewById(R.id.me_phone_layout);
		// The phone row keeps a call icon on the left and the check state on the right; the SMS
		// row below has only the right-hand check.
		phone_box.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_call_tip, 0,
				notify.telephoneNotifyOn ? R.drawable.ic_check_on
						: R.drawable.ic_check_off, 0);
		message_box = (TextView) findViewById(R.id.tv_message_toast_title);
		message_box
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						notify.smsNotifyOn ? R.drawable.ic_check_on
								: R.drawable.ic_check_off, 0);
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
				.setCancelable(false)
				.setMessage(R.string.isexit)
				.setPositiveButton(R.string.dialog_sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Both the stored user and the static user are replaced with an
								// empty MUser before login opens. destroyGroup then finishes this
								// activity along with the rest of the logged-in group.
								PreferenceHelper.setUserinfo(
										SettingActivity.this, new MUser());
								BaseActivity.setUser(new MUser());
								ActivityUtils.openActivity(
										SettingActivity.this,
										LoginActivity.class);
								destroyGroup(GroupName.GROUPNAME_LOGGED);
							}
						})
				.setNegativeButton(R.string.dialog_cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the task on every resume keeps the displayed goal in step with the device;
		// the reply arrives in onEventMainThread.
		sendUIRequest(BLEMessage.BLE_TASK_RT, null);
		// The bond state is checked again on each resume, so it reflects any change made in
		// BindDeviceActivity.
		if (BLEUtils.getUserBondedDevice(this)!= null) {
			loopState.setText(R.string.looped);
		} else {
			loopState.setText(R.string.notloop);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.roll_down);
	}

	public void onEventMainThread(BLEResponseEvent event) {
		switch (event.what) {
		case BLE_TASK_RT:
			// The cast assumes the reply carries an MTask; a null object reaches updateTask, which
			// ignores it.
			MTask task = (MTask) event.obj;
			updateTask(task);
			break;
		case BLE_TASK_SET:
			if (event.isSuccess) {
				// A successful set is followed by a fresh read, so the goal shown is the device's
				// value and not a local guess.
				sendUIRequest(BLEMessage.BLE_TASK_RT, null);
			} else {
				showToast(R.string.set_task_tips);
			}
			break;
		default:
			break;
		}
	}

	private void updateTask(MTask task) {
		if (task != null) {
			// The goal is shown as a plain number, and this same text is handed to the goal dialog
			// as its starting value.
			mGoal.setText(String.valueOf(task.TotalCounter));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_loop_layout:
			ActivityUtils.openActivity(this, BindDeviceActivity.class);
			break;
		case R.id.me_everydaygoal_layout:
			// Tapping the goal row toggles the sheet, and opening it seeds the sheet with the
			// currently displayed goal.
			if (goalDialog.isShowing()) {
				goalDialog.dismiss();
			} else {
				goalDialog.show(mGoal.getText().toString());
			}
			break;
		case R.id.me_clock_layout:
			ActivityUtils.openActivity(this, ClockActivity.class);
			break;
		case R.id.me_message_layout:
			notify.smsNotifyOn = !notify.smsNotifyOn;
			message_box
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							notify.smsNotifyOn ? R.drawable.ic_check_on
									: R.drawable.ic_check_off, 0);
			// The preference is saved no matter what the device does; no BLE_NOTIFY_SET reply is
			// handled on this screen.
			PreferenceHelper.setSMSNotify(this, notify.smsNotifyOn);
			sendUIRequest(BLEMessage.BLE_NOTIFY_SET, notify);
			break;
		case R.id.me_phone_layout:
			notify.telephoneNotifyOn = !notify.telephoneNotifyOn;
			phone_box.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_call_tip, 0,
					notify.telephoneNotifyOn ? R.drawable.ic_check_on
							: R.drawable.ic_check_off, 0);
			PreferenceHelper.setPhoneNotify(this, notify.telephoneNotifyOn);
			sendUIRequest(BLEMessage.BLE_NOTIFY_SET, notify);
			break;
		case R.id.me_advice_layout:
			ActivityUtils.openActivity(this, SuggestActivity.class);
			break;
		case R.id.me_about_layout:
			ActivityUtils.openActivity(this, AboutMyActivity.class);
			break;
		case R.id.me_out_login_text:
			exitDialog();
			break;
		case R.id.commonui_actionbar_left_container:
			// The action-bar back button goes through onBackPressed so it gets the same roll-down
			// exit animation as the hardware back key.
			onBackPressed();
			break;
		default:
			break;
		}

	}

}
