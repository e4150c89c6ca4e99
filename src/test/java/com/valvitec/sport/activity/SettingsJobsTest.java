/*
 * Opens the settings, profile, share, bind, alarm, feedback and about screens one at a time
 * through a Screens helper. The tests check what each screen shows and what it sends to the band,
 * the backend and the saved preferences. Each test logs in a new user with its own phone number
 * and starts a fresh TestBand. Band state is read back through phone.band, server state through
 * TestBackend.server, and TestBackend.idleUntil waits for replies that arrive later. leave()
 * closes every screen the helper opened, then the band.
 */
package com.valvitec.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valvitec.Screens.drawn;
import static com.valvitec.Screens.next;
import static com.valvitec.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.valvitec.Screens;
import com.valvitec.TestBackend;
import com.valvitec.TestBand;
import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.busservice.GBUS;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.BLEUtils;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MUser;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.timewheel.WheelView;
import com.valvitec.sport.view.dialog.ActionSheetWheel;

import backend.BackendServer;
import band.StandInBand;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest
{
	/**
	 * Static, so each test gets its own phone number: the first logs in as 13400000000, the next
	 * as 13400000001. The prefix differs from HomeJobsTest's.
	 */
	private static int users;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Keeps the activities it opens so that closeAll() in leave() can tear them down.
	 */
	private final Screens screens = new Screens();
	private TestBand phone;
	private MUser me;

	@Before
	public void logIn()
	{
		me = TestBackend.logIn("1340000" + String.format("%04d", users++), "Walker");
		phone = new TestBand();
	}

	@After
	public void leave()
	{
		screens.closeAll();
		phone.close();
	}

	private <T extends Activity> ActivityController<T> open(Class<T> cls)
	{
		return screens.open(cls, null);
	}

	@Test
	public void logOutClearsTheSavedUserAndOpensLogin()
	{
		SettingActivity settings = open(SettingActivity.class).get();
		settings.findViewById(R.id.me_out_login_text).performClick();
		// Clicking log out raises a confirming AlertDialog, and its positive button carries it
		// out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Logging out must clear the token in both the preferences and the in-memory
		// BaseActivity.m_user, open login and finish the settings screen.
		assertEquals(LoginActivity.class.getName(), next(settings));
		assertFalse(PreferenceHelper.getUserinfo(app).isTokenValid());
		assertFalse(BaseActivity.m_user.isTokenValid());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void shareCardShowsTotalsAndHandsTheScreenshotToThePlatform()
	{
		// One day's counter is stored on the server before the screen opens, so the totals it
		// fetches include it.
		MHistory day = new MHistory();
		MCounter counter = new MCounter();
		counter.createDate = new Date();
		counter.steps = 12345;
		counter.calories = 900;
		counter.distance = 25000000;
		day.mcounters.add(counter);
		TestBackend.request(HttpMessage.HTTP_COUNTER_ADDRECORD, day);

		final ShareActivity share = open(ShareActivity.class).get();
		// 900 calories show as 900kcal, while 12345 steps show rounded as 12.3k.
		TestBackend.idleUntil(() -> text(share, R.id.tv_total_consume).equals("900kcal"));
		assertEquals("12.3k steps", text(share, R.id.tv_total_step_num));
		assertEquals("5.0km", text(share, R.id.tv_total_mileage));

		// The right action-bar button opens the share sheet, and the icon clicked next starts the
		// share.
		share.findViewById(R.id.commonui_actionbar_right_container).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_wechat).performClick();
		ShadowLog.LogItem shared = null;
		// Only the last log line under the ShareSDK tag is kept; its message names the target and
		// carries the image path.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK"))
		{
			shared = item;
		}
		assertTrue(shared.msg.startsWith("WechatMoments: "));
		// The regex keeps the run of non-space characters after imagePath=. File.length() is 0 for
		// a missing file, so a positive length shows that a screenshot was written under
		// DCIM/Camera.
		String path = shared.msg.replaceAll(".*imagePath=(\\S+).*", "$1");
		assertTrue(path.contains("/DCIM/Camera/") && new File(path).length() > 0);
	}

	@Test
	public void profileEditsAreSavedOnLeaving()
	{
		phone.bound();
		me.birthDay = com.valvitec.sport.tool.util.MUtils.fromDateString("1990-05-01");
		ActivityController<UserInfoActivity> screen = open(UserInfoActivity.class);
		UserInfoActivity profile = screen.get();
		profile.findViewById(R.id.setting_name_layout).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.et_modify_name)).setText("Strider");
		sheet.findViewById(R.id.btn_confim).performClick();
		profile.findViewById(R.id.setting_sex_layout).performClick();
		// The btn_photo choice in the sex sheet is the one that gives sex_girl, which the server
		// and the band then hold as gender 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
		profile.findViewById(R.id.setting_height_layout).performClick();
		ActionSheetWheel wheel = (ActionSheetWheel) ShadowDialog.getLatestDialog();
		WheelView view = wheel.getWheelView();
		// Index 81 must select 181, so the height wheel's items start at 100.
		view.setCurrentItem(181 - 100);
		wheel.findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Strider", text(profile, R.id.setting_name));
		assertEquals(app.getString(R.string.sex_girl), text(profile, R.id.setting_sex_tv));
		assertEquals("181", text(profile, R.id.setting_height_tv));

		// Pausing the screen saves the edits: after it, the server's profile, the band and the
		// saved user must all carry the new name, height and gender.
		screen.pause();
		final BackendServer.User stored = TestBackend.server.tokens.get(me.token);
		TestBackend.idleUntil(() -> "Strider".equals(stored.nickName) && phone.band.height == 181);
		assertEquals(181, stored.height);
		assertEquals(1, stored.gender);
		assertEquals(1, phone.band.gender);
		assertEquals("Strider", PreferenceHelper.getUserinfo(app).nickName);
		screen.resume();
	}

	@Test
	public void dailyGoalIsReadFromTheBandAndChangedInTheSheet()
	{
		phone.bound();
		final SettingActivity settings = open(SettingActivity.class).get();
		// 8000 is the goal read from the band; the sheet must open prefilled with it.
		TestBackend.idleUntil(() -> text(settings, R.id.tv_everydaygoal_num).equals("8000"));
		settings.findViewById(R.id.me_everydaygoal_layout).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("8000", ((EditText) sheet.findViewById(R.id.et_goal_num)).getText().toString());
		((EditText) sheet.findViewById(R.id.et_goal_num)).setText("10000");
		// Confirming 10000 must change both the band's goal and the settings label.
		sheet.findViewById(R.id.btn_confim).performClick();
		TestBackend.idleUntil(() -> text(settings, R.id.tv_everydaygoal_num).equals("10000"));
		assertEquals(10000, phone.band.goal);
		assertEquals("10000", text(settings, R.id.tv_everydaygoal_num));
	}

	@Test
	public void callAndSmsSwitchesTellTheBand()
	{
		phone.bound();
		SettingActivity settings = open(SettingActivity.class).get();
		settings.findViewById(R.id.me_message_layout).performClick();
		// alertSwitches holds one bit per switch, with SMS as 2 and calls as 1. Both start off, so
		// the SMS click gives 2, the call click 2|1 = 3, and turning SMS off again leaves 1.
		TestBackend.idleUntil(() -> phone.band.alertSwitches == 2);
		settings.findViewById(R.id.me_phone_layout).performClick();
		TestBackend.idleUntil(() -> phone.band.alertSwitches == 3);
		assertEquals(3, phone.band.alertSwitches);
		assertTrue(PreferenceHelper.isSMSNotify(app) && PreferenceHelper.isPhoneNotify(app));
		settings.findViewById(R.id.me_message_layout).performClick();
		TestBackend.idleUntil(() -> phone.band.alertSwitches == 1);
		assertEquals(1, phone.band.alertSwitches);
	}

	@Test
	public void bindTheListedBandRefuseASecondThenUnbindAndHelp()
	{
		BindDeviceActivity bind = open(BindDeviceActivity.class).get();
		final ListView list = (ListView) bind.findViewById(R.id.my_loop_list);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 1);
		// getView(position, null, list) builds a new row from the adapter each time, so every
		// check here sees the current state.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(StandInBand.ADDRESS, text(row, R.id.loop_list_02_text));
		row.findViewById(R.id.loop_list_02_btn).performClick();
		TestBackend.idleUntil(() -> text(list.getAdapter().getView(0, null, list), R.id.loop_list_02_btn).equals(app.getString(R.string.loop_cancel)));
		assertEquals(StandInBand.ADDRESS, BLEUtils.getUserBondedDeviceName(app));

		// Posting a scan result on the shared bus adds a second row without a real scan.
		GBUS.getInstance().post(new BLEResponseEvent(BLEMessage.BLE_SCANDEVICES_NEW, true, "66:55:44:33:22:11")); // another band nearby
		shadowOf(Looper.getMainLooper()).idle();
		// Binding a second band while one is bound is refused, and the unloop_tip toast shows.
		list.getAdapter().getView(1, null, list).findViewById(R.id.loop_list_02_btn).performClick();
		assertEquals(app.getString(R.string.unloop_tip), ShadowToast.getTextOfLatestToast());

		// Row 0's button now unbinds: the bonded name goes back to null and the label back to
		// loop_bundle.
		list.getAdapter().getView(0, null, list).findViewById(R.id.loop_list_02_btn).performClick();
		TestBackend.idleUntil(() -> BLEUtils.getUserBondedDeviceName(app) == null);
		assertNull(BLEUtils.getUserBondedDeviceName(app));
		assertEquals(app.getString(R.string.loop_bundle), text(list.getAdapter().getView(0, null, list), R.id.loop_list_02_btn));

		// The instructions link starts HelpActivity, which is then opened so its title can be
		// checked.
		bind.findViewById(R.id.tv_operating_instruction).performClick();
		assertEquals(HelpActivity.class.getName(), next(bind));
		assertEquals(app.getString(R.string.help), text(open(HelpActivity.class).get(), R.id.commonui_actionbar_title));
	}

	@Test
	public void alarmsAreReadSetAndSwitchedOff()
	{
		phone.bound();
		phone.band.alarmMask[1] = 0x03; // Sunday and Monday
		// 7 * 60 + 30 = 450 minutes after midnight, shown as 07:30.
		phone.band.alarmMinutes[1] = 7 * 60 + 30;
		ClockActivity clock = open(ClockActivity.class).get();
		final ListView list = (ListView) clock.findViewById(R.id.clock_list);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("07:30", text(second, R.id.clock_adapter_time_text));
		// Day bits start from Sunday at bit 0 (0x01 Sunday, 0x02 Monday), but the label lists
		// Monday first.
		assertEquals("Mon,Sun", text(second, R.id.clock_adapter_timing_text));
		assertEquals(R.drawable.ic_check_on, drawn(second.findViewById(R.id.clock_adapter_imgbtn)));

		// Clicking row 0 opens the time sheet. Hours item 6 and minutes item 45 give 06:45, which
		// the band stores as 6 * 60 + 45 = 405.
		shadowOf(list).performItemClick(0);
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		((WheelView) sheet.findViewById(R.id.hours)).setCurrentItem(6);
		((WheelView) sheet.findViewById(R.id.minit)).setCurrentItem(45);
		((CheckBox) sheet.findViewById(R.id.cb_clock_fri)).performClick();
		sheet.findViewById(R.id.btn_confirm).performClick();
		TestBackend.idleUntil(() -> text(list.getAdapter().getView(0, null, list), R.id.clock_adapter_time_text).equals("06:45"));
		assertEquals(6 * 60 + 45, phone.band.alarmMinutes[0]);
		assertEquals(0x20, phone.band.alarmMask[0] & 0x7F); // Friday
		assertEquals("Fri", text(list.getAdapter().getView(0, null, list), R.id.clock_adapter_timing_text));

		// The row's image button switches that alarm off, clearing its whole day mask and turning
		// its icon to ic_check_off.
		list.getAdapter().getView(1, null, list).findViewById(R.id.clock_adapter_imgbtn).performClick();
		TestBackend.idleUntil(() -> phone.band.alarmMask[1] == 0);
		assertEquals(0, phone.band.alarmMask[1]);
		assertEquals(R.drawable.ic_check_off, drawn(list.getAdapter().getView(1, null, list).findViewById(R.id.clock_adapter_imgbtn)));
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused()
	{
		final SuggestActivity suggest = open(SuggestActivity.class).get();
		// With an empty text, the send button must show the empty_information toast.
		suggest.findViewById(R.id.suggest_btn).performClick();
		assertEquals(app.getString(R.string.empty_information), ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.suggest_edit)).setText("A night mode, please");
		suggest.findViewById(R.id.suggest_btn).performClick();
		// After a send with text, the screen finishes, the backend's feedback list holds the text
		// and the success toast shows.
		TestBackend.idleUntil(suggest::isFinishing);
		assertTrue(TestBackend.server.feedback.contains("A night mode, please"));
		assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionUserCountAndOpensTheWebsite()
	{
		final AboutMyActivity about = open(AboutMyActivity.class).get();
		// The backend counts every registered account, so the number grows as tests log in; it is
		// read here and then matched against the label.
		final String users = String.valueOf(TestBackend.server.users.size());
		TestBackend.idleUntil(() -> text(about, R.id.about_num_text).equals(users));
		assertEquals(users, text(about, R.id.about_num_text));
		assertEquals("V1.0", text(about, R.id.adout_version_text));
		about.findViewById(R.id.tv_imoco_net).performClick();
		// The website link must start an ACTION_VIEW intent for the company page.
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.company.example", web.getDataString());
	}
}
