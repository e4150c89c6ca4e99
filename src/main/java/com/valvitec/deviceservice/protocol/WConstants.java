/*
 * Shared protocol constants for the device link: sentinel values for absent data, time-unit
 * conversions, transfer limits and retry settings, then the command, version, key and value codes
 * used in packets. The only value computed at run time is MILLISECONDS_UNTIL_2000, which is fixed
 * when the class loads. The notification offsets and sizes together describe one fixed byte
 * layout.
 */
package com.valvitec.deviceservice.protocol;

import java.util.Date;

public class WConstants  {
	public static final boolean CHECK_DATA_VALID = false;
	/**
	 * Each sentinel fills the whole field width: 0xFF is 255 for a byte and 0xFFFF is 65535 for a
	 * short, but 0xFFFFFFFF stored in a Java int is -1, so compare against the constant rather
	 * than a positive literal.
	 */
	public final static int INVALID_BYTE = 0XFF;
	public final static int INVALID_SHORT = 0XFFFF;
	public final static int INVALID_INT = 0XFFFFFFFF;

	public final static int MINITES_PER_HOUR = 60;
	public final static int SECONDS_PER_MINUTE = 60;
	/**
	 * Evaluates to 60 * 60 = 3600 at compile time.
	 */
	public final static int SECONDS_PER_HOUR = (MINITES_PER_HOUR * SECONDS_PER_MINUTE);
	public final static long MILLISECONDS_PER_SECOND = 1000;
	/**
	 * Date.UTC counts years from 1900 and months from zero, so (100, 0, 1) picks the first day of
	 * year 1900 + 100 at midnight UTC; the result is milliseconds since the Java epoch and does
	 * not depend on the local time zone.
	 */
	public final static long MILLISECONDS_UNTIL_2000 = Date.UTC(100, 0, 1, 0, 0, 0);
	
	
	public final static int L_MAX_PACKET_SIZE = 20;  //蓝牙每次传输的最大包大小，SDK相关
	public final static int RESENT_COUNT = 3;  //任务发送失败的重发次数
	public final static long DEVICE_RESPONSE_TIMEOUT = 1000; //设备响应超时时间
	public final static long DEVICE_RESPONSEACK_TIMEOUT = 2000; //设备响应ack超时时间
	public final static long DEVICE_BIGDATARECEIVE_TIMEOUT = 4000; //接收一大堆数据量，可能会很大，所以要阻塞的时间长点

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//COMMAND
	public static final int COMMAND_FIRMWARE_UPDATE = 0x01;  //升级命令
	/**
	 * Command codes run from 0x01 to 0x0B with no gaps.
	 */
	public static final int COMMAND_SETTING = 0x02; //应用设置命令
	public static final int COMMAND_BIND = 0X03; //绑定命令
	public static final int COMMAND_NOTIFY = 0X04; //通知命令
	public static final int COMMAND_SPORT = 0X05; //运动数据请求命令
	public static final int COMMAND_FACTORY_TEST = 0X06; //工厂测试命令
	public static final int COMMAND_CONTROL = 0X07; //设备控制命令
	public static final int COMMAND_DUMP_STACK = 0X08; //Stack 数据Dump命令
	public static final int COMMAND_FLASH_TEST = 0X09; //Flash 测试命令
	public static final int COMMAND_LOG = 0X0A; //日志命令
	public static final int COMMAND_DEVICE = 0X0B; //设备信息，电池信息

	//VERSION
	public static final int VERSION_FIRMWARE_UPDATE = 0x00;  //升级命令
	/**
	 * Every version code is 0x00.
	 */
	public static final int VERSION_SETTING = 0x00; //应用设置命令
	public static final int VERSION_BIND = 0X00; //绑定命令
	public static final int VERSION_NOTIFY = 0X00; //通知命令
	public static final int VERSION_SPORT = 0X00; //运动数据请求命令
	public static final int VERSION_FACTORY_TEST = 0X00; //工厂测试命令
	public static final int VERSION_CONTROL = 0X00; //设备控制命令
	public static final int VERSION_DUMP_STACK = 0X00; //Stack 数据Dump命令
	public static final int VERSION_FLASH_TEST = 0X00; //Flash 测试命令
	public static final int VERSION_LOG = 0X00; //日志命令
	public static final int VERSION_DEVICE = 0X00; //设备信息，电池信息


	//////////////////////////////////////////////////////////////////////////////////////
	//KEY

