/*
 * Runs as a single Robolectric test that sets up the battery, starts the real launcher screen and
 * reports what it shows, without asserting anything. The sticky intent and the BatteryManager
 * properties are set before the activity is built, so they are in place when it first reads the
 * battery. The looper is then drained so that posted updates reach the views before text is
 * printed and the screen is drawn.
 */
package com.belbeno.galaxychargingcurrent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this host: Robolectric plays the phone. It gives the battery state as Android
 * does (the sticky ACTION_BATTERY_CHANGED intent and BatteryManager's current properties), each
 * from a -D property, launches the manifest's LAUNCHER activity with the manifest's application,
 * prints each visible text with its view id and writes target/main-screen.png.
 * Run: mvn -q test -Dtest=StartApp [-Dplugged=1 -Dlevel=80 -Dscale=100 -Dstatus=2
 * -Dtemperature=315 -DmaxChargingCurrent=1500 -DcurrentNow=1200 -DcurrentAverage=1100]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger falls back to the default when the property is absent or not a
        // number, so a bare run shows a device charging on AC at 80 percent and 31.5 degrees.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", BatteryManager.BATTERY_PLUGGED_AC))
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 80))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 315))
                .putExtra("max_charging_current", Integer.getInteger("maxChargingCurrent", 1500)));
        BatteryManager batteryManager = app.getSystemService(BatteryManager.class);
        // The shadow returns these longs for the two current properties; Long.getLong gives 1200
        // and 1100 when no -D value is set.
        shadowOf(batteryManager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, Long.getLong("currentNow", 1200));
        shadowOf(batteryManager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, Long.getLong("currentAverage", 1100));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked; the class name comes from the manifest's launcher entry.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible, so its views are laid out and have a size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work that the activity posted to the main thread during start-up, so the printed
        // texts include its updates.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + app.getClass().getName() + ", screen: " + launcher.getName());
        printTexts(root);

        // The bitmap takes the decor view's laid-out size. The output path is relative to the
        // working directory, which under Maven is the project folder holding target.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        // Children are walked in order, depth first, so the output follows the layout tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
