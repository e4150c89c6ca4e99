/*
 * Sleep summary filled by MSleepDaily.getSleep: minutes per sleep state and a rating, all zero
 * when unset.
 */
package com.valvitec.domainmodel;

import java.io.Serializable;

public class MSleep implements Serializable
{
	private static final long serialVersionUID = -6253015017184456276L;
	public long TotalSleepDuration;  //总的睡眠时长
	public int Rems; //深度睡眠
	public int NRems; //浅度睡眠
	public int Wakup; //清醒
	public int Level; // 睡眠质量 = 深度睡眠分钟数/24
}
