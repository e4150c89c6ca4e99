package com.valvitec.sport;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
