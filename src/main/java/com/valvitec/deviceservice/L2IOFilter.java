/*
 * Builds layer-2 request packets for the device. Each public method wraps its value in an L2KLV
 * under a command and key id. The shared format path then writes into the caller's WPacket in
 * place: the next sequence number, the command and that KLV. One instance holds the sequence
 * counter, so every request built in the process draws from the same count.
 */
package com.valvitec.deviceservice;

import com.valvitec.deviceservice.model.WAlarm;
import com.valvitec.deviceservice.model.WDate;
import com.valvitec.deviceservice.model.WNotify;
import com.valvitec.deviceservice.protocol.L2KLV;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;
import com.valvitec.domainmodel.MAlarm;
import com.valvitec.domainmodel.MUser;

import java.util.Date;

public class L2IOFilter {
	
	//Singleton for L2IOFilter
	public static L2IOFilter instance = new L2IOFilter();
	/**
	 * Returns the eagerly created single instance; the constructor is private.
	 */
	public static L2IOFilter getInstance()
	{
		return instance;
	}
	private L2IOFilter(){
	}
	
	
	/**
	 * Incremented once per formatted packet; as an int it wraps to negative after
	 * Integer.MAX_VALUE.
	 */
	private int m_sequence = 0;
	
	
	//用户基本信息
	public boolean setUserInfo(MUser user, WPacket packet){
		boolean bRet = false;
		// A null user leaves the packet untouched and returns false.
		if(user != null){
			try{
				// Layout: gender at byte 0, height at byte 1, weight written at offset 2 and the
				// birth year at offset 4.
				byte[] buffer = new byte[WConstants.USER_INFO_VALUE_SIZE];
				buffer[0] = W10Utils.intToByte( user.gender );
				buffer[1] = W10Utils.intToByte( user.height );
				W10Utils.shortToBytes(user.weight, buffer, 2);
				W10Utils.shortToBytes( user.birthDay.getYear() , buffer, 4);
				
				bRet = format(WConstants.COMMAND_SETTING, WConstants.KEY_SETTING_USER, buffer, packet);
			}catch(Exception e){
				// Any exception while filling the buffer, such as a null birth date, skips format,
				// so false is returned.
				;
			}
		}
		return bRet;
	}
	
	//时间同步
	public boolean adjustTime(WPacket packet){
		// Sends the phone's current time; the private overload accepts any date.
		return adjustTime(new Date(), packet);		
	}
	private boolean adjustTime(Date date, WPacket packet){
		WDate time = new WDate(date);
		
		return format(WConstants.COMMAND_SETTING, WConstants.KEY_SETTING_TIME, time, packet);
	}
	
	//闹钟识别
	public boolean setAlarmInfo(MAlarm alarm, WPacket packet){
		WAlarm value = new WAlarm(alarm);
		return format(WConstants.COMMAND_SETTING, WConstants.KEY_SETTING_ALARM, value, packet);
	}
	
	//获取闹钟识别
	public boolean getAlarmInfo(WPacket packet){
		return format(WConstants.COMMAND_SETTING, WConstants.KEY_SETTING_GET_ALARM, packet);
	}
	
	
	//步数
	public boolean setTargetSteps(long target, WPacket packet){
		// A long target selects the long L2KLV constructor, so the value's encoding follows the
		// overload chosen by static type.
		return format(WConstants.COMMAND_SETTING, WConstants.KEY_SETTING_SPORT, target, packet);
	}
	
	//设置通知
	public boolean setNotifyEnable(boolean enablePhone, boolean enableSMS, WPacket packet){
		byte value = 0;
		if (enablePhone){
			// Masks combine: both flags give PHONE_MASK | SMS_MASK, only SMS gives SMS_MASK, and
			// neither gives 0.
			value = WConstants.VALUE_NOTIFY_PHONE_MASK;
		}
		if(enableSMS){
			value |= WConstants.VALUE_NOTIFY_SMS_MASK;
		}
		return format(WConstants.COMMAND_SETTING, WConstants.KEY_SETTING_NOTIFY, value, packet);
	}
	
