/*
 * A FrameLayout date-and-time picker built from six WheelViews: year, month, day, hours, minutes
 * and seconds. A caller must call initDate (or refreshDate) before anything else; that creates the
 * Calendar, seeds the current and confirmed values, and runs init, which inflates the layout, sets
 * adapters and attaches one shared change listener. Scrolling updates the cur* fields, and a year
 * or month change rebuilds the day wheel for the new month. positiveClick commits cur* into old*
 * and into the zero-padded strings read by the getters. negativeClick scrolls every wheel back to
 * old*.
 */
package com.valvitec.sport.tool.util.timewheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvitec.sport.R;

import java.util.Calendar;

/**
 * 时间滚轮
 */
public class TimeWheelUI extends FrameLayout {

	WheelView year;
	WheelView month;
	WheelView day;
	WheelView hours;
	WheelView minutes;
	WheelView senconds;

	TextView tx1;
	TextView tx2;
	TextView tx3;
	TextView tx4;

	private String yearString ;
	private String monthString ;
	private String dayString  ;
	private String hourString  ;
	private String minuteString  ;
	private String sencondString ;

	private int width;
	/**
	 * When true, the day wheel lists only the Mondays of the shown month instead of every day. It
	 * is read inside init and the listener, so it must be set before initDate.
	 */
	public boolean isOnlyDisplayMonday = false;// 是否只显示周一

	private boolean flag=false;
	
	/**
	 * Live selection, updated by the change listener. curmonth is zero-based like Calendar.MONTH,
	 * so 0 means January; curday is the day of the month starting at 1.
	 */
	private int curyear=0;
	private int curmonth=0;
	private int curday=0;
	private int curHours=0;
	private int curminutes=0;
	private int cursenconds=0;
	/**
	 * Last confirmed selection: seeded by initDate or refreshDate, overwritten by positiveClick
	 * and restored by negativeClick.
	 */
	private int oldyear=0;
	private int oldmonth=0;
	private int oldday=0;
	private int oldHours=0;
	private int oldminutes=0;
	private int oldsenconds=0;
	
	private View view=null;
	/**
	 * Null until initDate or refreshDate creates it; init calls cal.set on it, so calling init
	 * first throws NullPointerException.
	 */
	Calendar cal = null;			//日历（1900-2100年）
    /**
     * Days in the month currently shown; it is the upper bound of the numeric day adapter.
     */
    private int dateOfMonth=0;
    private boolean dateflag=false;
    private boolean isdateCheckflag=false;
	public float text_Size;
	public int item_Num;
	public int item_height;
	public float date_text_size;
	public int date_text_color;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Reads no attributes, so the styled fields such as item_Num keep Java defaults of 0, and init
	 * later passes those on.
	 */
	public TimeWheelUI(Context context) {
		super(context);
		this.context=context;

	}

	public TimeWheelUI(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The attribute values are read by index with fallback defaults; the indices must match
		// the order of the commonui_wheelview_alertcustomui styleable.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.commonui_wheelview_alertcustomui);

		// attribute indices within commonui_wheelview_alertcustomui
		text_Size = mTypedArray.getDimension(0, 15.0F);
		item_Num = mTypedArray.getInt(1, 3);
		item_height = (int) mTypedArray.getDimension(4, 15.0F);
		date_text_size = mTypedArray.getDimension(3, 10.0F);
		date_text_color = mTypedArray.getColor(2, -5565623);
		// tx and ty are later passed to setMark by init.
		tx = mTypedArray.getDimension(5, 10.0F);
		ty = mTypedArray.getDimension(6, 20.0F);

		this.context=context;

		// The TypedArray must be recycled once every value has been copied out.
		mTypedArray.recycle();
	}

	public float getTx() {
		return tx;
	}

	public void setTx(float tx) {
		this.tx = tx;
	}

	public float getTy() {
		return ty;
	}

	public void setTy(float ty) {
		this.ty = ty;
	}

	public float tx;
	public float ty;

	public String getYearString() {
		return yearString;
	}

	public void setYearString(String yearString) {
		this.yearString = yearString;
	}

	public String getMonthString() {
		return monthString;
	}

	public void setMonthString(String monthString) {
		this.monthString = monthString;
	}

	public String getDayString() {
		return dayString;
	}

	public void setDayString(String dayString) {
		this.dayString = dayString;
	}

	public String getHourString() {
		return hourString;
	}

	public void setHourString(String hourString) {
		this.hourString = hourString;
	}

	public String getMinuteString() {
		return minuteString;
	}

	public void setMinuteString(String minuteString) {
		this.minuteString = minuteString;
	}

	public String getSencondString() {
		return sencondString;
	}

	public void setSencondString(String sencondString) {
		this.sencondString = sencondString;
	}

	Context context;



