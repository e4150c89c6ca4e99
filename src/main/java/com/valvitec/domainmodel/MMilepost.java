/*
 * Plain record of daily aggregate figures with a creation date and no behavior.
 */
package com.valvitec.domainmodel;

import java.util.Date;

public class MMilepost {
	public Date createDate;
	public long Users; //总用户数，参与计数人数
	public long Counter; //参与人当天携带手环计数数
	public long Mileage; //参与人当天累计公里数
	public long Calorie; //参与人当天累计消耗总卡路里数
}
