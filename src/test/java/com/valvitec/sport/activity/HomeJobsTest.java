/*
 * Drives MainActivity under Robolectric against the test backend and a simulated band. The tests
 * check what its sport, sleep, weather and side-menu views show, and what its timed jobs move
 * between the band, the local database and the server. Each test logs in a fresh user with a new
 * phone number and gets a new TestBand; several call phone.bound() before open() so the activity
 * finds a band at start. Results that arrive later are awaited with TestBackend.idleUntil, and
 * main-looper time is advanced with idleFor to reach timed jobs. leave() tears down the controller
 * kept in home, then closes the band.
 */
package com.valvitec.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valvitec.Screens.drawn;
import static com.valvitec.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.valvitec.Gestures;
import com.valvitec.TestBackend;
import com.valvitec.TestBand;
import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.dbservice.DBManager;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.BaseApplication;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.view.JazzyViewPager;
import com.valvitec.sport.view.dialog.BaseDialog;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest
{
	/**
	 * Static, so it keeps counting across tests: the prefix below yields 13700000000, then
	 * 13700000001 and so on, giving each test its own phone number. SettingsJobsTest uses the
	 * prefix 1340000, so numbers from the two classes never coincide.
	 */
	private static int users;
	private final Application app = RuntimeEnvironment.getApplication();
	private TestBand phone;
	private MUser me;
	/**
	 * Set only by open(); it stays null when a test never opens the home screen, which leave()
	 * checks.
	 */
	private ActivityController<MainActivity> home;

	/** A logged-in user, saved as the app saves it; the guide already seen unless a test says. */
	@Before
	public void logIn()
	{
		me = TestBackend.logIn("1370000" + String.format("%04d", users++), "Walker");
		// Marks the first-run guide as seen so it doesn't cover the home screen;
		// firstRunGuideShowsOnceThenTheBindPrompt clears it again before opening.
		app.getSharedPreferences("FirstGuide", 0).edit().putBoolean("showed", true).commit();
		phone = new TestBand();
	}

	@After
	public void leave()
	{
		if (home != null)
		{
			// The activity is taken down through pause, stop and destroy before the band is closed
			// below.
			home.pause().stop().destroy();
		}
		phone.close();
	}

	private MainActivity open()
	{
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be found at once.
		home = Robolectric.buildActivity(MainActivity.class).setup();
		return home.get();
	}

	/** The bind prompt, if one is showing (the update offer may show beside it). */
	private static BaseDialog prompt()
	{
		// Returns the first BaseDialog that is still showing; dialogs of other types and dismissed
		// ones are skipped, and null means none is up.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog instanceof BaseDialog && dialog.isShowing())
			{
				return (BaseDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void sportPagePulledShowsTheBandsFigures()
	{
		phone.bound();
		final MainActivity main = open();
		Gestures.pullDown(main.findViewById(R.id.sport_farment_layout_ll), 400);
		// The pull's result arrives later, so this waits until both the step count and the goal
		// text reflect the band before the exact formats are checked.
		TestBackend.idleUntil(() -> text(main, R.id.sport_fragment_run_num_txt).equals(String.valueOf(phone.band.steps))
				&& text(main, R.id.sport_goal_num_txt).contains(String.valueOf(phone.band.goal)));
		assertEquals(String.valueOf(phone.band.steps), text(main, R.id.sport_fragment_run_num_txt));
		assertEquals("Goal " + phone.band.goal + " steps", text(main, R.id.sport_goal_num_txt));
		// Distance, pressure and altitude go through SportCalc on both sides, so these lines check
		// the units the screen appends; one band pressure feeds both hPa and altitude.
		assertEquals(SportCalc.getMileage(phone.band.distance) + "km", text(main, R.id.sport_fragment_km_txt));
		assertEquals(SportCalc.getQiYa(phone.band.pressure) + "hPa", text(main, R.id.sport_fragment_pressure_txt));
		assertEquals(SportCalc.getAltitude(phone.band.pressure) + "m", text(main, R.id.sport_fragment_height_txt));
		// The pulled step count must also be saved as the real-time counter in preferences.
		assertEquals(phone.band.steps, PreferenceHelper.getCounterRT(app).steps);
	}

	@Test
	public void weatherOfTheLocatedCity()
	{
		// The property is set only around start() and cleared in finally, so it can't leak into
		// later tests even if start() throws.
		System.setProperty("sport.city", "Shanghai");
		try
		{
			((BaseApplication) app).start();
		}
		finally
		{
			System.clearProperty("sport.city");
		}
		final MainActivity main = open();
		// Shanghai must be a city the backend's weather lookup knows; the 9° and Cloudy below are
		// its entry as the screen formats it.
		TestBackend.idleUntil(() -> text(main, R.id.tv_city).equals("Shanghai"));
		assertEquals("Shanghai", text(main, R.id.tv_city));
		assertEquals("9°", text(main, R.id.sport_fragment_temperature_txt));
		assertEquals("Cloudy", text(main, R.id.sport_fragment_weather_txt));
	}

	@Test
	public void sleepPagePulledShowsLastNightFromTheBand()
	{
		phone.bound();
		final MainActivity main = open();
		((JazzyViewPager) main.findViewById(R.id.jvp_content)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Gestures.pullDown(main.findViewById(R.id.sleep_farment_layout_ll), 400);
		TestBackend.idleUntil(() -> text(main, R.id.sleep_goal_num_txt).equals("23:00~07:00"));
		assertEquals("23:00~07:00", text(main, R.id.sleep_goal_num_txt));
		// The parts add up to the total: 7h25min + 0h27min + 0h8min = 445 + 27 + 8 = 480 minutes,
		// the 08:00 shown, which is also the 23:00~07:00 span.
		assertEquals("08", text(main, R.id.sleep_totle_time_h));
		assertEquals("00", text(main, R.id.sleep_totle_time_m));
		assertEquals("7h25min", text(main, R.id.sleep_deep_time_tv));
		assertEquals("0h27min", text(main, R.id.sleep_qian_time_tv));
		assertEquals("0h8min", text(main, R.id.sleep_action_time_tv));
	}

	@Test
	public void sideMenuShowsNicknameAndBattery()
	{
		phone.bound();
		// Set before open() so the level read at start is 64; battery_2 is the icon the screen
		// picks for that level.
		phone.band.battery = 64;
		final MainActivity main = open();
		main.findViewById(R.id.commonui_actionbar_left_container).performClick();
		TestBackend.idleUntil(() -> text(main, R.id.battery_num).equals("64%"));
		assertEquals("64%", text(main, R.id.battery_num));
		assertEquals(R.drawable.battery_2, drawn(main.findViewById(R.id.ic_battery)));
		assertEquals("Walker", text(main, R.id.nickname));
	}

	@Test
	public void backgroundSyncSetsTimeAndMovesTheBandsHistoryToTheServer()
	{
		phone.bound();
		open();
		// Three seconds of looper time reach the first band job; timeSet > 0 shows that it set the
		// band's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestBackend.idleUntil(() -> phone.band.timeSet > 0);
		assertTrue(phone.band.timeSet > 0);

		// A further 60 seconds reach the history pull. Afterwards the band's records must be gone,
		// the server must hold sleep, counter and task data, and the local counter row must be
		// deleted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		final BackendServer.User stored = TestBackend.server.tokens.get(me.token);
		TestBackend.idleUntil(() -> !stored.sleeps.isEmpty() && !stored.counters.isEmpty() && !stored.tasks.isEmpty()
				&& new DBManager(app).getCounter(me.token) == null);
		assertTrue(phone.band.sleepRecords.isEmpty() && phone.band.history.isEmpty());
		assertEquals(1, stored.sleeps.size());
		// counters maps each day to a TreeMap keyed by section, so 12 is the number of distinct
		// sections stored for the earliest day.
		assertEquals(12, stored.counters.values().iterator().next().size());
		assertNull(new DBManager(app).getCounter(me.token));
		assertTrue(new DBManager(app).getSleep(me.token).isEmpty());
	}

	@Test
	public void aBandBoundAfterTheFirstPullIsPulledAnIntervalLater()
	{
		open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // no band to pull yet
		phone.bound();
		// Ten minutes of looper time cover a later scheduled pull; the band's sleep records being
		// emptied shows that the pull ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		TestBackend.idleUntil(() -> phone.band.sleepRecords.isEmpty());
		assertTrue(phone.band.sleepRecords.isEmpty());
	}

	@Test
	public void uploadRefusedByTheServerKeepsTheLocalRows()
	{
		phone.bound();
		BaseActivity.m_user.token = 999999; // a token the server does not know
		open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestBackend.idleUntil(() -> phone.band.timeSet > 0); // the band takes one request at a time
		// 3 + 58 = 61 seconds in all, the same point past the first pull as in the test above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		// The history is read off the band and stored locally under the unknown token before any
		// upload is tried.
		TestBackend.idleUntil(() -> phone.band.history.isEmpty() && new DBManager(app).getCounter(999999) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final long end = System.currentTimeMillis() + 2000;
		TestBackend.idleUntil(() -> System.currentTimeMillis() > end); // the refused uploads come back
		// The backend answers a token it doesn't hold with its bad-token code, so all 12 counter
		// sections and the sleep rows must still be local.
		assertEquals(12, new DBManager(app).getCounter(999999).get(0).mcounters.size());
		assertFalse(new DBManager(app).getSleep(999999).isEmpty());
	}

	@Test
	public void bindPromptWithNoBandAndItsDontRemindIsKept()
	{
		// No band is bound and the guide is marked seen, so the bind prompt shows at start.
		MainActivity main = open();
		BaseDialog prompt = prompt();
		((CheckBox) prompt.findViewById(R.id.button_no_remind)).setChecked(true);
		prompt.findViewById(R.id.dialog_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PreferenceHelper.isBindNotifyShowed(app));
	}

	@Test
	public void firstRunGuideShowsOnceThenTheBindPrompt()
	{
		app.getSharedPreferences("FirstGuide", 0).edit().clear().commit();
		MainActivity main = open();
		RelativeLayout container = (RelativeLayout) main.findViewById(R.id.container);
		// The guide is the container's last child, drawn over the rest; a non-null background
		// shows it is really the guide.
		View guide = container.getChildAt(container.getChildCount() - 1);
		assertNotNull(guide.getBackground());
		// No bind prompt shows while the guide is up. A click removes the guide, after which the
		// prompt appears and the showed flag is saved.
		assertNull(prompt());
		guide.performClick();
		assertEquals(-1, container.indexOfChild(guide));
		assertNotNull(prompt());
		assertTrue(app.getSharedPreferences("FirstGuide", 0).contains("showed"));
	}

	@Test
	public void newerVersionIsOfferedAndOpened()
	{
		MainActivity main = open();
		// The version check runs in the background; its offer is the latest AlertDialog.
		TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Other intents may have been started first, so they are taken in turn until one with
		// ACTION_VIEW, whose data must be the update URL.
		while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction()))
		{
			opened = shadowOf(main).getNextStartedActivity();
		}
		assertEquals("http://www.app.example/sport.apk", opened.getDataString());
	}
}
