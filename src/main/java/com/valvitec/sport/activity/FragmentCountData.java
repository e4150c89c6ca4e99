/*
 * Shows a person's step history on a line chart for one day, one week or one month, with totals,
 * averages and goal figures beneath it. The segmented radio group sets curindex, and
 * changeViewTip, the calendar dialog result and the arrow buttons update that period's date fields
 * before calling requestData. requestData clears the screen, shows a spinning loading overlay and
 * sends the first HTTP request. Replies arrive in onEventMainThread: for a day the record reply
 * draws the chart and then asks for the day's task; for a week or month the task reply fills
 * referencelist and then asks for the records that updataUI draws.
 */
package com.valvitec.sport.activity;

import android.content.res.Resources;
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

import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DialogBack;
import com.valvitec.sport.tool.util.DialogBackMessage;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.tool.util.actionbar.SegmentedRadioGroup;
import com.valvitec.sport.view.ScaleTextView;
import com.valvitec.sport.view.dialog.ActionSheetCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class FragmentCountData extends GBUSFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private LineChartView lcv_data;
	private TextView tv_title, tv_title_value;
	private TextView tv_tip1, tv_tip2, tv_tip3;
	/**
	 * The value views receive their unit suffix through setScaleStr in requestData, matching the
	 * unit text appended to their numbers.
	 */
	private ScaleTextView tv_tip1_value, tv_tip2_value, tv_tip3_value;
	private TextView tv_tip4, tv_tip5, tv_tip6;
	private ScaleTextView tv_tip4_value, tv_tip5_value, tv_tip6_value;
	private SegmentedRadioGroup srg_changetime;
	private TextView tv_curDate;
	private LinearLayout ll_more;// 图表下方提示信息
	private LinearLayout ll_lodding;
	private ImageView img_lodding;
	private TextView tv_lodding;
	private MUser user;
	/**
	 * Unit strings loaded once in initView and appended to every number shown in the tip views.
	 */
	private String walk, day, km, kcal;
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Chooses the axis label format, the summary texts, the request sent by requestData and which
	 * tip view updataTitleUI writes. It is changed only in changeViewTip.
	 */
	private int curindex = 0;// 日：0，周：1，月：2

	/**
	 * The date picked inside each mode. curWeekDate and curMonthDate are handed back to the
	 * calendar dialog as its selection when the mode is switched.
	 */
	private Date curDayDate = null;
	private Date curWeekDate = null;
	private Date curMonthDate = null;
	/**
	 * Inclusive query ranges for the week and month requests. Each end is replaced by dayDate
	 * whenever getDateSpace(end, dayDate) is positive.
	 */
	private Date curWeekStart = null;
	private Date curWeekEnd = null;
	private Date curMonthStart = null;
	private Date curMonthEnd = null;

	/**
	 * Per-mode label texts, so switching modes restores the last range shown for that mode.
	 */
	private String curDayStr = "";
	private String curWeekStr = "";
	private String curMonthStr = "";
	/**
	 * Shared scratch calendar; every use calls setTime first, so no earlier value leaks into a
	 * month range.
	 */
	private Calendar calendar;
	/**
	 * The latest date the screen works with, computed once in onCreateView. The calendar dialog
	 * gets it as its limit in every mode.
	 */
	private Date dayDate;
	private ActionSheetCalendar mCalendarDialog;

	/**
	 * Maps a date string from MUtils.getDateString to whether that day's task was finished. It is
	 * filled by the HTTP_TASK_GETTASKS reply and read by updataUI to build each point's reference
	 * flag.
	 */
	private Map<String, Boolean> referencelist = new HashMap<String, Boolean>();

	private RotateAnimation refreshingAnimation;// 加载动画

	/**
	 * Builds the date state before the views are wired, because initView checks the day button and
	 * that can reach changeViewTip, which reads these dates and mCalendarDialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				inflater.getContext(), R.anim.rotating);
		// A linear interpolator makes the loading icon spin at a constant speed instead of easing
		// in and out.
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		refreshingAnimation.setInterpolator(linearInterpolator);

		user = BaseActivity.m_user;
		View view = inflater.inflate(R.layout.fragment_count_data, container,
				false);
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Calendar is lenient by default, so on the first of a month setting DATE to 0 rolls back
		// to the last day of the previous month.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DATE, day - 1);
		dayDate = calendar.getTime();
		curDayStr = MUtils.getDateString(getResources(), dayDate, null, 0);

		// The first two entries of the returned list are used as the start and end of the week
		// that contains dayDate.
		List<Date> list = MUtils.getYearWeekFirstAndEndDay(dayDate);
		curMonthStr = MUtils.getDateString(getResources(), dayDate, null, 1);
		curWeekStart = list.get(0);
		curWeekEnd = list.get(1);
		if (MUtils.getDateSpace(curWeekEnd, dayDate) > 0) {
			curWeekEnd = dayDate;
		}
		// Setting DAY_OF_MONTH to 1 and then to getActualMaximum gives the month's first and last
		// day. In a 30-day month that is day 1 and day 30, and the time of day is kept.
		calendar.setTime(dayDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		curMonthStart = calendar.getTime();
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DATE));
		curMonthEnd = calendar.getTime();
		if (MUtils.getDateSpace(curMonthEnd, dayDate) > 0) {
			curMonthEnd = dayDate;
		}
		curWeekStr = MUtils.getDateString(getResources(), curWeekStart,
				curWeekEnd, 0);
		curMonthStr = MUtils.getDateString(getResources(), dayDate, null, 1);

		// All three modes start on the same date, so the first week and month shown are the ones
		// containing dayDate.
		curDayDate = dayDate;
		curWeekDate = dayDate;
		curMonthDate = dayDate;
		mCalendarDialog = new ActionSheetCalendar(getActivity(), 0);
		initView(view);

		return view;
	}

	/**
	 * Looks up the views, registers this fragment as click and checked-change listener, enables
	 * chart scrolling, selects day mode and draws an empty chart.
	 */
	private void initView(View view) {
		walk = getString(R.string.walk);
		day = getString(R.string.day);
		km = getString(R.string.km);
		kcal = getString(R.string.kcal);

		lcv_data = (LineChartView) view.findViewById(R.id.chart_top);
		ll_lodding = (LinearLayout) view.findViewById(R.id.ll_lodding);
		img_lodding = (ImageView) view.findViewById(R.id.img_lodding);
		tv_lodding = (TextView) view.findViewById(R.id.tv_lodding);

		lcv_data.setValueSelectionEnabled(true);
		lcv_data.setScrollEnabled(true);
		tv_title = (TextView) view.findViewById(R.id.tv_linechart_title);
		tv_title_value = (TextView) view
				.findViewById(R.id.tv_linechart_title_value);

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
		tv_curDate = (TextView) view.findViewById(R.id.tv_curdate);
		tv_curDate.setOnClickListener(this);
		view.findViewById(R.id.img_left_arrow).setOnClickListener(this);
		view.findViewById(R.id.img_right_arrow).setOnClickListener(this);

		lcv_data.setZoomEnabled(true);
		lcv_data.setScrollEnabled(true);
		lcv_data.setContainerScrollEnabled(true,
				ContainerScrollType.HORIZONTAL);

		srg_changetime = (SegmentedRadioGroup) view
				.findViewById(R.id.srg_change_time);
		// The listener is registered before the button is checked, so the initial check runs
		// changeViewTip and starts the first request.
		srg_changetime.setOnCheckedChangeListener(this);
		RadioButton rb = (RadioButton) view
				.findViewById(R.id.rb_select_day);
		rb.setChecked(true);

		// An empty list draws an empty chart with a viewport 100 high and 0 wide, and sets zero
		// totals.
		updataUI(new ArrayList<MCounter>());

	}

	/**
	 * Builds one line with a point at x = i and y = steps for each counter, plus a matching axis
	 * label and completion flag at the same index. It sums steps, distance and calories, sets the
	 * chart and viewport, then writes the summary texts for the current mode.
	 */
	private void updataUI(List<MCounter> listcounter) {

		int numValues;
		numValues = listcounter.size();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		long maxvalue = 0;
		long totalmileage = 0;
		int totalkcal = 0;
		int totalcounter = 0;
		List<Boolean> referlist = new ArrayList<Boolean>();
		for (int i = 0; i < numValues; i++) {
			MCounter mCounter = listcounter.get(i);
			if (mCounter.steps > maxvalue) {
				maxvalue = mCounter.steps;
			}
			boolean isCompleted = false;
			// A date that has no entry in referencelist counts as not completed. In day mode the
			// map may still hold flags from the last week or month reply.
			String time = MUtils.getDateString(mCounter.createDate);
			if (referencelist.containsKey(time)) {
				isCompleted = referencelist.get(time);
			}
			referlist.add(isCompleted);

			values.add(new PointValue(i, mCounter.steps));
			// Day mode labels points with mCounter.section, week mode with "MM.dd" and month mode
			// with the day of month "dd".
			switch (curindex) {
			case 0:
				axisValues.add(new AxisValue(i, (mCounter.section + "")
						.toCharArray()));
				break;
			case 1:
				SimpleDateFormat weekFormat = new SimpleDateFormat("MM.dd");
				axisValues.add(new AxisValue(i, weekFormat.format(
						mCounter.createDate).toCharArray()));
				break;
			case 2:
				SimpleDateFormat monthFormat = new SimpleDateFormat("dd");
				axisValues.add(new AxisValue(i, monthFormat.format(
						mCounter.createDate).toCharArray()));
				break;
			default:
				break;
			}

			totalmileage += mCounter.distance;
			totalkcal += mCounter.calories;
			totalcounter += mCounter.steps;
		}
		Line line = new Line(values);
		// referlist is parallel to values, so flag i belongs to point i.
		line.setReferenceValue(referlist);
		line.setPointStrokeWidth(5);
		Resources res = getResources();
		line.setColor(res.getColor(R.color.datacenter_count)).setCubic(true);
		line.setExceedColor(res.getColor(R.color.white));
		line.setUnderColor(ChartUtils.COLOR_RED);

		// The reference line is only drawn in week and month modes, where referencelist has been
		// filled from the task reply.
		switch (curindex) {
		case 0:
			line.setHasReferenceLine(false);
			break;
		case 1:
			line.setHasReferenceLine(true);
			break;
		case 2:
			line.setHasReferenceLine(true);
			break;

		default:
			break;
		}

		line.setFilled(true);
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(true);
		line.setStrokeWidth(1);
		line.setShape(ValueShape.STROKECIRCLE);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		LineChartData lineData = new LineChartData(lines);

		lineData.setAxisXBottom(new Axis(axisValues).setHasLines(false));
		// Passing null leaves the chart without a left axis. Step values appear only as labels on
		// selected points.
		lineData.setAxisYLeft(null);

		lcv_data.setLineChartData(lineData);
		// Zoom is switched off on every redraw, even though initView turned it on.
		lcv_data.setZoomEnabled(false);
		resetViewport(maxvalue, numValues);

		tv_title_value.setText(String.valueOf(totalcounter));

		// Day mode shows totals. In day mode tip3 holds the step total only until the task reply,
		// which replaces it through updataTitleUI.
		switch (curindex) {
		case 0:
			tv_tip1_value.setText(totalkcal + kcal);
			tv_tip2_value.setText(SportCalc.getMileage(totalmileage) + km);
			tv_tip3_value.setText(totalcounter + walk);
			break;
		case 1:
			// Week and month show per-record averages using integer division, for example 50000
			// steps over 7 records gives 7142. A count of zero shows 0 instead of dividing.
			tv_tip1_value.setText((numValues > 0 ? totalcounter / numValues : 0)
					+ walk);
			tv_tip2_value
					.setText(SportCalc
							.getMileage(numValues > 0 ? totalmileage
									/ numValues : 0) + km);
			tv_tip3_value.setText((numValues > 0 ? totalkcal / numValues : 0)
					+ kcal);
			// tip4 is not written here; updataTitleUI fills it with the completed-day count.
			tv_tip5_value.setText(SportCalc.getMileage(totalmileage) + km);
			tv_tip6_value.setText(totalkcal + kcal);
			break;
		case 2:
			tv_tip1_value.setText((numValues > 0 ? totalcounter / numValues : 0)
					+ walk);
			tv_tip2_value
					.setText(SportCalc
							.getMileage(numValues > 0 ? totalmileage
									/ numValues : 0) + km);
			tv_tip3_value.setText((numValues > 0 ? totalkcal / numValues : 0)
					+ kcal);
			tv_tip5_value.setText(SportCalc.getMileage(totalmileage) + km);
			tv_tip6_value.setText(totalkcal + kcal);
			break;

		default:
			break;
		}
	}

	/**
	 * In day mode it writes the task's TotalCounter into tip3. In week and month modes it writes
	 * the number of completed days into tip4.
	 */
	private void updataTitleUI(int value) {
		switch (curindex) {
		case 0:
			tv_tip3_value.setText(value + walk);
			break;
		case 1:
			tv_tip4_value.setText(value + day);
			break;
		case 2:
			tv_tip4_value.setText(value + day);
			break;

		default:
			break;
		}
	}

	/**
	 * 重新设置图表显示尺寸，根据数据的最大值定义折线的排版合适尺寸
	 * 
	 * @param max
	 * @param num
	 */
	private void resetViewport(long max, int num) {
		// top is 100 when max is below 100, otherwise max plus a tenth, so a peak of 2500 gives
		// 2750. right is the last x index, num - 1.
		final Viewport v = new Viewport();
		if (100 > max) {
			v.top = 100;
		} else {
			v.top = max / 10 + max;
		}
		v.bottom = 0;
		v.left = 0;
		if (num != 0) {
			num = num - 1;
		}
		v.right = num;
		lcv_data.setMaximumViewport(v);
		// With up to 15 points (right below 15) the whole range is shown. For 31 points right is
		// 30, so the current viewport covers x from 0 to 15 and the rest is reached by scrolling.
		if (num < 15) {
			lcv_data.setCurrentViewport(v);
		} else {
			Viewport tempViewport = new Viewport(
					lcv_data.getMaximumViewport());
			float dx = tempViewport.width() / 2;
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
		changeViewTip(checkedId);

	}

	/**
	 * The Handler is created on the thread running this method. Each record reply, whether it
	 * succeeded or not, posts runnable to hide the overlay two seconds later.
	 */
	public void onEventMainThread(HttpResponseEvent event) {
		Handler handler = new Handler();
		List<Date> list = new ArrayList<Date>();
		MHttp http;
		switch (event.what) {
		case HTTP_COUNTER_GETRECORD:
			if (event.isSuccess) {
				http = (MHttp) event.obj;
				handler.postDelayed(runnable, 2000);
				// A reply that reports ret false or carries no data leaves the chart empty and
				// shows the failure icon and text until runnable hides the overlay.
				if (!http.ret || http.obj == null) {
					img_lodding.clearAnimation();
					img_lodding.setImageResource(R.drawable.refresh_fail);
					tv_lodding.setText(getString(R.string.loading_fail));
				} else {
					@SuppressWarnings("unchecked")
					ArrayList<MCounter> listcounter = (ArrayList<MCounter>) http.obj;
					updataUI(listcounter);
					// Day mode is chained: once the records are drawn, the task for curDayDate is
					// requested to fill in the goal.
					sendHttpRequest(HttpMessage.HTTP_TASK_GETTASK,
							curDayDate);
				}

			} else {
				img_lodding.clearAnimation();
				img_lodding.setImageResource(R.drawable.refresh_fail);
				tv_lodding.setText(getString(R.string.loading_fail));
				handler.postDelayed(runnable, 2000);
			}

			break;
		// Week and month records arrive last in their chain, so no further request follows.
		case HTTP_COUNTER_GETRECORDS:
			if (event.isSuccess) {
				http = (MHttp) event.obj;
				handler.postDelayed(runnable, 2000);
				if (!http.ret || http.obj == null) {
					img_lodding.clearAnimation();
					img_lodding.setImageResource(R.drawable.refresh_fail);
					tv_lodding.setText(getString(R.string.loading_fail));
				} else {
					@SuppressWarnings("unchecked")
					ArrayList<MCounter> listcounter = (ArrayList<MCounter>) http.obj;
					updataUI(listcounter);
				}

			} else {
				img_lodding.clearAnimation();
				img_lodding.setImageResource(R.drawable.refresh_fail);
				tv_lodding.setText(getString(R.string.loading_fail));
				handler.postDelayed(runnable, 2000);
			}
			break;

		case HTTP_TASK_GETTASK:
			if (event.isSuccess) {
				http = (MHttp) event.obj;
				if (!http.ret || http.obj == null) {
					updataTitleUI(0);

				} else {
					MTask mTask = (MTask) http.obj;
					// A task dated on another day than curDayDate is ignored, which leaves tip3
					// showing the step total from updataUI. A failed task event changes nothing.
					if (MUtils.isSameDay(mTask.createDate, curDayDate)) {
						updataTitleUI(mTask.TotalCounter);
					}

				}
			}
			break;
		case HTTP_TASK_GETTASKS:
			http = (MHttp) event.obj;
			// The records request reuses the current mode's range, read at the time of the reply.
			if (curindex == 1) {
				list.add(curWeekStart);
				list.add(curWeekEnd);
			} else if (curindex == 2) {
				list.add(curMonthStart);
				list.add(curMonthEnd);
			}
			// referencelist is rebuilt for each week or month reply. updataUI reads it by
			// MUtils.getDateString(createDate), so tasks must arrive before records are drawn.
			// That is why the records request is sent from here and not from requestData. Without
			// tasks (the request failed) no day counts as completed, and the records are still
			// requested, so the chart and the loading overlay end either way.
			referencelist.clear();
			int completedday = 0;
			if (event.isSuccess && http.ret && http.obj != null) {
				@SuppressWarnings("unchecked")
				List<MTask> listtask = (List<MTask>) http.obj;
				for (int i = 0; i < listtask.size(); i++) {
					MTask task = listtask.get(i);
					boolean isCompleted=false;
					
					// A day counts as completed when CompletedCounter reaches TotalCounter, for
					// example 8000 of 8000. A later task with the same date string overwrites the
					// earlier map entry but is still counted.
					if (task.CompletedCounter >= task.TotalCounter) {
						completedday++;
						isCompleted=true;
					}
					
					referencelist.put(
							MUtils.getDateString(listtask.get(i).createDate),
							isCompleted);
				}
			}
			updataTitleUI(completedday);
			sendHttpRequest(HttpMessage.HTTP_COUNTER_GETRECORDS,
					list);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the loading overlay. It is posted two seconds after a record reply, so the failure
	 * icon stays visible for that long.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			ll_lodding.setVisibility(View.GONE);

		}
	};

	/**
	 * Resets the screen to zeros for the current mode, starts the loading animation and sends the
	 * first request of that mode's chain: a single-day record request, or a task request for the
	 * week or month range.
	 */
	public void requestData() {
		List<MCounter> clearList = new ArrayList<MCounter>();
		// Drawing an empty list clears the old chart and also writes zero totals, before the
		// mode-specific zeros below replace them.
		updataUI(clearList);
		tv_title_value.setText("0");
		ll_lodding.setVisibility(View.VISIBLE);
		img_lodding.setImageResource(R.drawable.refreshing);
		img_lodding.startAnimation(refreshingAnimation);
		tv_lodding.setText(getString(R.string.loading));
		List<Date> list = new ArrayList<Date>();
		switch (curindex) {
		case 0:
			// In day mode tip3 carries steps, while in week and month modes it carries calories,
			// so units are reassigned on each request.
			tv_tip1_value.setScaleStr(kcal);
			tv_tip2_value.setScaleStr(km);
			tv_tip3_value.setScaleStr(walk);
			tv_tip1_value.setText(0 + kcal);
			tv_tip2_value.setText(0 + km);
			tv_tip3_value.setText(0 + walk);

			sendHttpRequest(HttpMessage.HTTP_COUNTER_GETRECORD,
					curDayDate);
			break;
		case 1:
			tv_tip1_value.setScaleStr(walk);
			tv_tip2_value.setScaleStr(km);
			tv_tip3_value.setScaleStr(kcal);
			tv_tip4_value.setScaleStr(day);
			tv_tip5_value.setScaleStr(km);
			tv_tip6_value.setScaleStr(kcal);
			tv_tip1_value.setText(0 + walk);
			tv_tip2_value.setText(0 + km);
			tv_tip3_value.setText(0 + kcal);
			tv_tip4_value.setText(0 + day);
			tv_tip5_value.setText(0 + km);
			tv_tip6_value.setText(0 + kcal);

			// The task request goes first so referencelist is ready before the records are drawn.
			list.add(curWeekStart);
			list.add(curWeekEnd);
			sendHttpRequest(HttpMessage.HTTP_TASK_GETTASKS, list);
			break;
		case 2:
			tv_tip1_value.setScaleStr(walk);
			tv_tip2_value.setScaleStr(km);
			tv_tip3_value.setScaleStr(kcal);
			tv_tip4_value.setScaleStr(day);
			tv_tip5_value.setScaleStr(km);
			tv_tip6_value.setScaleStr(kcal);
			tv_tip1_value.setText(0 + walk);
			tv_tip2_value.setText(0 + km);
			tv_tip3_value.setText(0 + kcal);
			tv_tip4_value.setText(0 + day);
			tv_tip5_value.setText(0 + km);
			tv_tip6_value.setText(0 + kcal);

			list.add(curMonthStart);
			list.add(curMonthEnd);
			sendHttpRequest(HttpMessage.HTTP_TASK_GETTASKS, list);
			break;

		default:
			break;
		}
	}

	/**
	 * 切换时段时UI提示语的切换
	 * 
	 * @param checkedId
	 */
	private void changeViewTip(int checkedId) {

		// Swaps the label texts, gives the dialog the mode's selection mode, dayDate as its limit
		// and the stored date, restores the stored range text and sets curindex. An unknown id
		// leaves these unchanged but still refreshes.
		switch (checkedId) {
		case R.id.rb_select_day:
			ll_more.setVisibility(View.GONE);
			tv_title.setText(R.string.pinfor_step_num);
			tv_tip1.setText(R.string.consuming_calorie);
			tv_tip2.setText(R.string.walking_distance);
			tv_tip3.setText(R.string.sport_goal);
			mCalendarDialog.setMode(ActionSheetCalendar.Mode.SELECTDAY);
			mCalendarDialog.setLimitDate(dayDate);
			mCalendarDialog.setSelectDate(curDayDate);
			tv_curDate.setText(curDayStr);
			curindex = 0;
			break;
		case R.id.rb_select_week:
			ll_more.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.pinfor_week_step_num);
			tv_tip1.setText(R.string.per_day_walk);
			tv_tip2.setText(R.string.per_day_distance);
			tv_tip3.setText(R.string.per_day_consuming);
			tv_tip4.setText(R.string.accomplish_goals);
			tv_tip5.setText(R.string.week_total_distance);
			tv_tip6.setText(R.string.week_total_consuming);
			mCalendarDialog.setMode(ActionSheetCalendar.Mode.SELECTWEEK);
			mCalendarDialog.setLimitDate(dayDate);
			mCalendarDialog.setSelectDate(curWeekDate);
			tv_curDate.setText(curWeekStr);
			curindex = 1;
			break;
		case R.id.rb_select_month:
			ll_more.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.pinfor_month_step_num);
			tv_tip1.setText(R.string.per_day_walk);
			tv_tip2.setText(R.string.per_day_distance);
			tv_tip3.setText(R.string.per_day_consuming);
			tv_tip4.setText(R.string.accomplish_goals);
			tv_tip5.setText(R.string.month_total_distance);
			tv_tip6.setText(R.string.month_total_consuming);
			mCalendarDialog.setMode(ActionSheetCalendar.Mode.SELECTMONTH);
			mCalendarDialog.setLimitDate(dayDate);
			mCalendarDialog.setSelectDate(curMonthDate);
			tv_curDate.setText(curMonthStr);
			curindex = 2;
			break;
		default:
			break;
		}

		tv_curDate.requestLayout();
		requestData();
	}

	/**
	 * Handles the calendar dialog's result. The "count" entry holds the picked date, the range
	 * start and the range end, in that order.
	 */
	public void onEventMainThread(DialogBack back) {
		if (back.message == DialogBackMessage.DIALOG_GETCALENDAR_VALUE) {
			Map<String, List<Date>> valueList = (Map<String, List<Date>>) back.obj;
			if (valueList.containsKey("count")) {
				List<Date> list = valueList.get("count");
				if (valueList != null) {
					Date down = list.get(0);
					Date start = list.get(1);
					Date end = list.get(2);
					switch (curindex) {
					case 0:
						// Day mode only needs the picked date.
						curDayDate = down;
						curDayStr = MUtils.getDateString(getResources(),
								down, null, 0);
						tv_curDate.setText(curDayStr);
						break;
					case 1:
						curWeekDate = down;
						// Week mode takes the range from the dialog and then clips its end the
						// same way onCreateView does.
						curWeekStart = start;
						curWeekEnd = end;
						if (MUtils.getDateSpace(curWeekEnd, dayDate) > 0) {
							curWeekEnd = dayDate;
						}
						curWeekStr = MUtils.getDateString(getResources(),
								curWeekStart, curWeekEnd, 0);
						tv_curDate.setText(curWeekStr);
						break;
					case 2:
						curMonthDate = down;
						// Month mode ignores the dialog's start and end and recomputes the month
						// from the picked date.
						calendar.setTime(down);
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						curMonthStart = calendar.getTime();
						calendar.set(Calendar.DAY_OF_MONTH,
								calendar.getActualMaximum(Calendar.DATE));
						curMonthEnd = calendar.getTime();
						if (MUtils.getDateSpace(curMonthEnd, dayDate) > 0) {
							curMonthEnd = dayDate;
						}
						curMonthStr = MUtils.getDateString(getResources(),
								down, null, 1);
						tv_curDate.setText(curMonthStr);
						break;

					default:
						break;
					}

					tv_curDate.requestLayout();
					// Every handled result refreshes the data for the new range.
					requestData();

				}
			}
		}
	}

	/**
	 * The date label toggles the dialog and returns without a refresh. The arrows ask the dialog
	 * for the previous or next period, and a null answer returns early so nothing is reloaded.
	 */
	@Override
	public void onClick(View v) {
		Date temp;
		switch (v.getId()) {
		case R.id.tv_curdate:
			if (mCalendarDialog.isShowing()) {
				mCalendarDialog.dismiss();
			} else {
				mCalendarDialog.show();
			}
			return;
		case R.id.img_left_arrow:
			switch (curindex) {
			case 0:
				temp = mCalendarDialog.leftArrow();
				if (temp != null) {
					curDayDate = temp;
					curDayStr = MUtils.getDateString(getResources(),
							curDayDate, null, 0);
					tv_curDate.setText(curDayStr);
				} else {
					return;
				}
				break;
			case 1:
				temp = mCalendarDialog.leftArrow();
				if (temp != null) {
					curWeekDate = temp;
					// The week range is recomputed from the new date, and its end is clipped to
					// dayDate as elsewhere.
					List<Date> list = MUtils
							.getYearWeekFirstAndEndDay(curWeekDate);
					curWeekStart = list.get(0);
					curWeekEnd = list.get(1);
					if (MUtils.getDateSpace(curWeekEnd, dayDate) > 0) {
						curWeekEnd = dayDate;
					}
					curWeekStr = MUtils.getDateString(getResources(),
							curWeekStart, curWeekEnd, 0);
					tv_curDate.setText(curWeekStr);
				} else {
					return;
				}
				break;
			case 2:
				temp = mCalendarDialog.leftArrow();
				if (temp != null) {
					curMonthDate = temp;
					// The same month computation as the dialog handler: first day, last day, then
					// the end clipped to dayDate.
					calendar.setTime(curMonthDate);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					curMonthStart = calendar.getTime();
					calendar.set(Calendar.DAY_OF_MONTH,
							calendar.getActualMaximum(Calendar.DATE));
					curMonthEnd = calendar.getTime();
					if (MUtils.getDateSpace(curMonthEnd, dayDate) > 0) {
						curMonthEnd = dayDate;
					}
					curMonthStr = MUtils.getDateString(getResources(),
							curMonthDate, null, 1);
					tv_curDate.setText(curMonthStr);
				} else {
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
				if (temp != null) {
					curDayDate = temp;
					curDayStr = MUtils.getDateString(getResources(),
							curDayDate, null, 0);
					tv_curDate.setText(curDayStr);
				} else {
					return;
				}
				break;
			case 1:
				temp = mCalendarDialog.RightArrow();
				if (temp != null) {
					curWeekDate = temp;
					List<Date> list = MUtils
							.getYearWeekFirstAndEndDay(curWeekDate);
					curWeekStart = list.get(0);
					curWeekEnd = list.get(1);
					if (MUtils.getDateSpace(curWeekEnd, dayDate) > 0) {
						curWeekEnd = dayDate;
					}
					curWeekStr = MUtils.getDateString(getResources(),
							curWeekStart, curWeekEnd, 0);
					tv_curDate.setText(curWeekStr);
				} else {
					return;
				}
				break;
			case 2:
				temp = mCalendarDialog.RightArrow();
				if (temp != null) {
					curMonthDate = temp;
					calendar.setTime(curMonthDate);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					curMonthStart = calendar.getTime();
					calendar.set(Calendar.DAY_OF_MONTH,
							calendar.getActualMaximum(Calendar.DATE));
					curMonthEnd = calendar.getTime();
					if (MUtils.getDateSpace(curMonthEnd, dayDate) > 0) {
						curMonthEnd = dayDate;
					}
					curMonthStr = MUtils.getDateString(getResources(),
							curMonthDate, null, 1);
					tv_curDate.setText(curMonthStr);
				} else {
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

		// Reached only when an arrow produced a new date, or for an unlisted view id; the label is
		// laid out again and the data reloaded.
		tv_curDate.requestLayout();
		requestData();

	}
}