	/**
	 * Builds a fresh view each call. Wheel positions are indices, not values: the year wheel spans
	 * 1900 to 2100, so year 1950 is item 50, and the month wheel shows 01 to 12 at indices 0 to
	 * 11.
	 */
	public void init(Context context){

		view=LayoutInflater.from(context).inflate(R.layout.commonui_wheelview_time_layout, null);

		yearString = fillZero(String.valueOf(curyear));
		// The month string is one-based, while curmonth is zero-based.
		monthString = fillZero(String.valueOf(curmonth + 1));
		dayString = fillZero(String.valueOf(curday));
		hourString = fillZero(String.valueOf(curHours));
		minuteString = fillZero(String.valueOf(curminutes));
		sencondString = fillZero(String.valueOf(cursenconds));

			
		year = (WheelView)view. findViewById(R.id.commonui_wheelview_year);
		year.setAdapter(new NumericWheelAdapter(1900, 2100));
		year.setLabel(context.getText(R.string.year).toString());
		year.setCyclic(true);
		year.setCurrentItem(curyear - 1900);
		
		month = (WheelView) view.findViewById(R.id.commonui_wheelview_month);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setLabel(context.getText(R.string.month).toString());
		month.setCyclic(true);
		month.setCurrentItem(curmonth);

		// Day 1 first, so that the 31st does not roll a shorter month into the next.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, curyear);
		cal.set(Calendar.MONTH, curmonth);

		// For example, this is 28 or 29 for February depending on the year, and 31 for January.
		dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	
		day = (WheelView) view.findViewById(R.id.commonui_wheelview_day);
		// 获取周一的日期
		if (isOnlyDisplayMonday) {
			String[] dates = WheelUtil.getMonday(cal);
			day.setAdapter(new ArrayWheelAdapter<String>(dates, dates.length));
			day.setLabel(context.getText(R.string.today).toString());
			day.setCyclic(false);
			Calendar tempcal = (Calendar) cal.clone();
			tempcal.set(Calendar.DAY_OF_MONTH, curday);// 第N天
			// A Monday is already in the list and is simply selected.
			if (tempcal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				int index = WheelUtil.getArrayIndex(dates, String.valueOf(curday));
				day.setCurrentItem(index);
			} else {
				// Walks back at most six days to the previous Monday, which can fall in the
				// previous month or year; for example, the 2nd of a month landing on a Wednesday
				// moves to the last Monday of the month before.
				do {
					tempcal.add(Calendar.DAY_OF_MONTH, -1);// 往前退
				} while (tempcal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
				// The date moved, so the strings, the year and month wheels and cal are rebuilt
				// for the month that holds that Monday, and its Monday list is loaded.
				curyear = tempcal.get(Calendar.YEAR);
				yearString = fillZero(String.valueOf(curyear));
				curmonth = tempcal.get(Calendar.MONTH);
				monthString = fillZero(String.valueOf(curmonth + 1));
				curday = tempcal.get(Calendar.DAY_OF_MONTH);
				dayString = fillZero(String.valueOf(curday));
				
				
				year = (WheelView)view. findViewById(R.id.commonui_wheelview_year);
				year.setAdapter(new NumericWheelAdapter(1900, 2100));
				year.setLabel(context.getText(R.string.year).toString());
				year.setCyclic(true);
				year.setCurrentItem(curyear - 1900);
				
				month = (WheelView) view.findViewById(R.id.commonui_wheelview_month);
				month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
				month.setLabel(context.getText(R.string.month).toString());
				month.setCyclic(true);
				month.setCurrentItem(curmonth);

				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.YEAR, curyear);
				cal.set(Calendar.MONTH, curmonth);

				dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				day = (WheelView) view.findViewById(R.id.commonui_wheelview_day);
				String[] datesT = WheelUtil.getMonday(cal);
				day.setAdapter(new ArrayWheelAdapter<String>(datesT, datesT.length));
				day.setLabel(context.getText(R.string.today).toString());
				day.setCyclic(false);
				int index = WheelUtil.getArrayIndex(datesT, String.valueOf(curday));
				day.setCurrentItem(index);
			}

		} else {
			// The numeric adapter starts at 1, so day d sits at index d - 1.
			day.setAdapter(new NumericWheelAdapter(1, dateOfMonth, "%02d"));
			day.setLabel(context.getText(R.string.today).toString());
			day.setCyclic(true);
			day.setCurrentItem(curday - 1);
		}
		
		hours = (WheelView) view.findViewById(R.id.commonui_wheelview_hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel(context.getText(R.string.time_h).toString());
		hours.setCyclic(true);
		
		minutes = (WheelView) view.findViewById(R.id.commonui_wheelview_minute);
		minutes.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minutes.setLabel(context.getText(R.string.time_m).toString());
		minutes.setCyclic(true);
		
		senconds = (WheelView) view.findViewById(R.id.commonui_wheelview_sencond);
		senconds.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		senconds.setLabel(context.getText(R.string.time_s).toString());
		senconds.setCyclic(true);
		
		// set current time
		hours.setCurrentItem(curHours);
		minutes.setCurrentItem(curminutes);
		senconds.setCurrentItem(cursenconds);
		
		// add changing listener
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (wheel == year) {
					// Converts the index back to a year, for example index 50 becomes 1950.
					curyear = newValue + 1900;

					// Day 1 first, so that February 29th does not roll into March.
					cal.set(Calendar.DAY_OF_MONTH, 1);
					// Only the year changes here; cal keeps the month set most recently, so the
					// recomputed day list matches the shown year and month.
					cal.set(Calendar.YEAR, newValue + 1900);
				

					if (isOnlyDisplayMonday) {
						String[] dates = WheelUtil.getMonday(cal);
						day.setAdapter(null);
						day.setAdapter(new ArrayWheelAdapter<String>(dates, dates.length));
						// A new month's Monday list is loaded, so the first Monday is selected and
						// curday takes its number.
						curday = Integer.parseInt(dates[0]);
						day.setCurrentItem(0);
					} else {
						dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
						day.setAdapter(null);
						day.setAdapter(new NumericWheelAdapter(1, dateOfMonth, "%02d"));
						// The chosen day number is kept across the month change by re-selecting
						// its index in the rebuilt adapter.
						day.setCurrentItem(curday - 1);
					}
				} else if (wheel == month) {
					// update days
					curmonth = newValue;

					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, newValue);


					if (isOnlyDisplayMonday) {
						String[] dates = WheelUtil.getMonday(cal);
						day.setAdapter(null);
						day.setAdapter(new ArrayWheelAdapter<String>(dates, dates.length));
						curday = Integer.parseInt(dates[0]);
						day.setCurrentItem(0);
					} else {
						dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
						day.setAdapter(null);
						day.setAdapter(new NumericWheelAdapter(1, dateOfMonth, "%02d"));
						day.setCurrentItem(curday - 1);
					}
				} else if (wheel == day) {

					if (isOnlyDisplayMonday) {
						// In Monday mode indices do not map to day numbers, so the number is
						// parsed from the adapter's item text.
						curday = Integer.parseInt(wheel.getAdapter().getItem(newValue));
					} else {
						curday = newValue + 1;
					}
				} else if (wheel == hours) {
					curHours = newValue;
				} else if (wheel == minutes) {
					curminutes = newValue;
				} else if (wheel == senconds) {
					cursenconds = newValue;
				}
				day.invalidate();

			}
		};
		// Must run after all six wheels are found, because setDEF_VISIBLE_ITEMS calls each of
		// them.
		setText_Size(text_Size);
		setDEF_VISIBLE_ITEMS(item_Num);
		setDate_Text_Color(date_text_color);
		setDate_Text_Size(date_text_size);
		setItem_Hight(item_height);
		setMark(tx, ty);

		
		year.addChangingListener(wheelListener);
		month.addChangingListener(wheelListener);
		day.addChangingListener(wheelListener);
		hours.addChangingListener(wheelListener);
		minutes.addChangingListener(wheelListener);
		senconds.addChangingListener(wheelListener);
		year.invalidate();
		month.invalidate();
		day.invalidate();
		hours.invalidate();
		minutes.invalidate();
		senconds.invalidate();
	}
	
	/**
	 * Pads a single-digit number with a leading zero, so "7" becomes "07" while "12" stays as it
	 * is. Non-numeric input throws NumberFormatException from parseInt.
	 */
	public String fillZero(String time) {
		String curTime;
		if (Integer.parseInt(time) < 10) {
			curTime = "0" + time;
		} else {
			curTime = time;
		}
		return curTime;
	}
	
	/**
	 * Commits the live selection, so the string getters then return the confirmed values, for
	 * example curmonth 2 gives monthString "03". The flag is set and cleared within this call, so
	 * the block always runs.
	 */
	public void positiveClick(){
		
		
		isdateCheckflag=true;
		oldyear=curyear;
		oldmonth=curmonth;
		oldday=curday;
		oldHours=curHours;
		oldminutes=curminutes;
		oldsenconds=cursenconds;
		if(isdateCheckflag){
			yearString = fillZero(String.valueOf(oldyear));
			monthString = fillZero(String.valueOf(oldmonth + 1));
			dayString = fillZero(String.valueOf(oldday));
			hourString = fillZero(String.valueOf(oldHours));
			minuteString = fillZero(String.valueOf(oldminutes));
			sencondString = fillZero(String.valueOf(oldsenconds));
			
			isdateCheckflag=false;
		}
		
	}
	/**
	 * Puts every wheel back to the last confirmed values, using the same offsets as init; in
	 * Monday mode the day is looked up among the Monday entries. Needs init to have run first.
	 */
	public void negativeClick(){
			year.setCurrentItem(oldyear - 1900);
			month.setCurrentItem(oldmonth);
			if (isOnlyDisplayMonday)
				day.setCurrentItem(WheelUtil.getArrayIndex(WheelUtil.getMonday(cal), String.valueOf(oldday)));
			else
				day.setCurrentItem(oldday - 1);
			hours.setCurrentItem(oldHours);
			minutes.setCurrentItem(oldminutes);
			senconds.setCurrentItem(oldsenconds);
	}


	/** 设置年  隐藏*/
	public void hideYear(){
		// GONE also frees the wheel's layout space. The hide and show methods all need init to
		// have run, or the wheel fields are null.
		year.setVisibility(View.GONE);
	}
	/** 设置月  隐藏*/
	public void hideMonth(){
		month.setVisibility(View.GONE);
	}
	/** 设置日  隐藏*/
	public void hideDay(){
		day.setVisibility(View.GONE);
	}
	/** 设置小时  隐藏*/
	public void hideHours(){
		hours.setVisibility(View.GONE);
	}
	/** 设置分钟  隐藏*/
	public void hideMitues(){
		minutes.setVisibility(View.GONE);
	}
	/** 设置秒钟  隐藏*/
	public void hideSeconds(){
		senconds.setVisibility(View.GONE);
	}

	/** 设置年  显示*/
	public void showYear(){
		year.setVisibility(View.VISIBLE);
	}
	/** 设置月  显示*/
	public void showMonth(){
		month.setVisibility(View.VISIBLE);
	}
	/** 设置日  显示*/
	public void showDay(){
		day.setVisibility(View.VISIBLE);
	}
	/** 设置小时  显示*/
	public void showHours(){
		hours.setVisibility(View.VISIBLE);
	}
	/** 设置分钟  显示*/
	public void showMitues(){
		minutes.setVisibility(View.VISIBLE);
	}
	/** 设置秒钟  显示*/
	public void showSeconds(){
		senconds.setVisibility(View.VISIBLE);
	}
	
	/** 设置wheel text 的大小*/
	public void setText_Size(float text_Size){
		
	}
	/** 设置显示子项个数*/
	public void setDEF_VISIBLE_ITEMS(int num){
		// Applies the same visible-item count to all six wheels, which need init to have run.
		year.setVisibleItems(num);
		month.setVisibleItems(num);
		day.setVisibleItems(num);
		hours.setVisibleItems(num);
		minutes.setVisibleItems(num);
		senconds.setVisibleItems(num);
	}
	/** 设置子项的高度*/
	public void setItem_Hight(int item_Hight){
		
	}
	/** 设置底部和label 的text size*/
	private void setDate_Text_Size(float size){
	  
	}
	/** 设置底部和label 的text color*/
	private void setDate_Text_Color(int size){
		
	}
	
	/**
	 * Receives tx and ty from init.
	 */
	private void setMark(float wet,float he){
		
	}
	
	//初始化日期时间
	public void initDate(int tempyear,int tempmonth,int tempday,int temphours,int tempminutes,int tempsenconds) {
		
		// A fresh Calendar is created before init, which sets its day, month and year from the
		// seeded values.
		cal = Calendar.getInstance();
		curyear = tempyear;
		curmonth = tempmonth;
		curday = tempday;
		curHours = temphours;
		curminutes = tempminutes;
		cursenconds = tempsenconds;
		
		// Seeding old* equal to cur* means a negativeClick before any positiveClick returns to
		// these initial values.
		oldyear = tempyear;
		oldmonth = tempmonth;
		oldday = tempday;
		oldHours = temphours;
		oldminutes = tempminutes;
		oldsenconds = tempsenconds;
		
		init(context);		
		// Attaches the view that init just inflated; call this method once, and use refreshDate
		// afterwards.
		addView(view);
	}
	
	public void refreshDate(int tempyear,int tempmonth,int tempday,int temphours,int tempminutes,int tempsenconds) {
		
		// init inflates a new view on each call, so the previous one is removed first and only one
		// layout stays attached.
		if(view!=null){
			removeView(view);
		}
		
		cal = Calendar.getInstance();
		curyear = tempyear;
		curmonth = tempmonth;
		curday = tempday;
		curHours = temphours;
		curminutes = tempminutes;
		cursenconds = tempsenconds;
		
		oldyear = tempyear;
		oldmonth = tempmonth;
		oldday = tempday;
		oldHours = temphours;
		oldminutes = tempminutes;
		oldsenconds = tempsenconds;
		
		// Rebuilds all wheels and the listener from the new values, then attaches the new view.
		init(context);		
		addView(view);
	}
}
