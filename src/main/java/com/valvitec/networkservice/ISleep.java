/*
 * Sleep record upload and lookup by day or date range, each call keyed by the session token.
 */
package com.valvitec.networkservice;

import com.valvitec.domainmodel.MSleepDaily;

import java.util.Date;

public interface ISleep {
	public boolean addRecord(int token, MSleepDaily mSleepDaily);

	public boolean getRecord(int token, Date date);

	public boolean getRecords(int token, Date from, Date to);
}