	public final static int KEY_SETTING_USER = 0X01;
	/**
	 * Key values repeat across groups: 0x01 is KEY_SETTING_USER, KEY_SPORT_REQUEST,
	 * KEY_CONTROL_CAMERA, KEY_NOTIFY_ADD and KEY_DEVICE_BATTERY_READ alike, so a key value alone
	 * does not tell which group it belongs to.
	 */
	public final static int KEY_SETTING_TIME = 0X02;
	public final static int KEY_SETTING_ALARM = 0X03;
	public final static int KEY_SETTING_GET_ALARM = 0X04;
	public final static int KEY_SETTING_ALARM_INFO = 0X05;
	public final static int KEY_SETTING_SPORT = 0X06;
	public final static int KEY_SETTING_NOTIFY = 0X07;
	
	public final static int KEY_SPORT_REQUEST = 0X01;
	public final static int KEY_SPORT_TASK = 0X02;
	public final static int KEY_SPORT_STEPS = 0X03;
	public final static int KEY_HISTORY_SPORT = 0X04;
	public final static int KEY_HISTORY_SLEEP = 0X05;	
	public final static int KEY_HISTORY_NONE = 0XA0;

	
	public final static int KEY_CONTROL_CAMERA = 0X01;
	public final static int KEY_CONTROL_CLICK = 0X02;
	public final static int KEY_CONTROL_DOUBLE_CLICK = 0X03;
	public final static int KEY_CONTROL_NONE = 0X11;
	
	public final static int KEY_NOTIFY_ADD = 0X01;
	public final static int KEY_NOTIFY_MODIFY = 0X02;
	public final static int KEY_NOTIFY_REMOVE = 0X03;
	public final static int KEY_NOTIFY_RECEIVED = 0X50;
	
	public final static int KEY_DEVICE_BATTERY_READ = 0X01; //读取电池电量
	public final static int KEY_DEVICE_BATTERY_INFO = 0X11; //读取电池电量相关的信息

	//////////////////////////////////////////////////////////////////////
	//VALUE
	
	public final static byte VALUE_SPORT_REQUEST_TASK = 0X01;
	/**
	 * The four sport request values are separate bits (1, 2, 4, 8), so they can be ORed into one
	 * byte without overlap, e.g. TASK | STEP = 0x03.
	 */
	public final static byte VALUE_SPORT_REQUEST_STEP = 0X02;
	public final static byte VALUE_SPORT_REQUEST_HISTORY = 0X04;
	public final static byte VALUE_SPORT_REQUEST_SLEEP = 0X08;

	public final static int USER_INFO_VALUE_SIZE = 6;

	public final static int VALUE_NOTIFY_CATEGORY_OFFSET = 1;
	public final static int VALUE_NOTIFY_CATEGORY_SIZE = 1;
	public final static int VALUE_NOTIFY_CATEGORY_MASK = 0XFF;
	
	public final static int VALUE_NOTIFY_COUNT_OFFSET = 2;
	public final static int VALUE_NOTIFY_COUNT_SIZE = 1;
	public final static int VALUE_NOTIFY_COUNT_MASK = 0XFF;
	
	public final static int VALUE_NOTIFY_UID_OFFSET = 3;
	public final static int VALUE_NOTIFY_UID_SIZE = 4;
	public final static int VALUE_NOTIFY_UID_MASK = 0XFF;
	/**
	 * The notification fields sit back to back: event at 0 (1 byte), category at 1 (1 byte), count
	 * at 2 (1 byte) and UID at 3 (4 bytes), so the total is 3 + 4 = 7.
	 */
	public final static int VALUE_NOTIFY_TOTASIZE = 7;
	
	public final static int VALUE_NOTIFY_EVENT_OFFSET = 0;
	public final static int VALUE_NOTIFY_EVENT_SIZE = 1;
	public final static int VALUE_NOTIFY_EVENT_MASK = 0XFF;
	
	/**
	 * Phone and SMS masks are distinct bits, so each can be tested on its own with a bitwise AND.
	 */
	public final static int VALUE_NOTIFY_PHONE_MASK = 0X01;	
	public final static int VALUE_NOTIFY_SMS_MASK = 0X02;
	
	/**
	 * The casts keep both gender codes typed as byte.
	 */
	public final static byte VALUE_GENDER_MALE = (byte) 0X00;
	public final static byte VALUE_GENDER_FEMALE = (byte) 0X01;
	//////////////////////////////////////////////////////////////////////////////////////////////

}
