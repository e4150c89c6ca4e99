/*
 * Sets the daily step goal in a bottom dialog. show(num) fills in num, or "3000" when num is
 * empty. Each edit recomputes the calorie and distance hint: SportCalc is used for a typed number,
 * and the local zero-step helpers when the field is empty. Confirm parses the number and posts it
 * as BLE_TASK_SET on GBUS.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitec.busservice.GBUS;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLERequestEvent;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.SportCalc;

import java.math.BigDecimal;

/**
 * 设置目标步数的操作面板
 *
 */
public class ActionSheetGoal extends ActionSheet implements View.OnClickListener , TextWatcher{
	
	private MUser mUser;
	private int init_task;
	private EditText etGoal;
	private Button btnConfim;
	private TextView tvTips;
	public ActionSheetGoal(Context context, MUser user) {
		super(context);
		mUser = user;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.bottom_goal_pupwindow);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		etGoal = (EditText) findViewById(R.id.et_goal_num);
		etGoal.addTextChangedListener(this);
		btnConfim = (Button) findViewById(R.id.btn_confim);
		btnConfim.setOnClickListener(this);
		tvTips = (TextView) findViewById(R.id.tv_harvested_tip);
	}
	  

	public void show(String num) {
		super.show();
		String goalStr = "3000";
		// Both null and "" fall back to the "3000" default.
		if(!TextUtils.isEmpty(num))
			goalStr=num;
		etGoal.setText(goalStr);
		etGoal.setSelection(goalStr.length());
		etGoal.requestFocus();
	    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(etGoal, 0);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_confim){
			String str = etGoal.getText().toString().trim();
			// When the field is empty nothing is posted, but the dialog still closes; otherwise
			// the text must parse as an int, and it is widened to long for the event.
			if(!TextUtils.isEmpty(str)){
				int task = Integer.valueOf(str) ;
				GBUS.getInstance().post(new BLERequestEvent(BLEMessage.BLE_TASK_SET, (long)task));
			}
			dismiss();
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
		long step;		  
		if(s.length() > 0){
			// Any non-empty text must parse as a long.
			step= Long.valueOf(s.toString().trim());
			// These defaults are written back into the shared user, so they remain after the
			// dialog closes.
			if(mUser.weight <=0 )
				mUser.weight = 65 ; // 默认的男性体重标准为65kg
			if(mUser.height <=0)
				mUser.height = 175 ;	// 默认的男性身高为175
			// The hint is the calories with their unit, six spaces, then the distance with its
			// unit.
			tvTips.setText(new StringBuilder().append(String.format("%s" + getContext().getResources().getString(R.string.kcal), SportCalc.getCaloriesByStep(step, mUser.weight, mUser.height))).append("      ").append(String.format("%s" + getContext().getResources().getString(R.string.pinfor_km), SportCalc.getMileageByStep(step, mUser.height))).toString());
		}else {
			tvTips.setText(new StringBuilder().append(getCalorie(0)).append("      ").append(getKm(0)).toString());
			// 因为设置的目标 最小可以为0 当步数为空时， 消耗和距离也设置为0
		}
	}
	
	/**
	 * Each two steps cost 65/560 ≈ 0.116 kcal. step/2 is integer division, so an odd last step is
	 * dropped. For 1000 steps: 500 × 0.11607 ≈ 58.036, rounded half-up to 58.04.
	 */
	private String getCalorie(int step){
		int weight = 65;
		float a = 1;
		float c=a*weight/560;//每两步的卡路里
		double d = (step / 2) * c;//step步产生的卡路里
		BigDecimal bd = new BigDecimal(d);
		float calories = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		String s = String.valueOf(calories);
		String str_calorie = new StringBuilder().append(s).append("  ").append(getContext().getResources().getString(R.string.pinfor_calorie)).toString();
		return str_calorie;
	}
	
	/**
	 * Uses 1.4 m per step. For 1000 steps: 1000 × 2.8 / 2000 = 1.4, rounded to two places, giving
	 * "1.4  " followed by the km unit.
	 */
	private String getKm(int step){
		float km = new BigDecimal(step * 2.8 / 2000).setScale(2,
				BigDecimal.ROUND_HALF_UP).floatValue();
		String str_km = new StringBuilder().append(String.valueOf(km))
				.append("  ").append(getContext().getResources().getString(R.string.pinfor_km)).toString();
		return str_km;
	}

}
