/*
 * Pairs a public boolean ret with an untyped public payload, both filled by the constructor.
 */
package com.valvitec.sport.tool.util;

public class FragmentHttp {

	public FragmentHttp(boolean ret, Object obj){
		this.ret = ret;
		this.obj = obj;
	}
	
	public boolean ret;
		
	public Object obj;
}
