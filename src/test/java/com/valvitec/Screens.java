package com.valvitec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The screens a test opens, closed again at its end so that none stays on the bus. */
public class Screens
{
	private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

	public <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent)
	{
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		open.add(screen);
		return screen;
	}

	public void closeAll()
	{
		for (ActivityController<?> screen : open)
		{
			screen.pause().stop().destroy();
		}
		open.clear();
	}

	public static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id)
	{
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The drawable resource a view shows: its image, drawn over its background, else the background. */
	public static int drawn(View view)
	{
		Drawable top = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		return shadowOf(top != null ? top : view.getBackground()).getCreatedFromResId();
	}

	/** The class of the screen the activity opens next, waiting for the replies it needs; null if none. */
	public static String next(final Activity screen)
	{
		final Intent[] next = new Intent[1];
		TestBackend.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0] == null ? null : next[0].getComponent().getClassName();
	}
}
