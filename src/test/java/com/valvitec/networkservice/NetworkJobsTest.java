/*
 * Exercises the app's request layer against an in-process TestBackend. Each test calls
 * TestBackend.request with an HttpMessage code and a payload, then checks the MHttp reply's ret
 * flag and its obj. Before each test a new account is registered and logged in, and the logged-in
 * MUser, which carries the server's token, becomes BaseActivity.m_user. The tests cover account
 * refusals and password reset, profile and avatar round trips, step records and tasks, sleep
 * records, feedback, the poster and the weather lookup.
 */
package com.valvitec.networkservice;

import static com.valvitec.TestBackend.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvitec.TestBackend;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MMilepost;
import com.valvitec.domainmodel.MModifyPwd;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MSleepOfday;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.domainmodel.MWeather;
import com.valvitec.sport.activity.BaseActivity;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.SportCalc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest
{
	/**
	 * Static so that successive test instances keep counting; JUnit builds a new instance for
	 * every test, so an instance field would restart at zero.
	 */
	private static int phones = 0;
	private MUser user;

	@Before
	public void registerAndLogIn()
	{
		TestBackend.start();
		user = new MUser();
		// The name is "1380000", then the counter padded to four digits, then nanoTime mod 1000
		// unpadded; counter 3 with a nanoTime ending in 042 gives "13800000003" + "42" =
		// "1380000000342".
		user.userName = "1380000" + String.format("%04d", phones++) + System.nanoTime() % 1000;
		// Passwords always travel as an MD5 hash of the plain text, so later logins must hash the
		// same way to match.
		user.userPwd = SportCalc.getMD5("secret1");
		user.nickName = "Runner";
		MHttp registered = request(HttpMessage.HTTP_USERINFO_REGISTER, user);
		assertTrue(registered.ret);
		MHttp loggedIn = request(HttpMessage.HTTP_USERINFO_LOGIN, user);
		assertTrue(loggedIn.ret);
		// Registration returns the new token as an Integer in obj, and login must return that same
		// token inside the MUser.
		assertEquals(((Integer) registered.obj).intValue(), ((MUser) loggedIn.obj).token);
		// The returned MUser, not the local one, becomes the current user because only it holds
		// the token.
		BaseActivity.m_user = (MUser) loggedIn.obj;
	}

	@Test
	public void accountRefusalsAndPasswordReset()
	{
		// Registering a name that already exists is refused, with the message in obj.
		MHttp again = request(HttpMessage.HTTP_USERINFO_REGISTER, user);
		assertFalse(again.ret);
		assertEquals("This phone number is already registered", again.obj);

		// Same name with a different password hash, which the server refuses as a wrong number or
		// password.
		MUser wrong = new MUser();
		wrong.userName = user.userName;
		wrong.userPwd = SportCalc.getMD5("guess");
		MHttp refused = request(HttpMessage.HTTP_USERINFO_LOGIN, wrong);
		assertFalse(refused.ret);
		assertEquals("Wrong phone number or password", refused.obj);

		// Asking to reset makes the server record an SMS code for the number in smsCodes, which is
		// read back below.
		assertTrue(request(HttpMessage.HTTP_USERINFO_FORGETPASSWORD, user.userName).ret);
		MModifyPwd reset = new MModifyPwd();
		reset.phoneNumber = user.userName;
		reset.newPwd = wrong.userPwd;
		// A code that does not match the recorded one, so the change is refused.
		reset.smscode = "x";
		assertFalse(request(HttpMessage.HTTP_USERINFO_MODIFYPASSWORD, reset).ret);
		reset.smscode = TestBackend.server.smsCodes.get(user.userName);
		assertTrue(request(HttpMessage.HTTP_USERINFO_MODIFYPASSWORD, reset).ret);
		// The former wrong password now logs in, which proves the reset replaced the stored hash.
		assertTrue(request(HttpMessage.HTTP_USERINFO_LOGIN, wrong).ret);
	}

	@Test
	public void profileAndAvatarComeBackAtLogin() throws Exception
	{
		// Edits the MUser that login returned, so the update request carries that user's token;
		// the userName is copied over from the registration object.
		MUser me = BaseActivity.m_user;
		me.userName = user.userName;
		me.weight = 61;
		me.height = 172;
		me.gender = 1;
		me.birthDay = MUtils.fromDateString("1990-05-01");
		request(HttpMessage.HTTP_USERINFO_UPDATEPROFILE, me);
		// A four-byte file in the app's cache directory serves as the new avatar; its length is
		// checked again after the download.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			out.write(new byte[] { 1, 2, 3, 4 });
		}
		assertTrue(request(HttpMessage.HTTP_USERINFO_MODIFYHEADPHOTO, photo.getAbsolutePath()).ret);

		// Logging in again returns the profile as the server stored it.
		MUser back = (MUser) request(HttpMessage.HTTP_USERINFO_LOGIN, user).obj;
		assertEquals(61, back.weight);
		assertEquals(172, back.height);
		assertEquals(1, back.gender);
		assertEquals(me.birthDay, back.birthDay);
		MHttp download = request(HttpMessage.HTTP_USERINFO_GETHEADPHOTO, back);
		assertTrue(download.ret);
		// The download's obj is the local path of the fetched file, and its 4 bytes match the
		// upload.
		assertEquals(4, new File((String) download.obj).length());
	}

	/**
	 * Builds one step section: calories are steps / 20 with integer division and distance is steps
	 * * 700, so 400 steps give 20 calories and 280000 distance.
	 */
	private static MCounter counter(String time, int section, int steps)
	{
		MCounter counter = new MCounter();
		counter.createDate = MUtils.fromDateTimeString(time);
		counter.section = section;
		counter.steps = steps;
		counter.calories = steps / 20;
		counter.distance = steps * 700;
		return counter;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void stepRecordsAndTasksAreReadBackByDayAndRangeAndCounted()
	{
		// Day one has two sections of 400 and 600 steps, and day two has one section of 2000.
		MHistory day1 = new MHistory();
		day1.mcounters.add(counter("2026-12-14 00:00:00", 0, 400));
		day1.mcounters.add(counter("2026-12-14 02:00:00", 1, 600));
		MHistory day2 = new MHistory();
		day2.mcounters.add(counter("2026-12-15 00:00:00", 0, 2000));
		request(HttpMessage.HTTP_COUNTER_ADDRECORD, day1);
		request(HttpMessage.HTTP_COUNTER_ADDRECORD, day2);

		// Fetching a single day returns that day's sections in order, so index 1 is the 600-step
		// section.
		List<MCounter> sections = (List<MCounter>) request(HttpMessage.HTTP_COUNTER_GETRECORD, MUtils.fromDateString("2026-12-14")).obj;
		assertEquals(2, sections.size());
		assertEquals(600, sections.get(1).steps);
		List<Date> range = Arrays.asList(MUtils.fromDateString("2026-12-13"), MUtils.fromDateString("2026-12-15"));
		// A range fetch returns one summed record per day that has data, so day one shows 400 +
		// 600 = 1000; the empty first day of the range adds nothing, leaving 2 entries.
		List<MCounter> days = (List<MCounter>) request(HttpMessage.HTTP_COUNTER_GETRECORDS, range).obj;
		assertEquals(2, days.size());
		assertEquals(1000, days.get(0).steps);
		assertEquals(MUtils.fromDateString("2026-12-15"), days.get(1).createDate);

		// The user's own totals: 400 + 600 + 2000 = 3000 steps and 20 + 30 + 100 = 150 calories.
		MMilepost mine = (MMilepost) request(HttpMessage.HTTP_USERIFO_GETMLIEPOST, BaseActivity.m_user).obj;
		assertEquals(3000, mine.Counter);
		assertEquals(150, mine.Calorie);
		// A null payload asks for totals over all users; other accounts may already exist, hence
		// >=, and this user alone adds 3000 * 700 distance.
		MMilepost all = (MMilepost) request(HttpMessage.HTTP_COMMON_GETMILEPOST, null).obj;
		assertTrue(all.Users >= 1 && all.Mileage >= 3000 * 700);

		MTask task = new MTask();
		task.TotalCounter = 8000;
		task.CompletedCounter = 3000;
		task.createDate = MUtils.fromDateString("2026-12-15");
		task.startTime = MUtils.fromDateTimeString("2026-12-15 00:00:00");
		task.endTime = MUtils.fromDateTimeString("2026-12-15 23:59:00");
		request(HttpMessage.HTTP_TASK_ADDTASK, task);
		// A task is looked up by its createDate.
		MTask back = (MTask) request(HttpMessage.HTTP_TASK_GETTASK, task.createDate).obj;
		assertEquals(8000, back.TotalCounter);
		// The range contains only one day with a task, so one task comes back.
		assertEquals(1, ((List<MTask>) request(HttpMessage.HTTP_TASK_GETTASKS, range).obj).size());
		// A day without a task gives a null obj rather than a refusal.
		assertNull(request(HttpMessage.HTTP_TASK_GETTASK, MUtils.fromDateString("2026-12-14")).obj);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sleepRecordIsReadBackWithItsEntries()
	{
		// A night from 23:00 on the first day to 07:00 on the next, with three detail entries.
		MSleepDaily night = new MSleepDaily();
		night.startTime = MUtils.fromDateTimeString("2026-12-14 23:00:00");
		night.endTime = MUtils.fromDateTimeString("2026-12-15 07:00:00");
		for (String time : new String[] { "2026-12-14 23:00:00", "2026-12-15 03:00:00", "2026-12-15 07:00:00" })
		{
			MSleepDetails details = new MSleepDetails();
			details.createDate = MUtils.fromDateTimeString(time);
			details.turnOver = 2;
			night.sleeps.add(details);
		}
		request(HttpMessage.HTTP_SLEEP_ADDRECORD, night);

		// The night is found under the day it starts on.
		MSleepDaily back = (MSleepDaily) request(HttpMessage.HTTP_SLEEP_GETRECORD, MUtils.fromDateString("2026-12-14")).obj;
		assertEquals(night.startTime, back.startTime);
		assertEquals(3, back.sleeps.size());
		// A seven-day range that ends on the night's start day holds exactly this night, and its
		// summary's endDate is the night's end.
		List<Date> range = Arrays.asList(MUtils.fromDateString("2026-12-08"), MUtils.fromDateString("2026-12-14"));
		List<MSleepOfday> nights = (List<MSleepOfday>) request(HttpMessage.HTTP_SLEEP_GETRECORDS, range).obj;
		assertEquals(1, nights.size());
		assertEquals(night.endTime, nights.get(0).endDate);
	}

	@Test
	public void feedbackPosterAndWeather()
	{
		// The feedback text must reach the server's feedback store.
		assertTrue(request(HttpMessage.HTTP_COMMON_CARE, "More colours please").ret);
		assertTrue(TestBackend.server.feedback.contains("More colours please"));
		// Empty feedback gives no MHttp at all, only null.
		assertNull(request(HttpMessage.HTTP_COMMON_CARE, ""));

		MHttp poster = request(HttpMessage.HTTP_COMMON_GETPOSTER, null);
		assertTrue(poster.ret);
		// The poster reply's obj is a path to a downloaded, non-empty file.
		assertTrue(new File((String) poster.obj).length() > 0);

		MWeather weather = (MWeather) request(HttpMessage.HTTP_GET_WEATHERINFO, "Beijing").obj;
		assertEquals("Beijing", weather.city);
		assertEquals("3°", weather.toptemp);
		assertEquals("Sunny", weather.weather);
		// A city the backend does not know gives ret false.
		assertFalse(request(HttpMessage.HTTP_GET_WEATHERINFO, "Atlantis").ret);
	}
}
