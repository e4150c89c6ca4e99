package com.valvitec.networkservice;

import com.valvitec.domainmodel.MHistory;

import java.util.Date;

public interface ICounter {
	/**
	 * user is the login token, checked with MUser.isTokenValid before sending.
	 */
	public boolean addRecord(int user, MHistory counterHistory);

	public boolean getRecord(int user, Date date);

	public boolean getRecords(int user, Date from, Date to);
}
