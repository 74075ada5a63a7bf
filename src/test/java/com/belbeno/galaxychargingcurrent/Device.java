/*
 * Static helpers that tests call to set a device state before exercising the app. battery() posts
 * the sticky battery intent, batteryFiles() writes current files and points the reader at them,
 * and the accessors return the objects held by the one AppComponent. Those objects live for the
 * whole test application, so changes made through them, such as the reader's path list, stay until
 * something changes them again.
 */
package com.belbeno.galaxychargingcurrent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.BatteryCurrentReader;
import com.belbeno.galaxychargingcurrent.model.CurrentLogStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Test helper: gives the battery state the way Android gives it, battery files the reader finds,
 * and reaches the app's shared objects.
 */
public final class Device {

    public static LiteApp app() {
        // The cast fails unless the test run's application is LiteApp or a subclass.
        return (LiteApp) RuntimeEnvironment.getApplication();
    }

    public static AppPreferences prefs() {
        return app().getComponent().preferences;
    }

    public static BatteryCurrentReader reader() {
        return app().getComponent().currentReader;
    }

    public static CurrentLogStore logStore() {
        return app().getComponent().logStore;
    }

    /**
     * Returns an uncommitted editor on the same default preferences file that AppPreferences
     * reads; callers must commit before the change shows.
     */
    public static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(app()).edit();
    }

    /** The sticky ACTION_BATTERY_CHANGED intent, temperature in tenths of a degree. */
    public static void battery(int plugged, int status, int level, int scale, int temperature) {
        // The broadcast is sticky, so code that asks for the last ACTION_BATTERY_CHANGED after
        // this call gets these values; max_charging_current is always 1500.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra("max_charging_current", 1500));
    }

    public static void charging() {
        // Level 80 of scale 100 is 80 percent, and 315 tenths is 31.5 degrees, the temperature the
        // service test expects in log entries.
        battery(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 80, 100, 315);
    }

    public static void unplugged() {
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING, 80, 100, 315);
    }

    /**
     * Makes dir the only place the reader probes, holding the three current files; a null content
     * leaves that file out.
     */
    public static void batteryFiles(File dir, String max, String avg, String now) throws IOException {
        write(dir, "current_max", max);
        write(dir, "current_avg", avg);
        write(dir, "current_now", now);
        // The reader joins each path with a file name, so the trailing slash gives, for example,
        // dir/current_now.
        reader().paths.clear();
        reader().paths.add(dir.getPath() + "/");
    }

    private static void write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        // Deleting first means a null content removes any file left in the same folder by an
        // earlier call.
        file.delete();
        if (content != null) {
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(content);
            }
        }
    }
}
