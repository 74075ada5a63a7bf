package com.belbeno.galaxychargingcurrent;

import android.util.Log;

/**
 * Writes app events to the Android log, tagged with their category.
 */
public class CrashLogger {
    public enum LogCategory {
        ACTIVITY_STATE
    }

    private static final CrashLogger instance = new CrashLogger();

    public static CrashLogger getInstance() {
        return instance;
    }

    public void log(LogCategory category, String message) {
        Log.i(category.name(), message);
    }
}
