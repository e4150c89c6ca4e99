/*
 * Operations BLEService calls on the BLE pipeline. Each boolean request reports whether it could
 * be started, and BLEService posts a failure response when it returns false; bind, unbind and
 * bound-device queries answer directly.
 */
package com.valvitec.deviceservice;

import com.valvitec.domainmodel.MAlarm;
import com.valvitec.domainmodel.MNotify;
import com.valvitec.domainmodel.MUser;

public interface IBLE {
	/**
	 * BLEService calls this with true before every request it handles.
	 */
	public void    setMessage(BLEMessage message, boolean bResponse);
	public boolean isIdle();                                      //蓝牙协议空闲

	public boolean getDevices();                                       //扫描设备
	
	//绑定设备
	public boolean bindDevice(String address);
	//解绑定设备
	public boolean unbindDevice();
	//获取当前绑定的设备
	public String getBindedDevice();
	//同步时间
	boolean adjustTime();
	//实时步数
	public boolean getRTCounter();
	//实时任务
	public boolean getRTTask();
	//实时任务
	public boolean setTask(long target);
	//实时电量
	public boolean getBattery();
	//闹钟
	public boolean getAlarm();
	//闹钟
	public boolean setAlarm(MAlarm alarm);
	//个人信息
	public boolean setUserProfile(MUser user);
	//新短信
	public boolean smsNotify();
	//来电通知
	public boolean telephoneNotify();
	//信息通知
	public boolean setNotify(MNotify notify);
	//历史运动信息
	public boolean getHistory();
	//历史睡眠信息
	public boolean getSleep();
}
