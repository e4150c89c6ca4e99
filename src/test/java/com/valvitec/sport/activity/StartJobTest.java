package com.valvitec.sport.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valvitec.TestBackend;
import com.valvitec.sport.R;
import com.valvitec.sport.StartApp;

import band.BandBluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

		Intent poster = StartApp.run(start);
		assertEquals(String.valueOf(TestBackend.server.users.size()), ((TextView) start.findViewById(R.id.tv_total_user)).getText().toString());
		assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());

		Intent next = StartApp.run(Robolectric.buildActivity(PosterActivity.class, poster).setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
