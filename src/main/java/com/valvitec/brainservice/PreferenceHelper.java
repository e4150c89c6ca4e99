/*
 * Keeps the app's settings and cached figures in one private SharedPreferences file, each under
 * its own key. Plain values such as strings, longs and booleans go straight through the editor.
 * The user, sleep, task and counter objects go through putObject and getObject, which turn a
 * Serializable into Base64 text and back. Every write calls commit, so it reaches the file before
 * the setter returns. A missing key reads as 0, false or null, and an object that cannot be read
 * back also comes out as null.
 */
package com.valvitec.brainservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's saved settings and cached figures, in SharedPreferences. Objects are stored serialized.
 */
public class PreferenceHelper
{
	/**
	 * The name of the preferences file; every getter and setter here reaches it through get.
	 */
	private static final String PREFERENCES = "sport_preferences";
	/**
	 * The keys used for objects (user, sleep, task, counter) hold Base64 text of a serialized
	 * object, not a plain value.
	 */
	private static final String USER_INFO = "user_info";
	private static final String POSTER_URL = "poster_url";
	private static final String TOTAL_USER = "total_user";
	private static final String TOTAL_KM = "total_km";
	private static final String TOTAL_KCAL = "total_kcal";
	private static final String BIND_NOTIFY_SHOWED = "bind_notify_showed";
	private static final String SLEEP_RT = "sleep_rt";
	private static final String SMS_NOTIFY = "sms_notify";
	private static final String PHONE_NOTIFY = "phone_notify";
	private static final String TASK_RT = "task_rt";
	private static final String COUNTER_RT = "counter_rt";
	private static final String CITY_NAME = "city_name";

	/**
	 * Looks the preferences up on each call; MODE_PRIVATE keeps the file to this app.
	 */
	private static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static boolean putObject(Context context, String key, Serializable value)
	{
		// A null value removes the key, so a later getObject finds nothing and returns null, the
		// same as for a value that was never stored.
		if (value == null)
		{
			return get(context).edit().remove(key).commit();
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Java serialization writes the whole object graph; if the object or anything it
			// references is not Serializable, writeObject throws and the method returns false.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the object stream into the byte buffer before the bytes are read out
			// below.
			out.close();
			// NO_WRAP leaves out line breaks, and getObject decodes with the same flag; commit
			// returns whether the write reached the file.
			return get(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		}
		catch (Exception e)
		{
			// Any failure to serialize is reported as false, and nothing is written for the key.
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T getObject(Context context, String key)
	{
		// A null default tells an absent key apart from a stored one.
		String text = get(context).getString(key, null);
		if (text == null)
		{
			return null;
		}
		try
		{
			// Reverses putObject: the Base64 text becomes bytes, and the bytes become an object
			// again.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			return (T) in.readObject();
		}
		catch (Exception e)
		{
			// Text that is not valid Base64 or does not deserialize, for example after the stored
			// class has changed, reads as null instead of throwing.
			return null;
		}
	}

	public static MUser getUserinfo(Context context)
	{
		return getObject(context, USER_INFO);
	}

	/**
	 * Returns the commit result; passing null clears the stored user.
	 */
	public static boolean setUserinfo(Context context, MUser user)
	{
		return putObject(context, USER_INFO, user);
	}

	public static void setPosterUrl(Context context, String url)
	{
		get(context).edit().putString(POSTER_URL, url).commit();
	}

	public static long getTotalUser(Context context)
	{
		// Reads as 0 until setTotalUser has stored a figure.
		return get(context).getLong(TOTAL_USER, 0);
	}

	public static void setTotalUser(Context context, long value)
	{
		get(context).edit().putLong(TOTAL_USER, value).commit();
	}

	public static long getTotalKm(Context context)
	{
		return get(context).getLong(TOTAL_KM, 0);
	}

	public static void setTotalKm(Context context, long value)
	{
		get(context).edit().putLong(TOTAL_KM, value).commit();
	}

	public static long getTotalkcal(Context context)
	{
		return get(context).getLong(TOTAL_KCAL, 0);
	}

	public static void setTotalkcal(Context context, long value)
	{
		get(context).edit().putLong(TOTAL_KCAL, value).commit();
	}

	public static boolean isBindNotifyShowed(Context context)
	{
		return get(context).getBoolean(BIND_NOTIFY_SHOWED, false);
	}

	public static void setBindNotifyShowed(Context context, boolean value)
	{
		get(context).edit().putBoolean(BIND_NOTIFY_SHOWED, value).commit();
	}

	public static MSleepDaily getSleepRT(Context context)
	{
		return getObject(context, SLEEP_RT);
	}

	public static void setSleepRT(Context context, MSleepDaily sleep)
	{
		// The result of putObject is not returned to the caller; passing null removes the key.
		putObject(context, SLEEP_RT, sleep);
	}

	public static boolean isSMSNotify(Context context)
	{
		return get(context).getBoolean(SMS_NOTIFY, false);
	}

	public static void setSMSNotify(Context context, boolean value)
	{
		get(context).edit().putBoolean(SMS_NOTIFY, value).commit();
	}

	public static boolean isPhoneNotify(Context context)
	{
		return get(context).getBoolean(PHONE_NOTIFY, false);
	}

	public static void setPhoneNotify(Context context, boolean value)
	{
		get(context).edit().putBoolean(PHONE_NOTIFY, value).commit();
	}

	public static MTask getTaskRT(Context context)
	{
		return getObject(context, TASK_RT);
	}

	public static void setTaskRT(Context context, MTask task)
	{
		putObject(context, TASK_RT, task);
	}

	public static MCounter getCounterRT(Context context)
	{
		return getObject(context, COUNTER_RT);
	}

	public static void setCounterRT(Context context, MCounter counter)
	{
		putObject(context, COUNTER_RT, counter);
	}

	public static String getCityname(Context context)
	{
		// Reads as null when no city has been stored.
		return get(context).getString(CITY_NAME, null);
	}

	public static void setCityname(Context context, String city)
	{
		get(context).edit().putString(CITY_NAME, city).commit();
	}
}
