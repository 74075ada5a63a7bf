package com.belbeno.galaxychargingcurrent;

/**
 * Build settings. The project builds one variant, the debug build, so the features that DEBUG
 * gates are on.
 */
public final class Config {
    public static final boolean DEBUG = true;
}
