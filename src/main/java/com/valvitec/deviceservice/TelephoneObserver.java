/*
 * Watches the phone's call state and tells the IBLE device about an incoming call if the phone is
 * still ringing NOTIFY_DLEAY milliseconds after the latest change. The listener registered in the
 * constructor stores each state in m_callState and reschedules telePhoneNotify on the caller's
 * handler. The runnable then reads that shared field, so only the state at the end of the delay
 * counts. close() unregisters the listener.
 */
package com.valvitec.deviceservice;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class TelephoneObserver {
	private static final String TAG = "TelephoneObserver";
	private static final int NOTIFY_DLEAY = 5000;	
	private int m_callState;
	private IBLE mBle;
	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneListener;
	
	private Runnable telePhoneNotify = new Runnable(){

		@Override
		public void run() {
			// Example: a call that rings and is answered 2 s later leaves m_callState off-hook
			// when the runnable runs, so nothing is sent.
			if(TelephonyManager.CALL_STATE_RINGING ==m_callState){
				mBle.telephoneNotify();
				return;
			}
		}
	};
	public TelephoneObserver(final Handler pollHandler, Context context, IBLE ble){
		mBle = ble;
		PhoneStateListener phoneListener = mPhoneListener = new PhoneStateListener(){
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				m_callState = state;
				// With a null handler the state is still recorded, but no notification is ever
				// sent.
				if (pollHandler != null) {
					// Every change replaces the runnable still pending from an earlier one.
					pollHandler.removeCallbacks(telePhoneNotify);
					pollHandler.postDelayed(telePhoneNotify, NOTIFY_DLEAY);
				}
			}
		};
		
		TelephonyManager telephonyManager = mTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	/** Stops listening, when the service that made this observer is destroyed. */
	public void close() {
		mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}

}
