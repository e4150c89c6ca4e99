/*
 * Part of the stand-in band (see StandInBand): the band's GATT server as the app's client sees it,
 * on Robolectric's BluetoothGatt: the UART service with its write characteristic and its notify
 * characteristic (with the notification descriptor); each write goes to the band, and what the
 * band answers comes back as notifications.
 */
package band;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.valvitec.deviceservice.BLEUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class BandBluetoothGatt extends ShadowBluetoothGatt
{
	@RealObject
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notify;

	/** Offers the band's service, then reports the connection as a real link would, a moment later. */
	void acceptConnection()
	{
		BluetoothGattService uart = new BluetoothGattService(BLEUtils.UUID_SERVICE_UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		uart.addCharacteristic(new BluetoothGattCharacteristic(BLEUtils.UUID_CHAR_UART_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		notify = new BluetoothGattCharacteristic(BLEUtils.UUID_CHAR_UART_READ,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(BLEUtils.CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(notify);
		addDiscoverableService(uart);
		allowCharacteristicNotification(notify);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				notifyConnection(StandInBand.ADDRESS);
			}
		});
	}

	@Implementation
	@Override
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		boolean written = super.writeCharacteristic(characteristic);
		if (written && notify != null && isConnected())
		{
			for (byte[] notification : StandInBand.get().onWrite(characteristic.getValue()))
			{
				notify.setValue(notification);
				getGattCallback().onCharacteristicChanged(gatt, notify);
			}
		}
		return written;
	}
}
