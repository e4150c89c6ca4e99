/*
 * Stand-in for the Baidu location SDK (the phone's location service is not rebuilt): start() reports
 * one location to the registered listeners, whose city is the system property "sport.city"; with
 * no such property it reports nothing.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
	public static final String CITY_PROPERTY = "sport.city";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context)
	{
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option)
	{
		// The stand-in reports the same way whatever the options.
	}

	public void start()
	{
		started = true;
		String city = System.getProperty(CITY_PROPERTY);
		if (city == null)
		{
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
		{
			if (started)
			{
				listener.onReceiveLocation(new BDLocation(city));
			}
		}
	}

	public void stop()
	{
		started = false;
	}
}
