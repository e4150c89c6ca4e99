package com.valvitec.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import band.BandBluetoothAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app as Android would under Robolectric, its host here: the manifest's application,
 * with the phone's Bluetooth on and the stand-in band beside it, then the launcher activity, running the main looper and every service started on the way, and
 * following each activity started into the next one. It prints each activity it reaches and saves
 * a screenshot of each under target/screens/. Run: mvn -q test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	/** Every service started on the way. */
	public static final java.util.List<android.app.Service> SERVICES = new java.util.ArrayList<android.app.Service>();
	/** How long one screen is given to move on, in real time. */
	private static final long SCREEN_MS = 15000;

	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		BandBluetoothAdapter.powerOn(app);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1; intent != null && screen <= 10; screen++)
		{
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("screen " + screen + ": " + cls.getSimpleName());
			intent = run(activity);
			screenshot(activity, String.format("%02d_%s.png", screen, cls.getSimpleName()));
		}
	}

	/** Runs the looper and the started services until the activity starts another one of the app's. */
	public static Intent run(Activity activity) throws Exception
	{
		long deadline = System.currentTimeMillis() + SCREEN_MS;
		while (System.currentTimeMillis() < deadline)
		{
			ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
			for (Intent service; (service = application.getNextStartedService()) != null;)
			{
				Class<? extends android.app.Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class);
				SERVICES.add(Robolectric.buildService(cls, service).create().startCommand(0, 1).get());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;)
			{
				ComponentName component = next.getComponent();
				if (component != null && component.getPackageName().equals(activity.getPackageName()))
				{
					return next;
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	public static void screenshot(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
