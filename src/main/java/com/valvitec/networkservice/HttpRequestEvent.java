/*
 * Carries a message and its payload to HTTPManager.onRequest, which casts the payload by message.
 */
package com.valvitec.networkservice;

public class HttpRequestEvent {

	public HttpMessage mMessage;

	/**
	 * 此字段内容必须与 message 列出的具体子项对应。
	 */
	public Object mObject;

	public HttpRequestEvent(HttpMessage message, Object object) {
		mMessage = message;
		mObject = object;
	}
}
