/*
 * Shows sleep statistics for one day, one week or one month as a line chart plus labelled tip
 * fields. A segmented radio group picks the period, and changeViewTip relabels the tips, sets up
 * the calendar dialog, stores the mode in curindex and calls requestData. requestData clears the
 * chart, shows a spinning loading panel and sends an HTTP request, either for the current day date
 * or for the start and end of the current week or month. The reply comes through
 * onEventMainThread(HttpResponseEvent), which fills the chart through updataChart and
 * resetViewport, writes the tip values and hides the loading panel 2 seconds later. Calendar
 * dialog results and the left and right arrows change the per-mode date fields chosen by curindex
 * and then call requestData again.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MSleep;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MSleepOfday;
import com.valvitec.domainmodel.MUser;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DialogBack;
import com.valvitec.sport.tool.util.DialogBackMessage;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.actionbar.SegmentedRadioGroup;
import com.valvitec.sport.view.ScaleTextView;
import com.valvitec.sport.view.dialog.ActionSheetCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Acts as the listener for the period radio group and for the date text and arrow clicks. The two
 * onEventMainThread methods take HTTP replies and calendar dialog results; no method in this class
 * calls them.
 */
public class FragmentSleepData extends GBUSFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * 昨天数据
	 */
	private Date dayDate;
	/**
	 * 今天日期
	 */
	private Date weekDate;
	/**
	 * 用户信息
	 */
	private MUser user;
	/**
	 * TextView tip
	 */
	private TextView tv_tip1, tv_tip2, tv_tip3, tv_tip4, tv_tip5, tv_tip6;
	/**
	 * TextView tip_value
	 */
	private ScaleTextView tv_tip1_value, tv_tip2_value, tv_tip3_value, tv_tip4_value, tv_tip5_value, tv_tip6_value, tv_title_value;
	/**
	 * Holds the start and end sleep time tips (tip4 and tip5). It is visible only in day mode.
	 */
	private LinearLayout ll_more;
	/**
	 * 图表标题
	 */
	private TextView tv_title;
    /**
     * 标题日期
     */
    private TextView tv_curDate;
	/**
	 * 日期选择对话框
	 */
	private ActionSheetCalendar mCalendarDialog;
	/**
	 * Shared scratch Calendar used to find the first and last day of a month. Each use calls
	 * setTime first, so no earlier state carries over.
	 */
	private Calendar calendar;
	/**
	 * 加载语句
	 */
	private TextView tv_lodding;
	/**
	 * 加载时旋转的图片
	 */
	private ImageView img_lodding;
	/**
	 * 加载时旋转图片动画
	 */
	private RotateAnimation refreshingAnimation;
	/**
	 * 显示加载 数据的容器
	 */
	private LinearLayout ll_lodding;
	/**
	 * The single chart. updataChart replaces its data on every load and on every reply.
	 */
	private LineChartView lcv_data;
	/**
	 * Loaded from resources in initView. time is the scale string, time_h and time_m follow the
	 * hour and minute numbers, and day follows day counts.
	 */
	private String time,time_h,time_m,day;

	public List<Map<String, Object>> list = new ArrayList<>();

	/**
	 * 标志tabitem Type 0天 1周 2月
	 */
	private int curindex = 0;
	/**
	 * The period currently chosen in each mode, kept separately so switching tabs brings back that
	 * tab's last choice. Day requests send curDayDate. Week and month requests send their Start
	 * and End pair. The *Date fields are passed to the dialog as its selection.
	 */
	private Date curDayDate = null;
	private Date curWeekDate = null;
	private Date curMonthDate = null;
	private Date curWeekStart = null;
	private Date curWeekEnd = null;
	private Date curMonthStart = null;
	private Date curMonthEnd = null;
	/**
	 * Text shown in tv_curDate for each mode. changeViewTip restores it when the tab changes.
	 */
	private String curDayStr = "";
	private String curWeekStr = "";
	private String curMonthStr = "";

	private SegmentedRadioGroup srg_changetime;

	private List<Integer> referencelist = new ArrayList<Integer>();

	/**
	 * Hides the loading panel. Each HTTP reply posts it with a 2000 ms delay.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			ll_lodding.setVisibility(View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The loaded animation is cast to RotateAnimation, so R.anim.rotating must define a rotate
		// animation.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(inflater.getContext(), R.anim.rotating);//加载旋转图片动画
		// A linear interpolator spins the loading image at a constant speed instead of easing in
		// and out.
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
		this.user = BaseActivity.m_user;
		View view = inflater.inflate(R.layout.fragment_count_data, container, false);
		calendar = Calendar.getInstance();
		weekDate = new Date(System.currentTimeMillis());
		calendar.setTime(weekDate);
		// Calendar is lenient by default, so on the 1st of a month day - 1 is 0, which rolls back
		// to the last day of the previous month; for example March 1 becomes the last day of
		// February.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - 1);
		dayDate = calendar.getTime();
        curDayStr=MUtils.getDateString(getResources(),dayDate,null,0);
		// Index 0 is the first day and index 1 the last day of the week that contains weekDate.
		List<Date> list = MUtils.getYearWeekFirstAndEndDay(weekDate);
        curMonthStr=MUtils.getDateString(getResources(),weekDate,null,1);
		curWeekStart = list.get(0);
		curWeekEnd = list.get(1);
		// Resets to now, because the earlier step moved the calendar back one day. Setting day 1
		// and then getActualMaximum gives the month's first and last day, for example the 29th in
		// a leap-year February; the time of day stays as it was.
		calendar.setTime(weekDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		curMonthStart = calendar.getTime();
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		curMonthEnd = calendar.getTime();
		curWeekStr = MUtils.getDateString(getResources(),curWeekStart,curWeekEnd,0);
		curMonthStr = MUtils.getDateString(getResources(),weekDate,null,1);
		// Each mode starts on its default period; later dialog and arrow actions overwrite these
		// fields.
		curDayDate = dayDate;
		curWeekDate = weekDate;
		curMonthDate = weekDate;
		mCalendarDialog = new ActionSheetCalendar(getActivity(),1);
		// Called last because checking the day button in initView can fire onCheckedChanged. That
		// path reads mCalendarDialog and the cur* date fields, so they must already be set.
		initView(view);
		return view;
	}

	private void initView(View view) {
		time = getString(R.string.h_m);
		time_h = getString(R.string.time_h);
		time_m = getString(R.string.time_m);
		day = getString(R.string.day);


		lcv_data = (LineChartView) view.findViewById(R.id.chart_top);
		// Selection must be on for the labels-only-for-selected setting in updataChart to show a
		// value. Scrolling is on so a series wider than the current viewport can be panned.
		lcv_data.setValueSelectionEnabled(true);
		lcv_data.setZoomEnabled(false);
		lcv_data.setScrollEnabled(true);

		ll_lodding = (LinearLayout) view.findViewById(R.id.ll_lodding);
		img_lodding = (ImageView) view.findViewById(R.id.img_lodding);
		tv_lodding = (TextView) view.findViewById(R.id.tv_lodding);

		tv_title = (TextView) view.findViewById(R.id.tv_linechart_title);
		tv_title_value = (ScaleTextView) view.findViewById(R.id.tv_linechart_title_value);
		tv_title_value.setScaleStr(time);

		tv_tip1 = (TextView) view.findViewById(R.id.tv_tip1);
		tv_tip1_value = (ScaleTextView) view.findViewById(R.id.tv_tip1_value);

		tv_tip2 = (TextView) view.findViewById(R.id.tv_tip2);
		tv_tip2_value = (ScaleTextView) view.findViewById(R.id.tv_tip2_value);

		tv_tip3 = (TextView) view.findViewById(R.id.tv_tip3);
		tv_tip3_value = (ScaleTextView) view.findViewById(R.id.tv_tip3_value);

		ll_more = (LinearLayout) view.findViewById(R.id.ll_tips_more);

		tv_tip4 = (TextView) view.findViewById(R.id.tv_tip4);
		tv_tip4_value = (ScaleTextView) view.findViewById(R.id.tv_tip4_value);

		tv_tip5 = (TextView) view.findViewById(R.id.tv_tip5);
		tv_tip5_value = (ScaleTextView) view.findViewById(R.id.tv_tip5_value);

		tv_tip6 = (TextView) view.findViewById(R.id.tv_tip6);
		tv_tip6_value = (ScaleTextView) view.findViewById(R.id.tv_tip6_value);
		// INVISIBLE rather than GONE, so the sixth tip's slot stays empty but keeps its space in
		// the layout.
		view.findViewById(R.id.rl_msg6_container).setVisibility(View.INVISIBLE);

		tv_curDate = (TextView) view.findViewById(R.id.tv_curdate);
		// All three views share onClick, which tells them apart by view id.
		tv_curDate.setOnClickListener(this);
		view.findViewById(R.id.img_left_arrow).setOnClickListener(this);
		view.findViewById(R.id.img_right_arrow).setOnClickListener(this);
		
		srg_changetime = (SegmentedRadioGroup) view.findViewById(R.id.srg_change_time);
		// The listener is registered before the day button is checked, so the first check relabels
		// the tips and starts the first load.
		srg_changetime.setOnCheckedChangeListener(this);
		((RadioButton)view.findViewById(R.id.rb_select_day)).setChecked(true);

		// Draws an empty chart with no axis labels so the view has data before any reply arrives.
		updataChart(null,null,0,false);

		
	}

	/**
	 * Builds a one-line chart from values. A null values gives an empty line, and a null
	 * axisValues gives a bottom axis with no labels. needH is passed to the line as is: true for
	 * week and month, false for day. maxvalue and the point count decide the viewport.
	 */
	private void updataChart(List<PointValue> values,List<AxisValue> axisValues,long maxvalue,boolean needH){
		List<Line> lines = new ArrayList<Line>();
        if(values==null)
            values = new ArrayList<PointValue>();
		Line line = new Line(values);
        line.setNeedH(needH);
        line.setPointStrokeWidth(5);
		// setCubic draws a smoothed curve through the points instead of straight segments.
		line.setColor(getResources().getColor(R.color.datacenter_count)).setCubic(true);
		line.setFilled(true);
		line.setHasLabels(true);
		// Point labels appear only on the point the user selects.
		line.setHasLabelsOnlyForSelected(true);
		line.setStrokeWidth(1);
        line.setShape(ValueShape.STROKECIRCLE);
		lines.add(line);
		LineChartData lineData = new LineChartData(lines);

        Axis axis = new Axis();
        if(axisValues!=null)
            axis = new Axis(axisValues);
		lineData.setAxisXBottom(axis.setHasLines(false));
		// No left axis is drawn; values are read from the selected point's label.
		lineData.setAxisYLeft(null);
		lcv_data.setLineChartData(lineData);
		
		// Uses values.size(), which is 0 and not a null failure when the caller passed null.
		resetViewport(maxvalue,values.size());	
	}
	
	
	/**
	 * Sets the full range to x from 0 to the last point index and y from 0 to a top with headroom.
	 * For 15 or more points, only the left half is shown and the rest is reached by scrolling.
	 */
	private void resetViewport(long maxvalue,int bottomindex) {
		// Reset viewport height range to (0,100)
		final Viewport v = new Viewport();
		// Values under 100 get a fixed top of 100; for example a day of turn counts peaking at 12
		// still uses 0 to 100.
		if (100 > maxvalue) {
			v.top = 100;
		} else {
			// Adds 10 percent headroom using integer division; for example 480 gives 480 + 48 =
			// 528 and 105 gives 105 + 10 = 115.
			v.top = maxvalue / 10 +maxvalue;
		}
		v.bottom = 0;
		v.left = 0;
        // The right edge is the last point's x index, so 7 points give 6. An empty series stays at
        // 0 instead of -1.
        bottomindex = bottomindex==0?0:bottomindex-1;
		v.right = bottomindex;
        lcv_data.setMaximumViewport(v);
		
		// For example a 7-day week has right edge 6, so the whole week is shown.
		if (bottomindex<15) {
			lcv_data.setCurrentViewport(v);
		}else {
			// For example a 31-day month has right edge 30, so the current viewport covers 0 to 15
			// and the rest is reached by scrolling.
			Viewport tempViewport = new Viewport(lcv_data.getMaximumViewport());
			float dx = tempViewport.width()/2;
			tempViewport.right = dx;
			lcv_data.setCurrentViewport(tempViewport);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every change of checked button reloads, including the programmatic check in initView.
		changeViewTip(checkedId);
		
	}

	/**
	 * Dispatches on event.what. A new Handler is built on each call for the thread this method
	 * runs on, and it schedules the hiding of the loading panel.
	 */
	public void onEventMainThread(HttpResponseEvent event) {
		MHttp http ;
		Handler handler = new Handler();
		switch (event.what) {
			//获取一天的睡眠数据
			case HTTP_SLEEP_GETRECORD:
                // Reply for a single day. On success the chart plots turn counts over the night,
                // and the tips show sleep phase durations and start and end times.
                if(event.isSuccess){
                    http = (MHttp) event.obj;
                    // Posted before the check, so the loading panel is hidden 2 s later even when
                    // the response is refused or carries no data and the fail icon is shown.
                    handler.postDelayed(runnable, 2000);
                    if(!http.ret || http.obj==null){
                        img_lodding.clearAnimation();
                        img_lodding.setImageResource(R.drawable.refresh_fail);
                        tv_lodding.setText(getString(R.string.loading_fail));
                        return;
                    }
                    // startTime and endTime fill the start and end tips as hours and minutes.
                    // SimpleDateFormat uses the device's default locale and time zone.
                    MSleepDaily mSleepDaily = (MSleepDaily) http.obj;
                    SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm");
                    tv_tip4_value.setText(TimeFormat.format(mSleepDaily.startTime));
                    tv_tip5_value.setText(TimeFormat.format(mSleepDaily.endTime));

                    List<PointValue> values = new ArrayList<>();
                    List<AxisValue> axisValues = new ArrayList<>();
                    ArrayList<MSleepDetails> datalist = mSleepDaily.sleeps;
                    // One point per detail record: x is the index, y is turnOver, and the axis
                    // label is that record's createDate as HH:mm. maxvalue tracks the largest
                    // turnOver, so 3, 12, 7 gives 12.
                    int num = datalist.size();
                    int maxvalue = 0;
                    for (int i = 0;i<num;i++) {
                        MSleepDetails one = datalist.get(i);
                        values.add(new PointValue(i, one.turnOver));
                        if (maxvalue < one.turnOver) {
                            maxvalue = one.turnOver;
                        }
                        axisValues.add(new AxisValue(i, TimeFormat.format(one.createDate).toCharArray()));
                    }
                    // needH is false for day data.
                    updataChart(values,axisValues,maxvalue,false);
                    // When the summary is null, the tips keep the zero text that requestData set
                    // before the request.
                    MSleep sleep = mSleepDaily.getSleep();
                    if(sleep!=null){
                        // The total is split into whole hours and the remaining minutes, for
                        // example 455 gives 7 and 35. Negative parts are shown as 0.
                        int hours = (int) (sleep.TotalSleepDuration/60);
                        int minutes = (int) (sleep.TotalSleepDuration%60);
                        hours = hours>0?hours:0;
                        String str = String.valueOf(hours)+time_h;
                        minutes = minutes>0?minutes:0;
                        str += String.valueOf(minutes)+time_m;
                        tv_title_value.setText(str);
                        // Rems, NRems and Wakup are split into hours and minutes the same way,
                        // without the clamp to 0.
                        str = String.valueOf(sleep.Rems/60)+time_h+String.valueOf(sleep.Rems%60)+time_m;
                        tv_tip1_value.setText(str);
                        str = String.valueOf(sleep.NRems/60)+time_h+String.valueOf(sleep.NRems%60)+time_m;
                        tv_tip2_value.setText(str);
                        str = String.valueOf(sleep.Wakup/60)+time_h+String.valueOf(sleep.Wakup%60)+time_m;
                        tv_tip3_value.setText(str);
                    }
                }else{
                    // Failed request: the spinner stops, the fail icon and text show, and the
                    // panel is hidden after 2 s.
                    img_lodding.clearAnimation();
                    img_lodding.setImageResource(R.drawable.refresh_fail);
                    tv_lodding.setText(getString(R.string.loading_fail));
                    handler.postDelayed(runnable, 2000);
                }

                break;
			// Reply for a week or a month: one MSleepOfday per day, plotted as minutes of sleep
			// with MM.dd labels.
			case HTTP_SLEEP_GETRECORDS:
                if(event.isSuccess){
                    http = (MHttp) event.obj;
                    handler.postDelayed(runnable, 2000);
                    if(!http.ret || http.obj==null){
                        img_lodding.clearAnimation();
                        img_lodding.setImageResource(R.drawable.refresh_fail);
                        tv_lodding.setText(getString(R.string.loading_fail));
                        return;
                    }
                    List<MSleepOfday> list = (List<MSleepOfday>) http.obj;
                    List<PointValue>values = new ArrayList<>();
                    List<AxisValue> axisValues = new ArrayList<>();
                    SimpleDateFormat TimeFormat = new SimpleDateFormat("MM.dd");
                    // long values, so summing a month of minutes and computing the headroom cannot
                    // overflow int.
                    long totalsleeptime = 0,maxvalue =0;
                    int gtnum = 0,ltnum=0;
                    int daynum = list.size();
                    for (int i=0;i<daynum;i++) {
                        MSleepOfday sleepOfday = list.get(i);
                        totalsleeptime += sleepOfday.offsetMinutes;
                        long hours = sleepOfday.offsetMinutes/60;
                        if(maxvalue<sleepOfday.offsetMinutes){
                            maxvalue=sleepOfday.offsetMinutes;
                        }
                        // offsetMinutes is in minutes, so integer division by 60 gives whole
                        // hours. A day counts as 8 hours or more from 480 minutes: 479 gives 7 and
                        // goes to ltnum. Every day falls in exactly one of the two counts.
                        if(hours>=8){
                            gtnum++;
                        }else{
                            ltnum++;
                        }
                        // Negative minutes are plotted as 0, while the total above adds the raw
                        // value.
                        values.add(new PointValue(i, sleepOfday.offsetMinutes>0?sleepOfday.offsetMinutes:0));
                        axisValues.add(new AxisValue(i, TimeFormat.format(sleepOfday.startDate).toCharArray()));
                    }
                    // needH is true for week and month data.
                    updataChart(values,axisValues,maxvalue,true);
                    long hours,minutes;
                    // Also covers an empty list: with daynum 0 the total stays 0, so the average
                    // division below is never reached with a zero divisor.
                    if(0==totalsleeptime){
                        tv_title_value.setText(String.valueOf(0)+time_h+0+time_m);
                        tv_tip1_value.setText(String.valueOf(0)+time_h+0+time_m);
                    }else{
                        // For example 7 days totalling 2940 minutes show 49 h 0 m, and the average
                        // 2940 / 7 = 420 shows 7 h 0 m. Integer division truncates, so 2945 also
                        // averages to 420.
                        hours = totalsleeptime/60;
                        minutes = totalsleeptime%60;
                        String str = String.valueOf(hours>0?hours:0)+time_h;
                        str += String.valueOf(minutes>0?minutes:0)+time_m;
                        tv_title_value.setText(str);
                        // totalsleeptime is reused here to hold the per-day average.
                        totalsleeptime = totalsleeptime/daynum;
                        hours = totalsleeptime/60;
                        minutes = totalsleeptime%60;
                        str = String.valueOf(hours>0?hours:0)+time_h;
                        str += String.valueOf(minutes>0?minutes:0)+time_m;
                        tv_tip1_value.setText(str);
                    }

                    // Day counts at or above 8 hours and below 8 hours, each followed by the day
                    // suffix.
                    tv_tip2_value.setText(String.valueOf(gtnum)+day);
                    tv_tip3_value.setText(String.valueOf(ltnum)+day);

                }else{
                    // Same failure display as the day branch.
                    img_lodding.clearAnimation();
                    img_lodding.setImageResource(R.drawable.refresh_fail);
                    tv_lodding.setText(getString(R.string.loading_fail));
                    handler.postDelayed(runnable, 2000);
                }
			break;

		default:
			break;
		}
	}
	
	/**
	 * Resets the chart and title to zero, starts the loading spinner and then sends one request
	 * for the mode in curindex. Replies arrive later through onEventMainThread. The tips show zero
	 * placeholders until then and keep them if the reply fails.
	 */
	public void requestData(){
		updataChart(new ArrayList<PointValue>(), null, 0, false);
        tv_title_value.setText(String.valueOf(0)+time_h+0+time_m);
		
		ll_lodding.setVisibility(View.VISIBLE);
		img_lodding.setImageResource(R.drawable.refreshing);
		img_lodding.startAnimation(refreshingAnimation);
		tv_lodding.setText(getString(R.string.loading));

		// Week and month send a two-element list, start first and end second, which is the order
		// the request expects. Day sends a single Date.
		List<Date> list = new ArrayList<Date>();
		switch(curindex){
            case 0:
                // In day mode all three tips show durations. Week and month switch tip2 and tip3
                // to the day scale because they show day counts.
                tv_tip1_value.setScaleStr(time);
                tv_tip2_value.setScaleStr(time);
                tv_tip3_value.setScaleStr(time);

                tv_tip1_value.setText(String.valueOf(0)+time_h+0+time_m);
                tv_tip2_value.setText(String.valueOf(0)+time_h+0+time_m);
                tv_tip3_value.setText(String.valueOf(0)+time_h+0+time_m);

                // Placeholders for the start and end times until the day reply arrives.
                tv_tip4_value.setText("00:00");
                tv_tip5_value.setText("00:00");

                sendHttpRequest(HttpMessage.HTTP_SLEEP_GETRECORD, curDayDate);

                break;
            case 1:
                tv_tip1_value.setScaleStr(time);
                tv_tip2_value.setScaleStr(day);
                tv_tip3_value.setScaleStr(day);

                tv_tip1_value.setText(String.valueOf(0)+time_h+0+time_m);
                tv_tip2_value.setText(String.valueOf(0)+day);
                tv_tip3_value.setText(String.valueOf(0)+day);

                list.add(curWeekStart);
                list.add(curWeekEnd);
                sendHttpRequest(HttpMessage.HTTP_SLEEP_GETRECORDS, list);
                break;

            case 2:
                tv_tip1_value.setScaleStr(time);
                tv_tip2_value.setScaleStr(day);
                tv_tip3_value.setScaleStr(day);

                tv_tip1_value.setText(String.valueOf(0)+time_h+0+time_m);
                tv_tip2_value.setText(String.valueOf(0)+day);
                tv_tip3_value.setText(String.valueOf(0)+day);

                list.add(curMonthStart);
                list.add(curMonthEnd);
                sendHttpRequest(HttpMessage.HTTP_SLEEP_GETRECORDS, list);
                break;

            default:
                break;
        }

        }
	
	/**
	 * Relabels the title and tips for the chosen period. It points the calendar dialog at that
	 * mode, its limit and its last selection, restores the mode's date text and sets curindex
	 * before reloading. An unknown id changes nothing but still reloads with the old curindex.
	 */
	private void changeViewTip(int checkedId){
		switch (checkedId) {
		case R.id.rb_select_day://当天数据
            ll_more.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.sleep);
            tv_tip1.setText(R.string.deep_sleep_time);
            tv_tip2.setText(R.string.qian_sleep_time);
            tv_tip3.setText(R.string.total_time);
            tv_tip4.setText(R.string.start_sleep_time);
            tv_tip5.setText(R.string.end_sleep_time);

            mCalendarDialog.setMode(ActionSheetCalendar.Mode.SELECTDAY);
            // Day and month selections are limited to dayDate, and week to weekDate.
            mCalendarDialog.setLimitDate(dayDate);
            mCalendarDialog.setSelectDate(curDayDate);
            tv_curDate.setText(curDayStr);

            // Must be set before requestData at the end of this method, which branches on
            // curindex.
            curindex = 0;

            break;
		case R.id.rb_select_week://周数据
            ll_more.setVisibility(View.GONE);
            tv_title.setText(R.string.week_sleep);
            tv_tip1.setText(R.string.per_day_sleep);
            tv_tip2.setText(R.string.morethan_8h);
            tv_tip3.setText(R.string.not_enough_8h);

            mCalendarDialog.setMode(ActionSheetCalendar.Mode.SELECTWEEK);
            mCalendarDialog.setLimitDate(weekDate);
            mCalendarDialog.setSelectDate(curWeekDate);
            tv_curDate.setText(curWeekStr);

            curindex = 1;

            break;
		case R.id.rb_select_month://月数据
            ll_more.setVisibility(View.GONE);
            tv_title.setText(R.string.month_sleep);
            tv_tip1.setText(R.string.per_day_sleep);
            tv_tip2.setText(R.string.morethan_8h);
            tv_tip3.setText(R.string.not_enough_8h);

            mCalendarDialog.setMode(ActionSheetCalendar.Mode.SELECTMONTH);
            mCalendarDialog.setLimitDate(dayDate);
            mCalendarDialog.setSelectDate(curMonthDate);

            tv_curDate.setText(curMonthStr);

            curindex = 2;

            break;
		default:
			break;
		}
       // The date text width can change with the period, so the layout is requested again.
       tv_curDate.requestLayout();
		requestData();
	}


    /**
     * Handles only calendar value results whose map holds a "sleep" entry. The list must hold at
     * least three dates: the selected date, the range start and the range end. Day mode uses only
     * the selected date, week uses all three, and month works out its own range.
     */
    public void onEventMainThread(DialogBack back){
        if (back.message == DialogBackMessage.DIALOG_GETCALENDAR_VALUE) {
                Map<String,List<Date>> valueList = (Map<String, List<Date>>) back.obj;
                if(valueList.containsKey("sleep")){
                    List<Date> list = valueList.get("sleep");
                    if(valueList!=null){
                        Date down = list.get(0);
                        Date start = list.get(1);
                        Date end = list.get(2);
                        switch (curindex){
                            case 0:
                                curDayDate = down;
                                curDayStr=MUtils.getDateString(getResources(),down,null,0);
                                tv_curDate.setText(curDayStr);
                                break;
                            case 1:
                                curWeekDate = down;
                                curWeekStart = start;
                                curWeekEnd = end;
                                curWeekStr=MUtils.getDateString(getResources(),start,end,0);
                                tv_curDate.setText(curWeekStr);
                                break;
                            case 2:
                                curMonthDate = down;
                                // A month range always runs from the 1st to the last day of the
                                // selected date's month; for example any April date gives the 1st
                                // to the 30th.
                                calendar.setTime(down);
                                calendar.set(Calendar.DAY_OF_MONTH, 1);
                                curMonthStart = calendar.getTime();
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                curMonthEnd = calendar.getTime();
                                curMonthStr = MUtils.getDateString(getResources(),down,null,1);
                                tv_curDate.setText(curMonthStr);
                                break;
                            default:
                                break;
                        }
                        tv_curDate.requestLayout();
                        requestData();
                    }
                }
        }
    }

    /**
     * Tapping the date text only toggles the dialog. The arrows ask the dialog for the previous or
     * next period and copy that date into the current mode's fields.
     */
    @Override
    public void onClick(View v) {
        Date temp = null;
        switch (v.getId()){
            case R.id.tv_curdate:
                if(mCalendarDialog.isShowing()){
                    mCalendarDialog.dismiss();
                }else{
                    mCalendarDialog.show();
                }
                // Returns so that opening or closing the dialog does not reload data.
                return;
            case R.id.img_left_arrow:
                switch (curindex) {
                    case 0:
                        // A null from the dialog leaves the date unchanged and returns without
                        // reloading.
                        temp = mCalendarDialog.leftArrow();
                        if(temp!=null){
                            curDayDate = temp;
                            curDayStr=MUtils.getDateString(getResources(),curDayDate,null,0);
                            tv_curDate.setText(curDayStr);
                        }else{
                            return;
                        }
                        break;
                    case 1:
                        temp = mCalendarDialog.leftArrow();
                        if(temp!=null){
                            curWeekDate = temp;
                            // The week range is recomputed from the returned date with MUtils, not
                            // taken from the dialog as the calendar result path does.
                            List<Date>list = MUtils.getYearWeekFirstAndEndDay(curWeekDate);
                            curWeekStart=list.get(0);
                            curWeekEnd=list.get(1);
                            curWeekStr=MUtils.getDateString(getResources(),curWeekStart,curWeekEnd,0);
                            tv_curDate.setText(curWeekStr);
                        }else{
                            return;
                        }
                        break;

                    case 2:
                        temp = mCalendarDialog.leftArrow();
                        if(temp!=null) {
                            curMonthDate = temp;
                            // Same first-to-last-day computation as the dialog result path, on the
                            // shared calendar.
                            calendar.setTime(curMonthDate);
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            curMonthStart = calendar.getTime();
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            curMonthEnd = calendar.getTime();
                            curMonthStr = MUtils.getDateString(getResources(),curMonthDate,null,1);
                            tv_curDate.setText(curMonthStr);
                        }else{
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.img_right_arrow:
                switch (curindex) {
                    case 0:
                        temp = mCalendarDialog.RightArrow();
                        if(temp!=null){
                            curDayDate = temp;
                            curDayStr=MUtils.getDateString(getResources(),curDayDate,null,0);
                            tv_curDate.setText(curDayStr);
                        }else{
                            return;
                        }
                        break;
                    case 1:
                        temp = mCalendarDialog.RightArrow();
                        if(temp!=null){
                            curWeekDate = temp;
                            List<Date>list = MUtils.getYearWeekFirstAndEndDay(curWeekDate);
                            curWeekStart=list.get(0);
                            curWeekEnd=list.get(1);
                            curWeekStr=MUtils.getDateString(getResources(),curWeekStart,curWeekEnd,0);
                            tv_curDate.setText(curWeekStr);
                        }else{
                            return;
                        }
                        break;
                    case 2:
                        temp = mCalendarDialog.RightArrow();
                        if(temp!=null) {
                            curMonthDate = temp;
                            calendar.setTime(curMonthDate);
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            curMonthStart = calendar.getTime();
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            curMonthEnd = calendar.getTime();
                            curMonthStr = MUtils.getDateString(getResources(), curMonthDate, null, 1);
                            tv_curDate.setText(curMonthStr);
                        }else{
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // Reached after an arrow moved the date and also for an unhandled id. The date text is
        // laid out again and the data reloaded.
        tv_curDate.requestLayout();
        requestData();
    }
}
