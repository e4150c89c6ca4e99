/*
 * Pairs a boolean result flag with any result object, both set at construction.
 */
package com.valvitec.domainmodel;

public class MHttp
{
	public boolean ret;
	public Object obj;

	public MHttp(boolean ret, Object obj)
	{
		this.ret = ret;
		this.obj = obj;
	}
}
