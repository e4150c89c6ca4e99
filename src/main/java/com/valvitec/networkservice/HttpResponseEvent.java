/*
 * Bus reply: the request it answers, whether it succeeded, and the payload, null on refusal.
 */
package com.valvitec.networkservice;

public class HttpResponseEvent {
    public HttpMessage what;
    public boolean isSuccess;
    public Object obj;

    public HttpResponseEvent(HttpMessage what, boolean isSuccess, Object obj) {
        this.what = what;
        this.isSuccess = isSuccess;
        this.obj = obj;
    }
}
