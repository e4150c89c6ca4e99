/*
 * Holds a public refresh flag and an untyped payload, both filled by the constructor.
 */
package com.valvitec.sport.tool.util;

public class FragmentEvent {

	public FragmentEvent(boolean ref, Object obj){
		this.ref = ref;
		this.obj = obj;
		
	}
	
	public boolean ref; //对应页是否刷新
		
	public Object obj;
}
