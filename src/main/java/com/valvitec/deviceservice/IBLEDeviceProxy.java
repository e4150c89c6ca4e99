/*
 * Device-level operations: scanning, binding and unbinding, and sending one serialized WStreamable
 * packet.
 */
package com.valvitec.deviceservice;

public interface IBLEDeviceProxy {
	
	public boolean getDevices();
	//绑定设备
	public boolean bindDevice(String address);
	//解绑定设备
	public boolean unbindDevice();
	public String getBindedDevice();
	
	public boolean sendPackage(WStreamable packet);
	
}