	//通知
	private boolean newNotify(WNotify notify, WPacket packet){
		return format(WConstants.COMMAND_NOTIFY, WConstants.KEY_NOTIFY_ADD, notify, packet);
	}
	//通知
	public boolean smsNotify(WPacket packet){
		// Same notification as telephoneNotify except for the category: important flag, count 1,
		// uid 0.
		WNotify n = new WNotify();
		
		n.flags = WNotify.WNOTIFY_FLAG_IMPORTANT;
		n.category = WNotify.VALUE_NOTIFY_CATEGORY_MESSAGE;
		n.count = 1;
		n.uid = 0;
		
		return newNotify(n, packet);
	}
	//手机来电
	public boolean telephoneNotify(WPacket packet){
		WNotify n = new WNotify();
		n.flags = WNotify.WNOTIFY_FLAG_IMPORTANT;
		n.category = WNotify.VALUE_NOTIFY_CATEGORY_INCOMING_CALL;
		n.count = 1;
		n.uid = 0;
		
		return newNotify(n, packet);
	}
	
	//实时更新任务进度请求
	public boolean getTaskInfo(WPacket packet){
		// The sport request takes a one-byte selector with a single bit set: 1, 2, 4 or 8.
		return format(WConstants.COMMAND_SPORT, WConstants.KEY_SPORT_REQUEST, WConstants.VALUE_SPORT_REQUEST_TASK, packet);
	}
	
	//实时更新计数请求
	public boolean getStepsInfo(WPacket packet){
		return format(WConstants.COMMAND_SPORT, WConstants.KEY_SPORT_REQUEST, WConstants.VALUE_SPORT_REQUEST_STEP, packet);
	}
	
	//获取未同步的历史记录
	public boolean getSportHistory(WPacket packet){
		return format(WConstants.COMMAND_SPORT, WConstants.KEY_SPORT_REQUEST, WConstants.VALUE_SPORT_REQUEST_HISTORY, packet);
	}
	
	public boolean getSleepInfo(WPacket packet){
		// Same request key as the step, task and history queries, differing only in the selector
		// value.
		return format(WConstants.COMMAND_SPORT, WConstants.KEY_SPORT_REQUEST, WConstants.VALUE_SPORT_REQUEST_SLEEP, packet);
	}
	
	
	//获取设备电量
	public boolean getBattery(WPacket packet){
		return format(WConstants.COMMAND_DEVICE, WConstants.KEY_DEVICE_BATTERY_READ, packet);
	}
	
	private boolean format(int command, int keyId, WPacket packet){
		L2KLV kv = new L2KLV(keyId);
		return format(command, kv, packet);
	}
	
	private boolean format(int command, int keyId, byte value, WPacket packet){
		L2KLV kv = new L2KLV(keyId, value);
		return format(command, kv, packet);
	}
	
	private boolean format(int command, int keyId, short value, WPacket packet){
		L2KLV kv = new L2KLV(keyId, value);
		return format(command, kv, packet);
	}
	
	private boolean format(int command, int keyId, int value, WPacket packet){
		L2KLV kv = new L2KLV(keyId, value);
		return format(command, kv, packet);
	}

	private boolean format(int command, int keyId, long value, WPacket packet){
		L2KLV kv = new L2KLV(keyId, value);
		return format(command, kv, packet);
	}

	private boolean format(int command, int keyId, byte[] value, WPacket packet){
		L2KLV kv = new L2KLV(keyId, value);
		return format(command, kv, packet);
	}
	
	/**
	 * Creates an empty KLV and sets its value from length bytes starting at offset.
	 */
	private boolean format(int command, int keyId, byte[] value, int offset, int length, WPacket packet){
		L2KLV kv = new L2KLV(keyId);
		kv.setValue(value, offset, length);
		return format(command, kv, packet);
	}
	
	private boolean format(int command, int keyId, WStreamable value, WPacket packet){
		L2KLV kv = new L2KLV(keyId, value);
		return format(command, kv, packet);
	}
	
	
	private boolean format(int command, L2KLV kv, WPacket packet){
		
		// Post-increment: the first packet gets 0, the next 1, and so on.
		return format(m_sequence++, command, kv, packet);
	}
	
	//每一条命令一个独立的Sequence
	private boolean format(int sequence, int command, L2KLV kv, WPacket packet){
		packet.l1Header.sequence = sequence;
		packet.l2Header.command = command;
		
		packet.setKLV( kv );
		
		// Always true, so every public builder except setUserInfo reports success once this point
		// is reached.
		return true;
	}
	
}
