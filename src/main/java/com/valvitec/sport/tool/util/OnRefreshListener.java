/*
 * Declares a single no-argument callback, onRefresh, that returns nothing.
 */
package com.valvitec.sport.tool.util;

public interface OnRefreshListener {  
    public void onRefresh();  
}
