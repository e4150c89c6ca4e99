/*
 * Bridges UI requests on the GBUS event bus to the BLE pipeline. onCreate runs a BLEPipe on its
 * own thread and hands it to an SMS content observer and a telephone observer. onEvent turns each
 * BLERequestEvent into an IBLE call. Results, and the SERVICE_CREATED signal posted on every start
 * command, leave as BLEResponseEvents through post. onDestroy unregisters the SMS observer and the
 * bus and closes the telephone observer.
 */
package com.valvitec.deviceservice;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.valvitec.busservice.GBUS;
import com.valvitec.domainmodel.MAlarm;
import com.valvitec.domainmodel.MNotify;
import com.valvitec.domainmodel.MUser;

public class BLEService extends Service implements IPost {
	
    private static final String TAG = "BLEService";
    
    private IBLE mBle;
    /**
     * Created on the thread that builds the service, so observer callbacks are delivered through
     * that thread's looper.
     */
    private Handler mHandler = new Handler();
    private SMSObserver mSmsObserver;
    private TelephoneObserver mTelephoneObserver;
    
    
	@Override  
    public IBinder onBind(Intent intent) {  
        // No binding is offered; the service is reached only through start commands and the bus.
        return null;  
    }  
  
    @Override  
    public void onCreate() {  
        mBle = new BLEPipe(this, this);
    	// BLEPipe must also implement Runnable; its run method executes on this new thread.
    	new Thread((Runnable)mBle).start();    	
		
		//注册短信监听服务
		mSmsObserver = new SMSObserver(mHandler, getContentResolver(), mBle);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
		        true,
		        mSmsObserver);
		
		//注册电话通知服务
		mTelephoneObserver = new TelephoneObserver(mHandler, this, mBle);
		
		//注册接收UI请求事件
		GBUS.getInstance().register(this);
   }  

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mSmsObserver);
        mTelephoneObserver.close();
        GBUS.getInstance().unregister(this);
        super.onDestroy();
    }
   
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  
		post(new BLEResponseEvent(BLEMessage.SERVICE_CREATED, true, null));
		
	    Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);  
    }
    
    /**
     * 发送成功提示：
     * 
     * 	操作失败或者成功 
     * 	主动数据上报
     * 	
     */
	@Override
	public void post(BLEResponseEvent event) {
		GBUS.getInstance().post(event);
	}
    

	/**
	 * Marks the message as sent, then starts it. Queued requests report results later; here only a
	 * failed start is posted. Bind, bound-device and unbind answer at once and return before that
	 * check. One request is taken at a time, so a second one cannot retag the first.
	 */
	public synchronized void onEvent(BLERequestEvent event) {

		mBle.setMessage(event.mMessage, true);
		boolean bSending = true;
		
		switch (event.mMessage){
		case BLE_SCANDEVICES_NEW:
			bSending = mBle.getDevices();
			break;
		
		case BLE_ADJUSTTIME:
			bSending = mBle.adjustTime();
			break;
			
		case BLE_COUNTER_RT:
			bSending = mBle.getRTCounter();
			break;
			
		case BLE_TASK_RT:
			bSending = mBle.getRTTask();
			break;
			
		case BLE_TASK_SET:
			// Expects a Long: a null object fails when unboxed to long, and any other type fails
			// the cast, as with the other typed cases below.
			bSending = mBle.setTask((Long)event.mObject);
			break;
			
		case BLE_BATTERY:
			bSending = mBle.getBattery();
			break;
			
		case BLE_ALARM_READ:
			bSending = mBle.getAlarm();
			break;
			
		case BLE_ALARM_SET:
			bSending = mBle.setAlarm((MAlarm) event.mObject);
			break;
			
		case BLE_USERINFO_SET:
			bSending = mBle.setUserProfile((MUser) event.mObject);
			break;
				
		case BLE_BIND_DEVICE:
			// mObject must be non-null here, since its toString() is the address handed to
			// bindDevice.
			post(new BLEResponseEvent(BLEMessage.BLE_BIND_DEVICE, mBle.bindDevice(event.mObject.toString()), event.mObject));
			return;
			
		case BLE_BINDED_DEVICE:
			String deviceName = mBle.getBindedDevice();
			// Success means a non-empty device name was returned; the name itself is the payload.
			post(new BLEResponseEvent(BLEMessage.BLE_BINDED_DEVICE, !TextUtils.isEmpty(deviceName) , deviceName));
			return;
			
		case BLE_UNBIND_DEVICE:
			post(new BLEResponseEvent(BLEMessage.BLE_UNBIND_DEVICE, mBle.unbindDevice(), null));
			return;
			
		case BLE_NOTIFY_SET:
			bSending = mBle.setNotify((MNotify) event.mObject);
			break;
			
		case BLE_HISTORY_SPORT:
			bSending = mBle.getHistory();
			break;
			
		case BLE_HISTORY_SLEEP:
			bSending = mBle.getSleep();
			break;
			
		default:
			// Unhandled messages are only logged and get no response.
			Log.e(TAG, String.format("请求 BLE 的 [%s] 未实现", event.mMessage.toString()));
			return;
		}
		
		if (!bSending){
			post(new BLEResponseEvent(event.mMessage, false, null));
		}
		
	}

	
}
