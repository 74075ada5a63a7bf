package com.belbeno.galaxychargingcurrent;

import android.app.Application;

/**
 * Creates the component once, on first use, and keeps it for the life of the process.
 */
public class MainApplication extends Application {
    private AppComponent component;

    public AppComponent getComponent() {
        if (component == null) {
            component = new AppComponent(this);
        }
        return component;
    }
}
