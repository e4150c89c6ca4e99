package com.valvitec.deviceservice;

/**
 * Tags each BLEResponseEvent with the request it answers. Scan results always use
 * BLE_SCANDEVICES_NEW.
 */
public enum BLEMessage {

    //服务创建成功,开始扫描
    SERVICE_CREATED,
    //扫描到新的设备等待绑定
    BLE_SCANDEVICES_NEW,


    //校时
    BLE_ADJUSTTIME,
    //实时计步
    BLE_COUNTER_RT,
    //实时任务
    BLE_TASK_RT,
    //设置任务目标
    BLE_TASK_SET,
    //电量
    BLE_BATTERY,
    //业务数据
    //读取闹钟
    BLE_ALARM_READ,
    //写闹钟
    BLE_ALARM_SET,
    //设置用户信息
    BLE_USERINFO_SET,

    //绑定设备
    BLE_BIND_DEVICE,
    //获取已绑定设备
    BLE_BINDED_DEVICE,
    //取消绑定设备
    BLE_UNBIND_DEVICE,
    //推送设置
    BLE_NOTIFY_SET,
    //历史运动
    BLE_HISTORY_SPORT,
    //历史睡眠
    BLE_HISTORY_SLEEP,

    BLE_HISTORY_NONE,
}
