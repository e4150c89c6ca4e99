package com.valvitec;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen. */
public class Gestures
{
	public static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Drags down from the top of the view by the given distance, then lets go. */
	public static void pullDown(View view, int distance)
	{
		touch(view, MotionEvent.ACTION_DOWN, 100, 10);
		for (int y = 40; y <= distance; y += 40)
		{
			touch(view, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(view, MotionEvent.ACTION_UP, 100, distance);
	}
}
