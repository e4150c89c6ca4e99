/*
 * Serializable progress record: completed versus total count, plus start, end and creation times.
 */
package com.valvitec.domainmodel;

import java.io.Serializable;
import java.util.Date;

public class MTask implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int CompletedCounter;
	public int TotalCounter;
	public Date startTime;
	public Date endTime;
	public Date createDate ;
	

}
