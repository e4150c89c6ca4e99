/*
 * Part of the stand-in band (see StandInBand): a GATT connection to the band's address reaches the
 * band, which accepts it.
 */
package band;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class BandBluetoothDevice extends ShadowBluetoothDevice
{
	@RealObject
	private BluetoothDevice device;

	@Implementation
	@Override
	protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback)
	{
		BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback);
		if (StandInBand.ADDRESS.equals(device.getAddress()))
		{
			((BandBluetoothGatt) Shadow.extract(gatt)).acceptConnection();
		}
		return gatt;
	}
}
