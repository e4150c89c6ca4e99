/*
 * Runs timed Bluetooth LE scans and passes every device found to the BLEDeviceProxy given at
 * construction. One callback instance is used both to start and to stop scanning. A scan ends on a
 * disabling call, or when the stop posted on m_scanHandler runs after BLEUtils.BLE_SCAN_DELEY
 * milliseconds.
 */
package com.valvitec.deviceservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

public class Scanner {

	private BluetoothAdapter.LeScanCallback 	m_leScanCbk = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			m_proxy.onScanCompleted(device);
		}
	};
	private BLEDeviceProxy 						m_proxy;
	private BluetoothAdapter 					m_Adapter;
	private Handler 							m_scanHandler = new Handler();

	public Scanner (BluetoothAdapter adapter, BLEDeviceProxy proxy){
		m_Adapter = adapter;
		m_proxy = proxy;
	}
	
	/**
	 * @brief scan devices that availiable
	 */
	public boolean scanDevice(final boolean	enable) {
		// Stopping with the same callback first ends any scan already running, whether this call
		// enables or disables.
		m_Adapter.stopLeScan(m_leScanCbk);
		if (enable) {
			// Each enabling call queues its own stop 10 seconds later, in place of any earlier one.
			m_scanHandler.removeCallbacksAndMessages(null);
			m_scanHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_Adapter.stopLeScan(m_leScanCbk);
				}
			}, BLEUtils.BLE_SCAN_DELEY);

			return m_Adapter.startLeScan(m_leScanCbk);
		}
		return true;
	}
}
