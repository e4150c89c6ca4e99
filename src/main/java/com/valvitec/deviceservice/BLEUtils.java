/*
 * Holds the GATT UUIDs for the device link and keeps the bound device's name and address in the
 * private SharedPreferences file "W10". Each helper does nothing when the context is null and
 * returns null or false.
 */
package com.valvitec.deviceservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BLEUtils {
	
	public static final long BLE_SCAN_DELEY = 10000;
	
	public static final UUID UUID_SERVICE_UART  = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	public static final UUID UUID_CHAR_UART_WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
	public static final UUID UUID_CHAR_UART_READ = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
	
	/**
	 * Standard Client Characteristic Configuration descriptor; writing it turns notifications on
	 * or off for a characteristic.
	 */
	public final static UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID .fromString("00002902-0000-1000-8000-00805f9b34fb"); 
	
	//Battery Service
	public static final UUID	UUID_SERVICE_BATTERY_INFO	       = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard Battery Level characteristic within the Battery Service.
	 */
	public static final UUID	UUID_CHAR_BATTERY_FUEL1            = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");	
	
	public static String getUserBondedDevice(Context activity){
		String deviceAddress = null;
		if (activity != null){
			// Null when no device has been stored.
			SharedPreferences sp = activity.getSharedPreferences("W10", Context.MODE_PRIVATE);
			deviceAddress = sp.getString("deviceAddress", null);
		}
		return deviceAddress;
	}
	/**
	 * Stores nothing unless both name and address are non-empty; commit writes synchronously
	 * before true is returned.
	 */
	public static boolean setUserBondedDevice(String deviceName, String deviceAddress, Context activity){
		boolean sRet = false;
		if (deviceName != null && !deviceName.isEmpty() && deviceAddress != null && !deviceAddress.isEmpty() && activity != null){
			SharedPreferences sp = activity.getSharedPreferences("W10", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("deviceName", deviceName);
			editor.putString("deviceAddress", deviceAddress);
			editor.commit();
			sRet = true;
		}
		return sRet;
	}
	
	public static String getUserBondedDeviceName(Context activity){
		String deviceAddress = null;
		if (activity != null){
			SharedPreferences sp = activity.getSharedPreferences("W10", Context.MODE_PRIVATE);
			deviceAddress = sp.getString("deviceName", null);
		}
		return deviceAddress;
	}

	public static boolean removeBondedDevice(Context activity){
		boolean sRet = false;
		if ( activity != null){
			SharedPreferences sp = activity.getSharedPreferences("W10", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// clear() erases every key in "W10", not only the device name and address.
			editor.clear();
			editor.commit();
			sRet = true;
		}
		return sRet;
	}
	
}
