package com.valvitec.networkservice;

import com.valvitec.domainmodel.MSleepDaily;

import java.util.Date;

/**
 * Sleep counterpart of ICounter; HTTPManager passes the login token as user.
 */
public interface ISleep {
	public boolean addRecord(int user, MSleepDaily mSleepDaily);

	public boolean getRecord(int user, Date date);

	public boolean getRecords(int user, Date from, Date to);
}
