/*
 * Checks custom views and date helpers outside any app screen: the wheel's index clamping and
 * wrapping, calendar day and month taps against a limit date, week and day-span arithmetic, and
 * the pull-to-refresh states. Each view is given an exact size with layout() so touch coordinates
 * land on known cells, and taps are sent as DOWN then UP through Gestures.touch.
 */
package com.valvitec.sport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valvitec.Gestures.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvitec.Gestures;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.OnRefreshListener;
import com.valvitec.sport.tool.util.PullToRefreshLayout;
import com.valvitec.sport.tool.util.timewheel.NumericWheelAdapter;
import com.valvitec.sport.tool.util.timewheel.OnWheelChangedListener;
import com.valvitec.sport.tool.util.timewheel.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * A view built outside a window has no size until it is measured; EXACTLY specs and a layout
	 * at 0,0 fix its size so touches can be aimed.
	 */
	private static void layout(View view, int width, int height)
	{
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void wheelKeepsAnyIndexOnAnItemAndReportsChanges()
	{
		WheelView wheel = new WheelView(activity, null);
		final List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue)
			{
				changes.add(new int[] { oldValue, newValue });
			}
		});
		wheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		// When not cyclic, -5 clamps to 0 and 99 to 23. When cyclic, indices wrap modulo 24, so -1
		// gives 23 and 25 gives 1.
		wheel.setCurrentItem(-5);
		assertEquals(0, wheel.getCurrentItem());
		wheel.setCurrentItem(99);
		assertEquals(23, wheel.getCurrentItem());
		wheel.setCyclic(true);
		wheel.setCurrentItem(-1);
		assertEquals(23, wheel.getCurrentItem());
		wheel.setCurrentItem(25);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("01", wheel.getTextItem(wheel.getCurrentItem()));
		// Only real changes are reported, so the -5 call (0 stays 0) and the -1 call (23 stays 23)
		// add nothing.
		assertEquals(2, changes.size()); // 0 -> 23, 23 -> 1
	}

	@Test
	public void calendarTapReportsTheDayWithItsSundayToSaturdayWeekAndRefusesDaysPastTheLimit()
	{
		CalendarView calendar = new CalendarView(activity, null);
		final List<Date[]> taps = new ArrayList<Date[]>();
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener()
		{
			@Override
			public void OnItemClick(Date start, Date end, Date down)
			{
				taps.add(new Date[] { start, end, down });
			}
		});
		calendar.setSelectedStartDate(MUtils.fromDateString("2026-12-16"));
		calendar.setLimitDate(MUtils.fromDateString("2026-12-16"));
		layout(calendar, 700, 700);
		// Row 1 is the week names; December 2026 starts on a Tuesday, so row 3, column 4 is Thursday 10th.
		touch(calendar, MotionEvent.ACTION_DOWN, 450, 250);
		touch(calendar, MotionEvent.ACTION_UP, 450, 250);
		assertEquals(1, taps.size());
		assertEquals("2026-12-10", MUtils.getDateString(taps.get(0)[2]));
		// The reported week runs from Sunday the 6th to Saturday the 12th around the tapped 10th.
		assertEquals("2026-12-06", MUtils.getDateString(taps.get(0)[0]));
		assertEquals("2026-12-12", MUtils.getDateString(taps.get(0)[1]));

		touch(calendar, MotionEvent.ACTION_DOWN, 450, 450); // Thursday 24th, after the limit
		touch(calendar, MotionEvent.ACTION_UP, 450, 450);
		assertEquals(1, taps.size());
		calendar.setSelectedStartDate(MUtils.fromDateString("2026-12-16"));
		// From the selected 16th, the next day passes the limit, so clickRightDay gives null; one
		// week left gives 16 - 7 = the 9th.
		assertNull(calendar.clickRightDay());
		assertEquals("2026-12-09", MUtils.getDateString(calendar.clickLeftWeek()));
	}

	@Test
	public void monthTapOnTheThirtyFirstReportsThePressedMonthUpToTheLimitsOwn()
	{
		CalendarMonthView months = new CalendarMonthView(activity, null);
		final List<Date> taps = new ArrayList<Date>();
		months.setOnItemClickListener(new CalendarView.OnItemClickListener()
		{
			@Override
			public void OnItemClick(Date start, Date end, Date down)
			{
				taps.add(down);
			}
		});
		months.setSelectedDate(MUtils.fromDateString("2026-01-31"));
		months.setLimitDate(MUtils.fromDateString("2026-12-15"));
		// Each month cell is 100 by 100, so (150, 50) is column 1 of row 0, and (350, 250) is
		// column 3 of row 2.
		layout(months, 400, 300); // four months a row, three rows
		touch(months, MotionEvent.ACTION_DOWN, 150, 50); // February
		touch(months, MotionEvent.ACTION_UP, 150, 50);
		touch(months, MotionEvent.ACTION_DOWN, 350, 250); // December, the limit's month
		touch(months, MotionEvent.ACTION_UP, 350, 250);
		assertEquals(2, taps.size());
		// The selected day is the 31st, which February lacks, yet the tap must report a February
		// date rather than roll into March; December must be reported even though the limit is the
		// 15th.
		assertEquals("2026-02", MUtils.getDateString(taps.get(0)).substring(0, 7));
		assertEquals("2026-12", MUtils.getDateString(taps.get(1)).substring(0, 7));
	}

	@Test
	public void earlyJanuaryWeekAndDaySpansOverADaylightSavingSwitch()
	{
		// 2 January 2026 is a Friday, so its Sunday-to-Saturday week runs from 28 December to 3
		// January, across the new year.
		List<Date> week = MUtils.getYearWeekFirstAndEndDay(MUtils.fromDateString("2026-01-02"));
		assertEquals("2025-12-28", MUtils.getDateString(week.get(0)));
		assertEquals("2026-01-03", MUtils.getDateString(week.get(1)));

		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try
		{
			java.util.Calendar day = java.util.Calendar.getInstance();
			day.set(2026, java.util.Calendar.MARCH, 7, 12, 0);
			Date before = day.getTime();
			// Noon on 7 March to noon on 9 March is 47 hours across the switch. Dividing
			// milliseconds by a day would give 1, but the span must be 2 days.
			day.set(2026, java.util.Calendar.MARCH, 9, 12, 0); // clocks went forward on the 8th
			assertEquals(2, MUtils.getDateSpace(day.getTime(), before));
		}
		finally
		{
			// The default zone is restored so other tests keep theirs.
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pullPastTheHeadRefreshesAndFinishShowsTheOutcome()
	{
		View page = LayoutInflater.from(activity).inflate(R.layout.sleep_fargment, null);
		activity.setContentView(page);
		PullToRefreshLayout pull = (PullToRefreshLayout) page.findViewById(R.id.sleep_farment_layout_ll);
		final int[] refreshes = { 0 };
		pull.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshes[0]++;
			}
		});
		layout(pull, 320, 480);
		TextView state = (TextView) pull.findViewById(R.id.state_tv);

		// A 30-pixel drag stays short of the head, so no refresh starts.
		touch(pull, MotionEvent.ACTION_DOWN, 100, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 40);
		touch(pull, MotionEvent.ACTION_UP, 100, 40);
		assertEquals(0, refreshes[0]); // not pulled past the head

		Gestures.pullDown(pull, 400);
		assertEquals(1, refreshes[0]);
		assertEquals(activity.getString(R.string.refreshing), state.getText().toString());

		// refreshFinish(1) shows the failure text, which returns to pull_to_refresh after 2
		// seconds; refreshFinish(0) shows the success text.
		pull.refreshFinish(1);
		assertEquals(activity.getString(R.string.refresh_fail), state.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(activity.getString(R.string.pull_to_refresh), state.getText().toString());
		pull.refreshFinish(0);
		assertTrue(state.getText().toString().equals(activity.getString(R.string.refresh_succeed)));
	}
}
