/*
 * Static helpers for the screens: pixel and locale lookups, storage checks, toasts passed on to
 * BaseActivity, one shared wait dialog, and ways to start another activity. The wait dialog lives
 * in a static field across all screens, so showDialog and waitHttp replace any earlier dialog and
 * dismissDialog closes whichever one is open.
 */
package com.valvitec.sport.tool.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.valvitec.sport.R;
import com.valvitec.sport.activity.BaseActivity;

import java.util.Locale;

/**
 * Small helpers the screens share: unit conversion, toasts, the wait dialog and starting screens.
 */
public class ActivityUtils
{
	/** The one wait dialog open at a time, closed by dismissDialog. */
	private static ProgressDialog waitDialog;

	public static int dip2px(Context context, float dip)
	{
		// Scales by display density and adds 0.5 before truncating, so the result rounds to the
		// nearest pixel: 11 dip at density 1.5 gives 16.5, which becomes 17.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context context)
	{
		// Looks up the system's status_bar_height dimension by name; when it is not found, the id
		// is 0 and the height reads as 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean isSDcardExist()
	{
		// True only in the MEDIA_MOUNTED state, so storage that is mounted read-only counts as
		// absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the external storage. */
	public static long getAvailableSize()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// getAvailableBytes needs API level 18 or later.
		return stat.getAvailableBytes();
	}

	public static void toast(Context context, String text)
	{
		BaseActivity.showToast(context, text);
	}

	public static void toast(Context context, int resId)
	{
		BaseActivity.showToast(context, resId);
	}

	public static void showDialog(Context context, String title, String msg)
	{
		// Closes any earlier dialog first, because the field holds only one and a replaced dialog
		// could no longer be reached by dismissDialog.
		dismissDialog();
		// The dialog is indeterminate and not cancelable, so the back key leaves it up until
		// dismissDialog runs.
		waitDialog = ProgressDialog.show(context, title, msg, true, false);
	}

	public static void waitHttp(Activity activity)
	{
		showDialog(activity, null, activity.getString(R.string.loading));
	}

	public static void dismissDialog()
	{
		if (waitDialog != null)
		{
			if (waitDialog.isShowing())
			{
				waitDialog.dismiss();
			}
			// The field is cleared even when the dialog was no longer showing, so a second call
			// does nothing.
			waitDialog = null;
		}
	}

	public static void message(Activity activity, String msg)
	{
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isChinese(Context context)
	{
		Locale locale = context.getResources().getConfiguration().locale;
		// Only the language code is tested, so every Chinese region counts.
		return "zh".equals(locale.getLanguage());
	}

	public static void openActivity(Activity activity, Class<?> cls)
	{
		activity.startActivity(new Intent(activity, cls));
	}

	public static void openActivity(Activity activity, Class<?> cls, Bundle b, int enterAnim, int exitAnim)
	{
		Intent intent = new Intent(activity, cls);
		if (b != null)
		{
			intent.putExtras(b);
		}
		activity.startActivity(intent);
		// Must follow startActivity to apply the given enter and exit animations to this
		// transition.
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static void openActivity(Activity activity, Class<?> cls, Bundle b, int requestCode)
	{
		Intent intent = new Intent(activity, cls);
		if (b != null)
		{
			intent.putExtras(b);
		}
		// The result comes back to the activity's onActivityResult under requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
}
