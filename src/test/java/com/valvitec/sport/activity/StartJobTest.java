/*
 * Follows the launch path with a running test backend. StartActivity shows the server's account
 * total and leads to PosterActivity. PosterActivity leads to LoginActivity for a new user, or to
 * MainActivity when the preferences hold a user with a token. StartApp.run(activity) runs each
 * screen's start-up and returns the intent that screen launches next, which the next step builds
 * its activity from.
 */
package com.valvitec.sport.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valvitec.TestBackend;
import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.R;
import com.valvitec.sport.StartApp;

import band.BandBluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest
{
	@Test
	public void launchShowsServerTotalsThenSloganThenLoginForANewUser() throws Exception
	{
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		BandBluetoothAdapter.powerOn(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launch).setup();
		Intent poster = StartApp.run(start.get());
		// The label must equal the number of accounts the backend holds.
		assertEquals(String.valueOf(TestBackend.server.users.size()), ((TextView) start.get().findViewById(R.id.tv_total_user)).getText().toString());
		assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());
		start.pause().stop().destroy();

		ActivityController<PosterActivity> slogan = Robolectric.buildActivity(PosterActivity.class, poster).setup();
		Intent next = StartApp.run(slogan.get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		slogan.pause().stop().destroy();
		// The services started on the way are registered on the shared GBUS instance;
		// unregistering them stops them from receiving later tests' events.
		for (android.app.Service service : StartApp.SERVICES)
		{
			com.valvitec.busservice.GBUS.getInstance().unregister(service);
		}
	}

	@Test
	public void sloganScreenOpensHomeForASavedUserWithAToken() throws Exception
	{
		TestBackend.start();
		MUser saved = new MUser();
		saved.token = 7;
		// Token 7 is saved as the user; the poster screen must load it into BaseActivity.m_user
		// and go home.
		PreferenceHelper.setUserinfo(RuntimeEnvironment.getApplication(), saved);
		ActivityController<PosterActivity> slogan = Robolectric.buildActivity(PosterActivity.class).setup();
		Intent next = StartApp.run(slogan.get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, BaseActivity.m_user.token);
		slogan.pause().stop().destroy();
	}
}
