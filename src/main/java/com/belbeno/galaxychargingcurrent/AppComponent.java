/*
 * Builds the three shared model objects from one Context and copies those same instances into the
 * main screens, log screens, background service and settings fragment through their injector
 * helpers. MainApplication creates it on the first getComponent call and keeps it, so every inject
 * method hands out identical objects for the life of the process. The constructor order matters
 * because the reader is configured from a value that the preferences object supplies.
 */
package com.belbeno.galaxychargingcurrent;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.BatteryCurrentReader;
import com.belbeno.galaxychargingcurrent.model.CurrentLogStore;
import com.belbeno.galaxychargingcurrent.model.DataUpdatesService;
import com.belbeno.galaxychargingcurrent.model.DataUpdatesServiceWiring;
import com.belbeno.galaxychargingcurrent.view.activity.BaseLogActivity;
import com.belbeno.galaxychargingcurrent.view.activity.BaseLogActivityMembersInjector;
import com.belbeno.galaxychargingcurrent.view.activity.BaseMainActivity;
import com.belbeno.galaxychargingcurrent.view.activity.BaseMainActivityMembersInjector;
import com.belbeno.galaxychargingcurrent.view.activity.SettingsActivity;
import com.belbeno.galaxychargingcurrent.view.activity.SettingsFragmentInjector;

/**
 * Holds the one AppPreferences, BatteryCurrentReader and CurrentLogStore of the process and hands
 * them to the screens and the service through their injectors.
 */
public class AppComponent {
    /**
     * Package-private so that test helpers in this package, such as Device, can reach the live
     * instances directly.
     */
    final AppPreferences preferences;
    final BatteryCurrentReader currentReader;
    final CurrentLogStore logStore;

    AppComponent(Context context) {
        // The default shared preferences are the file that the settings screen writes.
        preferences = new AppPreferences(context.getResources(),
                PreferenceManager.getDefaultSharedPreferences(context));
        // The model-detect override is read only here, once. The component lives for the whole
        // process, so a later change to that setting does not reach this reader.
        currentReader = new BatteryCurrentReader(preferences.isModelDetectOverride(), context);
        logStore = new CurrentLogStore(context);
    }

    public void inject(BaseMainActivity activity) {
        BaseMainActivityMembersInjector.injectCurrentReader(activity, currentReader);
        BaseMainActivityMembersInjector.injectSettings(activity, preferences);
    }

    public void inject(BaseLogActivity activity) {
        BaseLogActivityMembersInjector.injectLogStore(activity, logStore);
        BaseLogActivityMembersInjector.injectSettings(activity, preferences);
    }

    public void inject(DataUpdatesService service) {
        DataUpdatesServiceWiring.setLogStore(service, logStore);
        DataUpdatesServiceWiring.setCurrentReader(service, currentReader);
        DataUpdatesServiceWiring.setPreferences(service, preferences);
    }

    public void inject(SettingsActivity.SettingsFragment fragment) {
        SettingsFragmentInjector.injectPreferences(fragment, preferences);
    }
}
