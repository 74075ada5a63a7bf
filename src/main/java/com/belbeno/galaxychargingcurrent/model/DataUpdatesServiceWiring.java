package com.belbeno.galaxychargingcurrent.model;

public final class DataUpdatesServiceWiring {

    /**
     * Each setter assigns a package-private field of DataUpdatesService, whose name differs from
     * the parameter's.
     */
    public static void setDataListener(DataUpdatesService service, CurrentLogStore dataListener) {
        service.logStore = dataListener;
    }

    public static void setCurrentReader(DataUpdatesService service, BatteryCurrentReader currentReader) {
        service.chargeTracker = currentReader;
    }

    public static void setPreferences(DataUpdatesService service, AppPreferences preferences) {
        service.batteryInfo = preferences;
    }
}
