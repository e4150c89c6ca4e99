/*
 * Holds one process-wide EventBus, created at class load and shared through getInstance.
 */
package com.valvitec.busservice;

import de.greenrobot.event.EventBus;

public class GBUS {

    private static EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    private GBUS() {
    }
}
