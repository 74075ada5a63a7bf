/*
 * Drives the main screen under Robolectric, with the battery broadcast and the current files set
 * up through Device helpers. setUp puts a charging state in place and writes 1700, 1400 and 1250
 * as the max, average and now files under a temporary folder. Tests launch the activity and idle
 * the main looper, then read the status line, level bar, temperature and the three current rows,
 * or click refresh, the temperature tile, the prompts and the menu items. Values kept through
 * prefs() carry the refresh count, temperature unit, rating choice and root choice across
 * relaunches. idle and returnFrom are shared with the other activity tests.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import static com.belbeno.galaxychargingcurrent.Device.batteryFiles;
import static com.belbeno.galaxychargingcurrent.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.Device;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.DataUpdatesService;
import com.belbeno.galaxychargingcurrent.model.FakeRootShell;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Held so a test can pause, stop and destroy the activity, then launch a fresh one against the
     * same stored settings.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Device.charging();
        // The arguments fill the max, average and now files in that order, as the first test's
        // rows show.
        batteryFiles(folder.getRoot(), "1700", "1400", "1250");
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        // Robolectric's paused main looper runs posted tasks, such as broadcast deliveries, only
        // when told to. Without this call the views would still show their state from before the
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(Activity activity, int rowId) {
        // Each current row is one layout holding a label child and a text child, so the value is
        // looked up inside the row's id.
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.text)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void showsBatteryStateAndCurrentsAndStartsService() {
        MainActivity activity = launch();

        assertEquals("Charging: 80%", text(activity, R.id.batt_status_textview));
        assertEquals(80, ((ProgressBar) activity.findViewById(R.id.batt_level_progressbar)).getProgress());
        assertEquals("32\u00baC", text(activity, R.id.batt_temp_textview));
        assertEquals("1250 mA", row(activity, R.id.current_now));
        assertEquals("1400 mA", row(activity, R.id.current_avg));
        assertEquals("1700 mA", row(activity, R.id.current_max));
        assertEquals("Now:", ((TextView) activity.findViewById(R.id.current_now).findViewById(R.id.label)).getText().toString());
        // The first service started by the launch is the update service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DataUpdatesService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void statusLineFollowsEachBatteryBroadcast() {
        MainActivity activity = launch();
        int[] statuses = {BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
                BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_UNKNOWN};
        String[] expected = {"Discharging: 90%", "Not charging: 90%", "Charged: 90%", "90%"};
        for (int i = 0; i < statuses.length; i++) {
            // Level 45 over scale 50 gives 90%, and 253 tenths of a degree shows as 25ºC. Only the
            // status changes between rounds, and UNKNOWN drops the status word.
            Device.battery(BatteryManager.BATTERY_PLUGGED_USB, statuses[i], 45, 50, 253);
            idle();
            assertEquals(expected[i], text(activity, R.id.batt_status_textview));
        }
        assertEquals(90, ((ProgressBar) activity.findViewById(R.id.batt_level_progressbar)).getProgress());
        assertEquals("25\u00baC", text(activity, R.id.batt_temp_textview));
        // a missing scale leaves the level unknown
        Device.battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 45, 0, 253);
        idle();
        // The unknown level is printed as -1, and the status word is kept.
        assertEquals("Charging: -1%", text(activity, R.id.batt_status_textview));
    }

    @Test
    public void temperatureTapTogglesUnitAndKeepsIt() {
        MainActivity activity = launch();
        click(activity, R.id.temp_layout);
        // 32ºC converts to 32 × 9/5 + 32 = 89.6, shown as 89ºF. The unit is stored, so a fresh
        // launch after destroy still shows Fahrenheit, and a second tap goes back to Celsius.
        assertEquals("89\u00baF", text(activity, R.id.batt_temp_textview));
        assertEquals("F", prefs().getTempUnit());

        controller.pause().stop().destroy();
        activity = launch();
        assertEquals("89\u00baF", text(activity, R.id.batt_temp_textview));
        click(activity, R.id.temp_layout);
        assertEquals("32\u00baC", text(activity, R.id.batt_temp_textview));
    }

    @Test
    public void currentRowsShowWhatTheReaderSays() throws Exception {
        // no first line, an empty first line, and no file at all: the API gives the value
        batteryFiles(folder.getRoot(), "", "\n", null);
        // With no now file, the reading comes from BatteryManager's CURRENT_NOW property, set here
        // to 930.
        shadowOf(Device.app().getSystemService(BatteryManager.class))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 930);
        MainActivity activity = launch();
        // The max file had no first line and shows N/A, while the avg file's empty first line
        // shows ??.
        assertEquals("N/A", row(activity, R.id.current_max));
        assertEquals("??", row(activity, R.id.current_avg));
        assertEquals("930 mA", row(activity, R.id.current_now));

        // Once unplugged, a refresh shows -- in the now and max rows whatever the files hold.
        Device.unplugged();
        click(activity, R.id.button_refresh);
        assertEquals("--", row(activity, R.id.current_now));
        assertEquals("--", row(activity, R.id.current_max));
    }

    @Test
    public void refreshCountIsKeptAndTheTenthOffersPro() {
        prefs().setRefreshCount(8);
        MainActivity activity = launch();
        // The stored count of 8 becomes 9 on this click, with no dialog. After a relaunch the next
        // click reaches 10, which brings the pro offer.
        click(activity, R.id.button_refresh);
        assertEquals(9, prefs().getRefreshCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.pause().stop().destroy();
        activity = launch();
        click(activity, R.id.button_refresh);
        assertEquals(10, prefs().getRefreshCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.doyouknow_auto_refresh_pro),
                shadowOf(dialog).getMessage().toString());
        // Accepting opens a VIEW intent whose link ends with the pro package id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=com.belbeno.galaxychargingcurrent.pro"));
    }

    @Test
    public void countStopsAtTheCap() {
        prefs().setRefreshCount(9999);
        MainActivity activity = launch();
        // In memory the count stops at 1000, and the stored 9999 is left as it was rather than
        // lowered.
        click(activity, R.id.button_refresh);
        assertEquals(1000, activity.refreshCount);
        assertEquals(9999, prefs().getRefreshCount());
    }

    @Test
    public void adsShowBannerAndTheLoadedInterstitialAndGoOnStop() {
        ShadowLog.clear();
        // Starting from 19, the first refresh makes 20, where the interstitial is only loaded; the
        // next click, 21, shows it. Both states are read from lines logged under the Analytics
        // tag.
        prefs().setRefreshCount(19);
        MainActivity activity = launch();
        LinearLayout banner = activity.findViewById(R.id.linear_layout_banner_ad);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        click(activity, R.id.button_refresh);
        assertTrue(logged("State=loaded"));
        assertFalse(logged("State=shown"));
        click(activity, R.id.button_refresh);
        assertTrue(logged("State=shown"));

        // Stopping removes the banner's ad view and sets the interstitial field to null.
        controller.pause().stop();
        assertEquals(0, banner.getChildCount());
        assertNull(ReflectionHelpers.getField(activity, "interstitial"));
    }

    private static boolean logged(String text) {
        // Scans the lines logged under the Analytics tag for one containing the text. The log is
        // cleared at the start of the test, so lines from earlier activity don't count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void ratingPromptComesAtSixteenWhenDueAndLaterHidesIt() {
        dueForRating(15);
        MainActivity activity = launch();
        // The count goes from 15 to 16 and the three-day wait is over, so the prompt shows.
        // "Later" hides it without storing the stop flag.
        click(activity, R.id.button_refresh);
        View prompt = activity.findViewById(R.id.rating_request);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        click(activity, R.id.but_later);
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(prefs().isStopRateRequest());

        // Setting the in-memory count to 25 makes the next click 26, which shows the prompt again.
        // "No" then stores the stop flag, so at 36 the prompt stays hidden.
        activity.refreshCount = 25;
        click(activity, R.id.button_refresh);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        click(activity, R.id.but_no);
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(prefs().isStopRateRequest());

        activity.refreshCount = 35;
        click(activity, R.id.button_refresh);
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        dueForRating(15);
        MainActivity activity = launch();
        click(activity, R.id.button_refresh);
        click(activity, R.id.but_rate);
        assertTrue(prefs().isStopRateRequest());
        // Rate stores the stop flag and opens the free app's store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("?id=com.belbeno.galaxychargingcurrent.free"));
    }

    @Test
    public void noRatingPromptBeforeThreeDays() {
        prefs().setRefreshCount(15);
        MainActivity activity = launch();
        click(activity, R.id.button_refresh);
        // The count reaches 16, but no run date three days back is stored, so no prompt shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rating_request).getVisibility());
    }

    private static void dueForRating(int refreshCount) {
        prefs().setRefreshCount(refreshCount);
        // Records a run of version 49 dated three days and one second ago, just past the three-day
        // wait that noRatingPromptBeforeThreeDays shows the prompt needs.
        Device.settings().putInt("last_run_version_pref", 49)
                .putLong("last_run_version_date_pref", System.currentTimeMillis() - 3L * 24 * 3600 * 1000 - 1000)
                .commit();
    }

    @Test
    public void failedReadShowsRootBoxAndEnableStartsServiceWithRoot() throws Exception {
        // the last read of a display pass fails: the max file can't be read
        File max = new File(folder.getRoot(), "current_max");
        // A directory in place of the file cannot be read as one, so the row shows N/A and the
        // root box appears.
        max.delete();
        max.mkdir();
        MainActivity activity = launch();
        assertEquals("N/A", row(activity, R.id.current_max));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_request).getVisibility());
        // Drains the service start from the launch, so the later check sees only the start made by
        // enabling root.
        shadowOf(activity).getNextStartedService();

        // With root allowed, the reader gets its value through this shell, so the max row then
        // shows 640.
        FakeRootShell.install(Device.reader(), "640");
        click(activity, R.id.but_enable);
        assertTrue(prefs().isRootAllowed());
        assertEquals("640 mA", row(activity, R.id.current_max));
        assertEquals(View.GONE, activity.findViewById(R.id.root_request).getVisibility());
        Intent service = shadowOf(activity).getNextStartedService();
        assertTrue(service.getBooleanExtra("EXTRA_ENABLE_ROOT", false));
    }

    static Intent returnFrom(Activity activity, int menuId) {
        // Opens the screen for a menu item and hands back RESULT_OK for the intent it started. It
        // then idles, so the main screen's result handling has run, and returns that intent for
        // checking.
        shadowOf(activity).clickMenuItem(menuId);
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        return started;
    }

    @Test
    public void menuOpensHelpLogSettingsAndPro() {
        MainActivity activity = launch();
        int[] items = {R.id.menu_help, R.id.menu_log, R.id.menu_settings};
        Class<?>[] screens = {HelpActivity.class, LogActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), returnFrom(activity, items[i]).getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.menu_get_pro);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("galaxychargingcurrent.pro"));
    }

    @Test
    public void returningAppliesTemperatureUnitAndRestartsOnThemeChange() {
        MainActivity activity = launch();
        // The unit is written straight to settings rather than through the tile. It is applied on
        // return, and a fresh charging broadcast then redraws the temperature as 89ºF.
        Device.settings().putString("temp_unit_pref", "F").commit();
        returnFrom(activity, R.id.menu_help);
        Device.charging();
        idle();
        assertEquals("89\u00baF", text(activity, R.id.batt_temp_textview));
        assertFalse(activity.isFinishing());

        // Turning the light theme off and returning from settings finishes this activity and
        // starts MainActivity again.
        Device.settings().putBoolean("light_theme_pref", false).commit();
        returnFrom(activity, R.id.menu_settings);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
