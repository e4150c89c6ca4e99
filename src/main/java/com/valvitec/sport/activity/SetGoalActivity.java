/*
 * Collects the daily step goal during registration. The goal field starts at 3000, and every edit
 * recomputes the estimated calories and distance from the step count and the user's height and
 * weight. A start click sends the goal to the device as a task-set request. A successful reply
 * closes the whole registration group and opens the main screen; a failed one shows a toast.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

public class SetGoalActivity extends GBUSActivity implements View.OnClickListener,TextWatcher {
	private ActionBar mAcationBar;
	private EditText mGoalNum;
	private TextView mKcal;
	private TextView mMi;
	private ActionBar ab = null;
	private ImageView sex_girl = null;
	private ImageView sex_boy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setgoal);
		// Joining the registration group lets destroyGroup close every registration screen at once
		// after the goal is accepted.
		addActToGroup(GroupName.GROUPNAME_REGISTER, this);
		initView();
	}

	private void initView() {
		mAcationBar = (ActionBar) findViewById(R.id.regist_goal_action);
		mAcationBar.init(0,R.string.pinfor_up,0,0,R.string.everydaygoal);
		mAcationBar.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);
		mAcationBar.setOnLeftClickListener(this);
		mKcal = (TextView) findViewById(R.id.tv_kcal_num);
		mMi = (TextView) findViewById(R.id.tv_mi_num);
		mGoalNum = (EditText) findViewById(R.id.et_goal_num);
		// The watcher is attached before the default text is set, so setText("3000") already fires
		// afterTextChanged and fills the calorie and distance fields on first display.
		mGoalNum.addTextChangedListener(this);
		mGoalNum.setText("3000");
		mGoalNum.setSelection(mGoalNum.getText().length());
		mGoalNum.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			String numStr=mGoalNum.getText().toString();
			if (TextUtils.isEmpty(numStr)) {
				showToast(R.string.fill_number_of_steps);
			} else {
				// Empty input is rejected above; the result comes back asynchronously through
				// onEventMainThread rather than from this call.
				sendUIRequest(BLEMessage.BLE_TASK_SET, Long.valueOf(mGoalNum.getText().toString()));
			}	
			break;
		case R.id.commonui_actionbar_left_container:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Only the task-set reply is acted on; any other response is ignored.
	 */
	public void onEventMainThread(BLEResponseEvent event) {
		switch (event.what) {
			case BLE_TASK_SET:
				if (event.isSuccess) {
					destroyGroup(GroupName.GROUPNAME_REGISTER);
					ActivityUtils.openActivity(this, MainActivity.class,null,R.anim.common_alpha_in,R.anim.common_alpha_out);
				}else {
					showToast(R.string.set_task_tips);
				}
				break;

			default:
				break;
		
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		float defaultMileage=0f;
		// Clearing the field skips the update, so the last calorie and distance values stay on
		// screen.
		if (s.length() > 0) {
			long step = Long.valueOf(s.toString().trim());
			// fall back to default body data when the user has not set it
			if (m_user.weight<=0) {
				// The defaults are written into m_user itself, not a local copy, so any later
				// reader of that user object sees 65 and 175.
				m_user.weight=65;
			}
			if (m_user.height<=0) {
				m_user.height=175;
			}
			Float mi=Float.valueOf(SportCalc.getMileageByStep(step,m_user.height));
			mKcal.setText(String.format("%s"+getString(R.string.kcal),SportCalc.getCaloriesByStep(step,m_user.weight,m_user.height)));
			mMi.setText(String.format("%s"+getString(R.string.km), mi!=0.0f?mi:defaultMileage));
		}

	}
}
