/*
 * Drives DataCenterActivity against records uploaded to the TestBackend for a fresh logged-in
 * user. Yesterday has steps in three sections (1000, 2000, 500), the day before has one section of
 * 9000, each of the two days has a goal, and one 8-hour night starts yesterday. The tests switch
 * between day, week and month views and step back with the left arrow, then wait with waitFor for
 * a text view to show an expected string, because loading finishes later. Some expected totals
 * depend on whether the two days share a week or a month, which is worked out with MUtils at run
 * time. open must be called in every test, because @After tears down the controller it creates.
 */
package com.valvitec.sport.activity;

import static org.junit.Assert.assertEquals;
import static com.valvitec.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.valvitec.Gestures;
import com.valvitec.TestBackend;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MTask;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.view.CalendarMonthView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataCentreJobsTest
{
	/**
	 * Shared across tests so each test logs in with its own number: "1350000" plus the counter
	 * padded to four digits.
	 */
	private static int users;
	private final Date today = new Date();
	/** The newest day the data centre shows is yesterday, the band's last whole day. */
	private final Date latest = new Date(today.getTime() - 86400000L);
	/**
	 * Two days before now.
	 */
	private final Date before = new Date(today.getTime() - 2 * 86400000L);
	/**
	 * Kept so leave() can tear the activity down.
	 */
	private ActivityController<DataCenterActivity> centre;

	/**
	 * Returns the same calendar date with the clock set to hour:00:00.000 in the default time
	 * zone.
	 */
	private static Date at(Date day, int hour)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Section i is dated at hour 2 * i, calories are steps / 20 and distance is steps * 3500;
	 * yesterday's sections give 3500 steps and 50 + 100 + 25 = 175 calories.
	 */
	private static void steps(Date day, int... sections)
	{
		MHistory history = new MHistory();
		for (int i = 0; i < sections.length; i++)
		{
			MCounter counter = new MCounter();
			counter.createDate = at(day, 2 * i);
			counter.section = i;
			counter.steps = sections[i];
			counter.calories = sections[i] / 20;
			counter.distance = sections[i] * 3500L;
			history.mcounters.add(counter);
		}
		TestBackend.request(HttpMessage.HTTP_COUNTER_ADDRECORD, history);
	}

	private static void goal(Date day, int total, int done)
	{
		MTask task = new MTask();
		task.createDate = day;
		task.startTime = at(day, 0);
		task.endTime = at(day, 23);
		task.TotalCounter = total;
		task.CompletedCounter = done;
		TestBackend.request(HttpMessage.HTTP_TASK_ADDTASK, task);
	}

	/** A night that starts at 23:00 on the given day: the app names a night by its start. */
	private static void night(Date start, int hours)
	{
		// The night ends the given number of hours after 23:00; its three entries sit at the
		// start, 30 minutes in, and the end.
		MSleepDaily night = new MSleepDaily();
		night.startTime = at(start, 23);
		night.endTime = new Date(night.startTime.getTime() + hours * 3600000L);
		for (Date time : new Date[] { night.startTime, new Date(night.startTime.getTime() + 1800000L), night.endTime })
		{
			MSleepDetails details = new MSleepDetails();
			details.createDate = time;
			details.turnOver = 3;
			night.sleeps.add(details);
		}
		TestBackend.request(HttpMessage.HTTP_SLEEP_ADDRECORD, night);
	}

	/** A user whose band uploaded today's and yesterday's steps and goals and some nights. */
	@Before
	public void uploadedRecords()
	{
		// Logs in a new user for this test, so the records below belong to that user.
		TestBackend.logIn("1350000" + String.format("%04d", users++), "Sleeper");
		steps(latest, 1000, 2000, 500);
		steps(before, 9000);
		// Yesterday: 3500 done out of 8000. The day before: 9000 done out of 8000.
		goal(latest, 8000, 3500);
		goal(before, 8000, 9000);
		night(latest, 8);
	}

	@After
	public void leave()
	{
		// Unwinds the controller in lifecycle order.
		centre.pause().stop().destroy();
	}

	private DataCenterActivity open()
	{
		centre = Robolectric.buildActivity(DataCenterActivity.class).setup();
		return centre.get();
	}

	/**
	 * Waits until the text matches, then asserts so that a timeout reports the text actually
	 * shown.
	 */
	private static void waitFor(final Activity screen, final int id, final String expected)
	{
		TestBackend.idleUntil(() -> expected.equals(text(screen, id)));
		assertEquals(expected, text(screen, id));
	}

	private static boolean sameWeek(Date a, Date b)
	{
		// Two dates share a week when MUtils gives both the same first day of their week.
		return MUtils.isSameDay(MUtils.getYearWeekFirstAndEndDay(a).get(0), MUtils.getYearWeekFirstAndEndDay(b).get(0));
	}

	@Test
	public void stepsByDayWeekAndMonthWithPreviousAndAnEmptyRange()
	{
		DataCenterActivity screen = open();
		// The day view opens on yesterday: 1000 + 2000 + 500 = 3500 steps.
		waitFor(screen, R.id.tv_linechart_title_value, "3500");
		waitFor(screen, R.id.tv_tip3_value, "8000steps"); // the day's goal
		assertEquals("175kcal", text(screen, R.id.tv_tip1_value));
		// Advances three seconds of looper time, after which the loading panel must be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_lodding).getVisibility());

		// One step back shows the day before, with 9000 steps.
		screen.findViewById(R.id.img_left_arrow).performClick();
		waitFor(screen, R.id.tv_linechart_title_value, "9000");

		((RadioButton) screen.findViewById(R.id.rb_select_week)).setChecked(true);
		// The week view covers the day before; if yesterday falls in the same week, the total is
		// 3500 + 9000 = 12500, otherwise 9000.
		boolean both = sameWeek(latest, before);
		waitFor(screen, R.id.tv_tip4_value, "1days"); // yesterday's goal was met
		waitFor(screen, R.id.tv_linechart_title_value, both ? "12500" : "9000");

		((RadioButton) screen.findViewById(R.id.rb_select_month)).setChecked(true);
		// The month view covers yesterday's month; if the day before falls in it too, the total is
		// 12500, otherwise 3500.
		boolean sameMonth = MUtils.compareToDay(latest, before, MUtils.YearMonthTimeFormat) == 0;
		waitFor(screen, R.id.tv_linechart_title_value, sameMonth ? "12500" : "3500");

		((RadioButton) screen.findViewById(R.id.rb_select_week)).setChecked(true);
		// Two more weeks back reaches a week with no records, so counts and totals read zero and
		// loading still ends.
		screen.findViewById(R.id.img_left_arrow).performClick();
		screen.findViewById(R.id.img_left_arrow).performClick();
		waitFor(screen, R.id.tv_tip4_value, "0days");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("0", text(screen, R.id.tv_linechart_title_value));
		assertEquals("0steps", text(screen, R.id.tv_tip1_value));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_lodding).getVisibility());
	}

	@Test
	public void aWeekWhoseGoalsAreRefusedStillEndsItsLoading()
	{
		// With a token the server rejects, each load fails and shows loading_fail.
		BaseActivity.m_user.token = 999999; // a token the server does not know
		DataCenterActivity screen = open();
		waitFor(screen, R.id.tv_lodding, screen.getString(R.string.loading_fail));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		((RadioButton) screen.findViewById(R.id.rb_select_week)).setChecked(true);
		// After the switch to week view, loading_fail must show again and the panel must still
		// hide after three seconds.
		waitFor(screen, R.id.tv_lodding, screen.getString(R.string.loading_fail)); // the week's records were asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_lodding).getVisibility());
	}

	@Test
	public void sleepByDayAndByAMonthPickedInTheCalendar()
	{
		// Puts a 10-hour night on the 10th of the previous month.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, 10);
		Date lastMonth = cal.getTime();
		night(lastMonth, 10);

		DataCenterActivity screen = open();
		// The right action-bar button switches to sleep, and yesterday's night then reads 23:00 to
		// 07:00, that is 8h0min.
		screen.findViewById(R.id.commonui_actionbar_right_container).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(screen, R.id.tv_tip5_value, "07:00");
		assertEquals("23:00", text(screen, R.id.tv_tip4_value));
		assertEquals("8h0min", text(screen, R.id.tv_linechart_title_value));

		((RadioButton) screen.findViewById(R.id.rb_select_month)).setChecked(true);
		// The current month counts yesterday's night only if yesterday falls in this month.
		boolean thisMonth = MUtils.compareToDay(latest, today, MUtils.YearMonthTimeFormat) == 0;
		waitFor(screen, R.id.tv_tip2_value, thisMonth ? "1days" : "0days");
		screen.findViewById(R.id.tv_curdate).performClick();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// If last month lies in the previous year, the arrow moves the picker back one year.
		if (cal.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR))
		{
			sheet.findViewById(R.id.img_left_arrow).performClick();
		}
		CalendarMonthView months = (CalendarMonthView) sheet.findViewById(R.id.calview_month);
		// A 400x300 layout gives 100x100 cells, with months placed four per row; the tap hits the
		// centre of month m's cell, e.g. m = 5 gives x = 150, y = 150.
		months.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		months.layout(0, 0, 400, 300);
		int month = cal.get(Calendar.MONTH);
		float x = 100 * (month % 4) + 50, y = 100 * (month / 4) + 50;
		// A down and up at that point picks the month, which must then show last month's 10-hour
		// night as 1 day.
		Gestures.touch(months, MotionEvent.ACTION_DOWN, x, y);
		Gestures.touch(months, MotionEvent.ACTION_UP, x, y);
		waitFor(screen, R.id.tv_linechart_title_value, "10h0min");
		assertEquals("1days", text(screen, R.id.tv_tip2_value));
		assertEquals(MUtils.getDateString(screen.getResources(), lastMonth, null, 1), text(screen, R.id.tv_curdate));
	}
}
