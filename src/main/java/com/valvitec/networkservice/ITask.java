/*
 * Task creation and lookup by day or date range, called from HTTPManager with the session token.
 */
package com.valvitec.networkservice;

import com.valvitec.domainmodel.MTask;

import java.util.Date;

public interface ITask {
	public boolean addTask(int token, MTask record);

	public boolean getTask(int token, Date date);

	public boolean getTasks(int token, Date from, Date to);
}
