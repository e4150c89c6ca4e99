package com.valvitec.networkservice;

import com.valvitec.domainmodel.MTask;

import java.util.Date;

/**
 * Task requests; HTTPManager passes the login token as user.
 */
public interface ITask {
	public boolean addTask(int user, MTask record);

	public boolean getTask(int user, Date date);

	public boolean getTasks(int user, Date from, Date to);
}
