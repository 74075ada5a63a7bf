/*
 * Static helpers that inject a log store, current reader and preferences object into an existing
 * DataUpdatesService; no argument is checked, so null is stored as given, and a repeat call
 * replaces the earlier value.
 */
package com.belbeno.galaxychargingcurrent.model;

public final class DataUpdatesServiceWiring {

    /**
     * Each setter assigns the package-private DataUpdatesService field of the same name.
     */
    public static void setLogStore(DataUpdatesService service, CurrentLogStore logStore) {
        service.logStore = logStore;
    }

    public static void setCurrentReader(DataUpdatesService service, BatteryCurrentReader currentReader) {
        service.currentReader = currentReader;
    }

    public static void setPreferences(DataUpdatesService service, AppPreferences preferences) {
        service.preferences = preferences;
    }
}
