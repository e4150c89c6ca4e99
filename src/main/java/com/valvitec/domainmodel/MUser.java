/*
 * User profile with preset defaults and a token that counts as valid only when it is positive. The
 * default of 0 is therefore invalid, and setTokenInvalid stores -1, so both isTokenValid checks
 * return false.
 */
package com.valvitec.domainmodel;

import java.io.Serializable;
import java.util.Date;

public class MUser implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String userName = "";
	public String userPwd = "";
	public String nickName = "";
	public String headPhoto = "";
	public int age = 13;
	public int weight = 20;
	public int height = 165;
	public int token;
	public int gender;
	public Date createDate;
	public Date lastModifyDate;
	public Date birthDay;
	public boolean isModify = false;

	public boolean isTokenValid()
	{
		return (token > 0);
	}

	public static boolean isTokenValid(int tk)
	{
		return (tk > 0);
	}

	public void setTokenInvalid()
	{
		token = -1;
	}

}
