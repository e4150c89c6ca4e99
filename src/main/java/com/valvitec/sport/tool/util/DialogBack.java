/*
 * Pairs a DialogBackMessage kind with an untyped payload, both public fields filled by the
 * constructor.
 */
package com.valvitec.sport.tool.util;

public class DialogBack{

	public DialogBack(DialogBackMessage message, Object obj){
		this.message = message;
		this.obj = obj;
	}
	
	public DialogBackMessage message;
		
	public Object obj;

}
