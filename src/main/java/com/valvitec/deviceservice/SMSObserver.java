package com.valvitec.deviceservice;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;

public class SMSObserver extends ContentObserver{

	private ContentResolver mContentResolver;
	private IBLE mBle;
	
	public SMSObserver(Handler handler, ContentResolver contentResolver, IBLE ble) {
		super(handler);
		mContentResolver = contentResolver;
		mBle = ble;
	}
		
    /**
    *  SMS observer
    */    

	@Override
    public void onChange(boolean selfChange) {
		super.onChange(selfChange);
        // Queries every column and row of the SMS provider in its default sort order.
        Cursor cursor = mContentResolver.query(Uri.parse("content://sms/"),
                null, null, null, null);
        try {
            // Only the first row is checked; an inbox type means received, so other changes send nothing.
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("type");
                // The type column is read as text and parsed; a non-numeric value throws
                // NumberFormatException, and the cursor is still closed afterwards.
                int sms_type = Integer.valueOf(cursor.getString(index));
               if (Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX == sms_type) {
            	   mBle.smsNotify();
               }
            }
        } finally {
            cursor.close();
        }
    }


}
