/*
 * Drives the account screens under Robolectric against a TestBackend and a TestBand. The tests
 * open activities through Screens, type into EditTexts, click views, and then check toasts, the
 * class of the next started activity (Screens.next), the server's stored state and the saved
 * preferences. Work that finishes later is waited out with TestBackend.idleUntil before asserting.
 * Each test gets a fresh phone number and a blank BaseActivity.m_user, and @After closes every
 * opened screen and then the band. The flows are: registration, the profile with wheel pickers and
 * a cropped avatar, the band step, goal setting, login and password reset.
 */
package com.valvitec.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valvitec.Screens.next;
import static com.valvitec.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.valvitec.Screens;
import com.valvitec.TestBackend;
import com.valvitec.TestBand;
import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.domainmodel.MUser;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.tool.util.timewheel.WheelView;
import com.valvitec.sport.view.dialog.ActionSheetWheel;

import backend.BackendServer;
import band.StandInBand;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest
{
	/**
	 * Shared across tests, so each test gets a distinct number: "1360000" plus the counter padded
	 * to four digits, e.g. 0 gives "13600000000".
	 */
	private static int phones;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();
	/**
	 * Its band field records what the app sent to the band (height, gender, goal); bound() is
	 * called by tests that need a bound band.
	 */
	private TestBand phone;
	private String number;

	@Before
	public void newPhoneNumber()
	{
		TestBackend.start();
		number = "1360000" + String.format("%04d", phones++);
		// A blank user, so no token from an earlier test carries over.
		BaseActivity.m_user = new MUser();
		phone = new TestBand();
	}

	@After
	public void leave()
	{
		// Screens are closed before the band, while the band is still there for them.
		screens.closeAll();
		phone.close();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent)
	{
		// Screens keeps the controller so closeAll can tear it down; only the activity is
		// returned.
		return screens.open(cls, intent).get();
	}

	private static void type(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Creates the account through the request layer, not the UI, so the login, profile and reset
	 * tests start from an existing account with password "secret1".
	 */
	private MUser registered()
	{
		MUser user = new MUser();
		user.userName = number;
		user.userPwd = SportCalc.getMD5("secret1");
		user.nickName = "Runner";
		TestBackend.request(HttpMessage.HTTP_USERINFO_REGISTER, user);
		return user;
	}

	@Test
	public void registerStoresTheAccountAndOpensTheProfile()
	{
		LoginActivity login = open(LoginActivity.class, null);
		// The register link must start RegisterActivity; next reports the class name of the
		// started activity.
		login.findViewById(R.id.login_rigist_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), next(login));

		RegisterActivity register = open(RegisterActivity.class, null);
		type(register, R.id.rigest_name_edit, "Runner");
		type(register, R.id.register_mobile_edit, number);
		// A password the screen refuses gives the input_password toast; after that, an empty
		// mobile number gives userinfo_deficient.
		type(register, R.id.regist_pw_edit, "short");
		register.findViewById(R.id.commonui_actionbar_right_container).performClick();
		assertEquals(app.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_mobile_edit, "");
		register.findViewById(R.id.commonui_actionbar_right_container).performClick();
		assertEquals(app.getString(R.string.userinfo_deficient), ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_mobile_edit, number);
		type(register, R.id.regist_pw_edit, "secret1");
		register.findViewById(R.id.commonui_actionbar_right_container).performClick();
		// Valid input moves on to RegisterUserInfo; the server then holds the nickname and the MD5
		// hash, and the saved preferences hold the server's token.
		assertEquals(RegisterUserInfo.class.getName(), next(register));
		BackendServer.User stored = TestBackend.server.users.get(number);
		assertEquals("Runner", stored.nickName);
		assertEquals(SportCalc.getMD5("secret1"), stored.password);
		assertEquals(stored.token, PreferenceHelper.getUserinfo(app).token);
	}

	@Test
	public void profileWithWheelsAndCroppedAvatarGoesToServerAndBand() throws Exception
	{
		MUser user = registered();
		// Copies the registered account's token and nickname into the current user so the profile
		// uploads go to that account.
		BaseActivity.m_user.token = TestBackend.server.users.get(number).token;
		BaseActivity.m_user.nickName = user.nickName;
		phone.bound();
		RegisterUserInfo profile = open(RegisterUserInfo.class, null);

		((android.widget.RadioButton) profile.findViewById(R.id.rb_girl)).setChecked(true);
		// Each row pairs a field's view id with its target value. Clicking the field opens an
		// ActionSheetWheel, the wheel is stepped forward until its text equals the target, and
		// confirm writes the value back. The loop stops after 200 steps, in which case the
		// assertion fails.
		int[][] wheels = { { R.id.ed_user_age, 30 }, { R.id.ed_user_height, 168 }, { R.id.ed_user_weight, 55 } };
		for (int[] wheel : wheels)
		{
			profile.findViewById(wheel[0]).performClick();
			ActionSheetWheel sheet = (ActionSheetWheel) ShadowDialog.getLatestDialog();
			WheelView view = sheet.getWheelView();
			for (int i = 0; !String.valueOf(wheel[1]).equals(view.getTextItem(view.getCurrentItem())) && i < 200; i++)
			{
				view.setCurrentItem(view.getCurrentItem() + 1);
			}
			sheet.findViewById(R.id.btn_confirm).performClick();
			// Runs pending main-looper work so the field shows the confirmed value before it is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(String.valueOf(wheel[1]), text(profile, wheel[0]));
		}
		// the wheel opens at the value already chosen
		profile.findViewById(R.id.ed_user_height).performClick();
		// Reopening the height picker must start at 168, the value just chosen.
		WheelView height = ((ActionSheetWheel) ShadowDialog.getLatestDialog()).getWheelView();
		assertEquals("168", height.getTextItem(height.getCurrentItem()));
		ShadowDialog.getLatestDialog().dismiss();

		// A 300x200 blue PNG in the external cache directory is the picture that the gallery
		// returns.
		File picture = new File(app.getExternalCacheDir(), "beach.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Gives the emulated external storage a mounted state and free-space stats before the
		// avatar flow begins.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		profile.findViewById(R.id.riv_user_avatar).performClick();
		// The photo button starts a gallery request for a result; answering it with the picture's
		// Uri makes the profile start cropping, again for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropping = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The crop screen is opened on its own with the crop intent; its confirm sets a result
		// whose "imgpath" extra names the cropped file.
		ImageFilterCropActivity crop = open(ImageFilterCropActivity.class, cropping);
		crop.findViewById(R.id.commonui_actionbar_right_container).performClick();
		Intent cropped = shadowOf(crop).getResultIntent();
		assertNotNull(cropped.getStringExtra("imgpath"));
		// Passing the crop result back starts the upload, which is waited for until the server has
		// a non-empty headPhoto name.
		shadowOf(profile).receiveResult(cropping, Activity.RESULT_OK, cropped);
		TestBackend.idleUntil(() -> !TestBackend.server.users.get(number).headPhoto.isEmpty());

		// Saving opens BundleLoopActivity; height 168 is then awaited on both the band and the
		// server.
		profile.findViewById(R.id.commonui_actionbar_right_container).performClick();
		assertEquals(BundleLoopActivity.class.getName(), next(profile));
		TestBackend.idleUntil(() -> phone.band.height == 168 && TestBackend.server.users.get(number).height == 168);
		BackendServer.User stored = TestBackend.server.users.get(number);
		// Gender 1 comes from the rb_girl radio button.
		assertEquals(1, stored.gender);
		assertEquals(55, stored.weight);
		assertEquals(168, phone.band.height);
		assertEquals(1, phone.band.gender);
		assertTrue(TestBackend.server.photos.get(stored.headPhoto).length > 0);
	}

	@Test
	public void bandStepListsTheBandAndBindsItOrSkips()
	{
		// The device list fills in later, so the test waits for at least one item before reading
		// item 0.
		BundleLoopActivity step = open(BundleLoopActivity.class, null);
		final WheelView list = (WheelView) step.findViewById(R.id.loop_regist_hand_list);
		TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemsCount() > 0);
		assertEquals(StandInBand.ADDRESS, list.getTextItem(0));
		// Skip goes straight to MainActivity; the confirm button on the same screen then goes to
		// SetGoalActivity and stores StandInBand.ADDRESS as the bonded device name.
		step.findViewById(R.id.tv_skip_step).performClick();
		assertEquals(MainActivity.class.getName(), next(step));

		step.findViewById(R.id.commonui_actionbar_right_container).performClick();
		assertEquals(SetGoalActivity.class.getName(), next(step));
		assertEquals(StandInBand.ADDRESS, com.valvitec.deviceservice.BLEUtils.getUserBondedDeviceName(app));
	}

	@Test
	public void goalPreviewAndSetOnTheBandThenHome()
	{
		phone.bound();
		// Weight and height feed the preview figures computed at 531 and 532.
		BaseActivity.m_user.weight = 70;
		BaseActivity.m_user.height = 180;
		SetGoalActivity goal = open(SetGoalActivity.class, null);
		type(goal, R.id.et_goal_num, "12000");
		// The preview must equal SportCalc's own results for 12000 steps plus the unit, so the
		// test does not depend on their formulas.
		assertEquals(SportCalc.getCaloriesByStep(12000, 70, 180) + "kcal", text(goal, R.id.tv_kcal_num));
		assertEquals(SportCalc.getMileageByStep(12000, 180) + "km", text(goal, R.id.tv_mi_num));
		// Start sends the goal to the band, opens MainActivity and finishes the goal screen.
		goal.findViewById(R.id.btn_start).performClick();
		assertEquals(MainActivity.class.getName(), next(goal));
		assertEquals(12000, phone.band.goal);
		assertTrue(goal.isFinishing());
	}

	@Test
	public void logInSavesTheUserFetchesTheAvatarAndOpensHome() throws Exception
	{
		registered();
		BackendServer.User stored = TestBackend.server.users.get(number);
		// The server holds a three-byte avatar under a name built from the token; after login, the
		// app must save it under that name in filesDir.
		stored.headPhoto = stored.token + "_face.jpg";
		TestBackend.server.photos.put(stored.headPhoto, new byte[] { 9, 9, 9 });

		LoginActivity login = open(LoginActivity.class, null);
		// Clicking login with empty fields gives the logininfo_deficient toast.
		login.findViewById(R.id.login_start_btn).performClick();
		assertEquals(app.getString(R.string.logininfo_deficient), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_mobile_edit, number);
		// A wrong password shows the server's refusal message as a toast and saves no user in the
		// preferences.
		type(login, R.id.login_pw_edit, "wrong-one");
		login.findViewById(R.id.login_start_btn).performClick();
		TestBackend.idleUntil(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
		assertNull(PreferenceHelper.getUserinfo(app));

		type(login, R.id.login_pw_edit, "secret1");
		// The right password opens MainActivity and saves the server's token.
		login.findViewById(R.id.login_start_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(login));
		assertEquals(stored.token, PreferenceHelper.getUserinfo(app).token);
		final File avatar = new File(app.getFilesDir(), stored.headPhoto);
		TestBackend.idleUntil(() -> avatar.length() == 3);
		assertEquals(3, avatar.length());
	}

	@Test
	public void resetPasswordWithTheSmsCodeThenLogInWithIt()
	{
		registered();
		ResetPassword reset = open(ResetPassword.class, null);
		type(reset, R.id.transform_mobile_num_edit, number);
		// Requesting a code must store one on the server, disable the button and start a "Resend
		// in" countdown on it.
		reset.findViewById(R.id.transform_get_code_btn).performClick();
		TestBackend.idleUntil(() -> TestBackend.server.smsCodes.containsKey(number) && !reset.findViewById(R.id.transform_get_code_btn).isEnabled()
				&& text(reset, R.id.transform_get_code_btn).startsWith("Resend in"));
		assertTrue(text(reset, R.id.transform_get_code_btn).startsWith("Resend in"));

		type(reset, R.id.transform_auth_code, TestBackend.server.smsCodes.get(number));
		// Submitting before a new password is typed gives the error_informantion toast.
		reset.findViewById(R.id.commonui_actionbar_right_container).performClick();
		assertEquals(app.getString(R.string.error_informantion), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.transform_new_pw_edit, "better1");
		reset.findViewById(R.id.commonui_actionbar_right_container).performClick();
		// Success finishes the screen and shows pwd_reset_success; the new password is then
		// checked with a direct login request.
		TestBackend.idleUntil(reset::isFinishing);
		assertEquals(app.getString(R.string.pwd_reset_success), ShadowToast.getTextOfLatestToast());

		MUser again = new MUser();
		again.userName = number;
		again.userPwd = SportCalc.getMD5("better1");
		assertTrue(TestBackend.request(HttpMessage.HTTP_USERINFO_LOGIN, again).ret);
	}
}
