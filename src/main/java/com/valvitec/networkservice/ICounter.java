/*
 * Counter record upload and lookup by day or range. Each method returns whether its request was
 * sent.
 */
package com.valvitec.networkservice;

import com.valvitec.domainmodel.MHistory;

import java.util.Date;

public interface ICounter {
	public boolean addRecord(int token, MHistory counterHistory);

	public boolean getRecord(int token, Date date);

	public boolean getRecords(int token, Date from, Date to);
}
