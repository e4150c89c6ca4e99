/*
 * Edits an MAlarm in a bottom dialog with two looping wheels, hour 0–23 and minute 0–59, and seven
 * weekday checkboxes, Monday to Sunday at indexes 0–6. setAlarm must be called with a non-null
 * alarm before the user touches anything, because every click reads or writes alarm, and cancel
 * also reads givenDays. Each checkbox tap changes the alarm's days straight away. Confirm writes
 * the time, sets the category to CUSTOM, turns the alarm on and posts BLE_ALARM_SET on GBUS.
 * Whichever way the dialog closes, all checkboxes are cleared.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.valvitec.busservice.GBUS;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLERequestEvent;
import com.valvitec.deviceservice.model.WAlarm;
import com.valvitec.domainmodel.MAlarm;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.timewheel.NumericWheelAdapter;
import com.valvitec.sport.tool.util.timewheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 设置闹钟
 * 
 */
public class ActionSheetClock extends ActionSheet implements View.OnClickListener {

	private CheckBox mon, tue, wed, thu, fri, sat, sun;
	private String dayStr = "";
	private ArrayList<View> checklist;
	private MAlarm alarm;
	/** The alarm's days as given to setAlarm, put back on cancel. */
	private boolean[] givenDays;
	private WheelView mWheelH, mWheelM;
	public ActionSheetClock(Context context) {
		super(context);
		setContentView(R.layout.bottom_clock_pupwindow);
		initView();
	}

	private void initView() {
		mon = (CheckBox) findViewById(R.id.cb_clock_mon);
		mon.setOnClickListener(this);
		tue = (CheckBox) findViewById(R.id.cb_clock_tue);
		tue.setOnClickListener(this);
		wed = (CheckBox) findViewById(R.id.cb_clock_wed);
		wed.setOnClickListener(this);
		thu = (CheckBox) findViewById(R.id.cb_clock_thu);
		thu.setOnClickListener(this);
		fri = (CheckBox) findViewById(R.id.cb_clock_fri);
		fri.setOnClickListener(this);
		sat = (CheckBox) findViewById(R.id.cb_clock_sat);
		sat.setOnClickListener(this);
		sun = (CheckBox) findViewById(R.id.cb_clock_sun);
		sun.setOnClickListener(this);
		// The list order must match the day indexes 0 (Monday) to 6 (Sunday). setAlarm walks it by
		// position in the alarm's day array, so that array can hold at most seven entries.
		checklist = new ArrayList<View>();
		checklist.add(mon);
		checklist.add(tue);
		checklist.add(wed);
		checklist.add(thu);
		checklist.add(fri);
		checklist.add(sat);
		checklist.add(sun);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		int itemcolor = getContext().getResources().getColor(R.color.progress_green);
		int itemsize = ActivityUtils.dip2px(getContext(), 20);
		mWheelH = (WheelView) findViewById(R.id.hours);
		mWheelH.setLabel(R.string.time_h);
		mWheelH.setLabelOffSet(0);
		mWheelH.setCenterDrawable(R.color.commonui_wheel_center);
		mWheelH.setVisibleItems(3);
		mWheelH.setItemTextColor(itemcolor);
		mWheelH.setValueTextColor(itemcolor);
		mWheelH.setItemTextSize(itemsize);
		mWheelH.setValueTextSize(itemsize);
		// The adapter starts at 0, so a wheel index equals the hour it shows; setAlarm and
		// clickConfim rely on this, and the minute wheel below works the same way.
		mWheelH.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mWheelH.setCyclic(true);
		mWheelM = (WheelView) findViewById(R.id.minit);
		mWheelM.setLabel(R.string.time_m);
		mWheelM.setLabelOffSet(0);
		mWheelM.setVisibleItems(3);
		mWheelM.setCenterDrawable(R.color.commonui_wheel_center);
		mWheelM.setItemTextColor(itemcolor);
		mWheelM.setValueTextColor(itemcolor);
		mWheelM.setItemTextSize(itemsize);
		mWheelM.setValueTextSize(itemsize);
		mWheelM.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mWheelM.setCyclic(true);
		
		// The boxes are cleared after both confirm and cancel, so the next setAlarm starts from a
		// blank state before it ticks the alarm's days.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				for (int i = 0; i<checklist.size();i++){
					CheckBox temp = (CheckBox) checklist.get(i);
					temp.setChecked(false);
				}
			}
		});

	}

	public void setAlarm(MAlarm alarm) {
		this.alarm = alarm;
		if (alarm != null){
			// The clone is a separate copy, so this snapshot keeps the days as given while
			// checkbox taps change the alarm.
			givenDays = alarm.getDay().clone();
			// The alarm's stored Minutes value is turned into a Calendar, and its hour and minute
			// become the wheel indexes.
			Calendar cal =WAlarm.fromAlarmMinutes(alarm.Minutes);
			mWheelH.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
			mWheelM.setCurrentItem(cal.get(Calendar.MINUTE));
			boolean []day = alarm.getDay();
			for (int i =0;i<day.length;i++){
				CheckBox temp = (CheckBox) checklist.get(i);
				temp.setChecked(day[i]);
			}
		}
	}

	public void clickConfim(){
		// The wheel indexes are the hour and the minute themselves, and they are packed back into
		// the alarm's Minutes value.
		alarm.Minutes =WAlarm.getAlarmMinutes(mWheelH.getCurrentItem(),mWheelM.getCurrentItem());
		alarm.setCategory(MAlarm.AlarmCategory.CUSTOM);
		alarm.On = true;
		alarm.weekdayStr = dayStr;
		GBUS.getInstance().post(new BLERequestEvent(BLEMessage.BLE_ALARM_SET,alarm));
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Puts back each day from the snapshot taken in setAlarm, undoing any checkbox taps
			// before the dialog closes.
			for (int i = 0; i < givenDays.length; i++) {
				alarm.setDay(i, givenDays[i]);
			}
			dismiss();
			break;
		case R.id.cb_clock_mon:
			// Each tick writes straight into alarm; cancel puts the given days back.
			if(mon.isChecked()){
				alarm.setDay(0,true);
			}else {
				alarm.setDay(0,false);
			}
			break;
		case R.id.cb_clock_tue:
			if(tue.isChecked()){
				alarm.setDay(1,true);
			}else {
				alarm.setDay(1,false);
			}
			break;
		case R.id.cb_clock_wed:
			if(wed.isChecked()){
				alarm.setDay(2,true);
			}else {
				alarm.setDay(2,false);
			}
			break;
		case R.id.cb_clock_thu:
			if(thu.isChecked()){
				alarm.setDay(3,true);
			}else {
				alarm.setDay(3,false);
			}
			break;
		case R.id.cb_clock_fri:
			if(fri.isChecked()){
				alarm.setDay(4,true);
			}else {
				alarm.setDay(4,false);
			}
			break;
		case R.id.cb_clock_sat:
			if(sat.isChecked()){
				alarm.setDay(5,true);
			}else {
				alarm.setDay(5,false);
			}
			break;
		case R.id.cb_clock_sun:
			if(sun.isChecked()){
				alarm.setDay(6,true);
			}else {
				alarm.setDay(6,false);
			}
			break;
		case R.id.btn_confirm:
			// Confirm sends whatever days the checkbox taps have left in alarm.
			clickConfim();
			break;
		default:
			break;
		}
		
	}

}
