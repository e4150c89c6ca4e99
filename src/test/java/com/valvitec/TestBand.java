package com.valvitec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valvitec.busservice.GBUS;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.BLEService;
import com.valvitec.sport.activity.GBUSActivity;

import band.BandBluetoothAdapter;
import band.StandInBand;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's Bluetooth on with the stand-in band beside it, BLEService running, and the way the
 * screens send a band request and read the reply from GBUS.
 */
public class TestBand
{
	public final StandInBand band;
	public final BLEService service;
	public final List<BLEResponseEvent> events = new ArrayList<BLEResponseEvent>();

	public TestBand()
	{
		TestBackend.resetBus();
		Application app = RuntimeEnvironment.getApplication();
		band = BandBluetoothAdapter.powerOn(app);
		app.getSharedPreferences("W10", 0).edit().clear().commit();
		service = Robolectric.buildService(BLEService.class).create().startCommand(0, 1).get();
		GBUS.getInstance().register(this);
	}

	public void onEvent(BLEResponseEvent event)
	{
		synchronized (events)
		{
			events.add(event);
		}
	}

	/** The first reply of this kind since the last call, waiting for it up to ten seconds; null if none. */
	public BLEResponseEvent await(final BLEMessage what)
	{
		final BLEResponseEvent[] found = new BLEResponseEvent[1];
		TestBackend.idleUntil(() -> {
			synchronized (events)
			{
				for (BLEResponseEvent event : events)
				{
					if (event.what == what)
					{
						found[0] = event;
						events.remove(event);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Sends the request as a screen does and waits for its reply. */
	public BLEResponseEvent request(BLEMessage what, Object obj)
	{
		GBUSActivity.sendUIRequest(what, obj);
		return await(what);
	}

	/** Scans and binds the band; the link comes up on the next run of the main looper. */
	public TestBand bound()
	{
		request(BLEMessage.BLE_SCANDEVICES_NEW, null);
		request(BLEMessage.BLE_BIND_DEVICE, StandInBand.ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** Takes the service and this helper off the bus, so the next test starts clean. */
	public void close()
	{
		GBUS.getInstance().unregister(service);
		GBUS.getInstance().unregister(this);
	}
}
