/*
 * Hosts a data screen that swaps a count fragment and a sleep fragment in one container when the
 * action bar's right button is pressed. Both fragments are created once in onCreate and reused,
 * and the count fragment is shown first. Each swap also changes the right icon, the bar colour and
 * the background tip image to match the fragment shown.
 */
package com.valvitec.sport.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

/**
 * 数据展示
 */
public class DataCenterActivity extends BaseActivity implements View.OnClickListener {

	private ActionBar mAcationBar;
	private FragmentCountData mCountData;
	private FragmentSleepData mSleepData;
	private FragmentManager fm;
	private ImageView mStateTip;//状态提示
	private int sleepColor = 0;//睡眠状态颜色
	private int sportColor = 0;//运动状态颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_center);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);
		
		// parseColor accepts #RRGGBB or #AARRGGBB, so the sleep colour carries an alpha byte and
		// the sport colour does not.
		sleepColor = Color.parseColor("#17240d3d");
		sportColor = Color.parseColor("#413f4c");
		
		// initview has to run after the colours are parsed, because it applies sportColor to the
		// bar.
		initview();
		fm = getSupportFragmentManager();
		mCountData = new FragmentCountData();
		mSleepData =new FragmentSleepData();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_data_center,mCountData);
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStateTip!=null) {
			// Drops the drawable held by the tip image when the activity is destroyed.
			mStateTip.setImageDrawable(null);
		}
	}

	private void initview() {
		mAcationBar = (ActionBar)findViewById(R.id.actionbar_data_center);
		mAcationBar.setBackgroundColor(sportColor);
		mAcationBar.setTitleColor(R.color.white);
		mAcationBar.init(R.drawable.ic_left_arrow_white, 0,
				R.drawable.ic_actionbar_moon, 0, R.string.data_center );
		mAcationBar.setOnLeftClickListener(this);		//返回按钮

		//为ActionBar右侧按钮设置点击事件
		mAcationBar.setOnRightClickListener(this);
		
		mStateTip = (ImageView) findViewById(R.id.img_data_page_state_bg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonui_actionbar_left_container:
			finish();
			break;
		case R.id.commonui_actionbar_right_container:
			FragmentTransaction ft = fm.beginTransaction();
			// Whichever fragment is visible decides the direction, so each press flips between the
			// two.
			if (mCountData.isVisible()) {// 显示睡眠
				ft.replace(R.id.fl_data_center, mSleepData);
				mAcationBar.setRightImage(R.drawable.ic_actionbar_sport);
				mAcationBar.setBackgroundColor(sleepColor);
				mStateTip.setImageDrawable(getResources().getDrawable(R.drawable.ic_datacenter_sleep_bg));
			} else {// 显示运动
				ft.replace(R.id.fl_data_center, mCountData);
				mAcationBar.setRightImage(R.drawable.ic_actionbar_moon);
				mAcationBar.setBackgroundColor(sportColor);
				mStateTip.setImageDrawable(getResources().getDrawable(R.drawable.ic_datacenter_sport_bg));
			}
			 ft.commit();
			break;
		default:
			break;
		}
	}
}
