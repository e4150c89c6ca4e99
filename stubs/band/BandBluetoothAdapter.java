/*
 * Part of the stand-in band (see StandInBand): Robolectric's Bluetooth adapter, the app's host
 * here, with the band in radio range: an LE scan reports it.
 */
package band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class BandBluetoothAdapter extends ShadowBluetoothAdapter
{
	/** A phone with Bluetooth LE switched on, and a new band beside it. */
	public static StandInBand powerOn(Application app)
	{
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return StandInBand.reset();
	}

	@Implementation
	@Override
	protected boolean startLeScan(UUID[] serviceUuids, final BluetoothAdapter.LeScanCallback callback)
	{
		boolean started = super.startLeScan(serviceUuids, callback);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (getLeScanCallbacks().contains(callback))
				{
					callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInBand.ADDRESS), -50, new byte[0]);
				}
			}
		});
		return started;
	}
}
