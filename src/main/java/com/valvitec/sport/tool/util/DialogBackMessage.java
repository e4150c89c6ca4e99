/*
 * Lists six constants: five modify kinds for name, sex, age, weight and height, plus a calendar
 * value.
 */
package com.valvitec.sport.tool.util;

public enum DialogBackMessage {
	
	DIALOG_MODIFY_NAME,
	
	DIALOG_MODIFY_SEX,
	
	DIALOG_MODIFY_AGE,
	
	DIALOG_MODIFY_WEIGHT,
	
	DIALOG_MODIFY_HEIGHT,
	
	DIALOG_GETCALENDAR_VALUE
	
}
