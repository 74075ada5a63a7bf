/*
 * Exercises the preference screen, held in a platform PreferenceFragment found by its id, and
 * checks that what it writes reaches the main screen and DataUpdatesService. Tests flip switches
 * or set list values, idle the main looper so the change handling has run, then check enabled and
 * checked states, started intents and service state. The fragment, the main screen and the service
 * are shown to hold the very preferences, reader and log store objects that Device hands out.
 * Overlay permission is set through ShadowSettings, and the chat head is looked up among the
 * window manager's views.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.Device;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.DataUpdatesService;
import com.belbeno.galaxychargingcurrent.view.ChatHeadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private SettingsActivity.SettingsFragment fragment;

    private void launch() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is looked up after setup(), by which time the layout holding it has been
        // inflated.
        fragment = (SettingsActivity.SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    @SuppressWarnings("unchecked")
    private <T extends Preference> T pref(String key) {
        // Unchecked cast: the caller's declared type decides the preference class, and a wrong
        // type fails only where the result is used.
        return (T) fragment.findPreference(key);
    }

    private void set(String key, boolean checked) {
        ((android.preference.TwoStatePreference) pref(key)).setChecked(checked);
        // Idles so that any work posted by the change has run before the checks.
        MainActivityTest.idle();
    }

    @Test
    public void opensWithEveryPreferenceAndTheOverrideOnlyOnSupportedModels() {
        launch();
        String[] keys = {"categ_app_pref", "light_theme_pref", "auto_upd_pref", "temp_unit_pref",
                "screen_overlay_pref", "chathead_enabled_pref", "chathead_over_system_bar_pref",
                "chathead_text_color_pref", "chathead_bg_color_pref", "screen_notification_pref",
                "persist_notification_enabled_pref", "notification_field_pref", "notification_update_freq_pref",
                "low_current_notification_enabled_pref", "low_current_notification_threshold_pref",
                "categ_other_pref", "logging_enabled_pref", "root_allowed_pref"};
        for (String key : keys) {
            assertNotNull(key, pref(key));
        }
        // The override is offered only on the supported model, which the second launch sets first.
        assertNull(pref("model_detect_override"));

        ShadowBuild.setModel("SM-G930F");
        ShadowBuild.setDevice("herolte");
        launch();
        assertNotNull(pref("model_detect_override"));
    }

    @Test
    public void whatTheScreenWritesReachesTheMainScreenAndTheServiceThroughOneInstance() {
        launch();
        ((ListPreference) pref("temp_unit_pref")).setValue("F");
        ((ListPreference) pref("notification_field_pref")).setValue("0");
        set("persist_notification_enabled_pref", true);
        // The fragment writes through the same preferences object that Device.prefs() returns.
        assertSame(Device.prefs(), fragment.preferences);

        Device.charging();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.idle();
        assertSame(Device.prefs(), main.settings);
        // The F written on the screen shows the charging state's 32ºC as 89ºF.
        assertEquals("89\u00baF", ((android.widget.TextView) main.findViewById(R.id.batt_temp_textview)).getText().toString());

        // The service is started with start id 1. Its fields are read by reflection to show it
        // shares the same instances.
        DataUpdatesService service = Robolectric.buildService(DataUpdatesService.class).create().startCommand(0, 1).get();
        assertSame(Device.prefs(), ReflectionHelpers.getField(service, "preferences"));
        assertSame(Device.reader(), ReflectionHelpers.getField(service, "currentReader"));
        assertSame(Device.logStore(), ReflectionHelpers.getField(service, "logStore"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // With notification field "0" and the persistent notification switch on, the foreground
        // notification's title starts with the max current.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Max: "));
    }

    @Test
    public void dependentPreferencesFollowTheirSwitches() {
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        SwitchPreference low = pref("low_current_notification_enabled_pref");
        Preference threshold = pref("low_current_notification_threshold_pref");
        // Both start disabled because the persistent notification switch is off.
        assertFalse(low.isEnabled());
        assertFalse(threshold.isEnabled());
        set("persist_notification_enabled_pref", true);
        assertTrue(low.isEnabled());
        set("low_current_notification_enabled_pref", true);
        assertTrue(threshold.isEnabled());
        set("persist_notification_enabled_pref", false);
        // Turning the parent switch off also unchecks the low-current switch and disables its
        // threshold.
        assertFalse(low.isChecked());
        assertFalse(low.isEnabled());
        assertFalse(threshold.isEnabled());

        assertFalse(pref("chathead_text_color_pref").isEnabled());
        set("chathead_enabled_pref", true);
        assertTrue(pref("chathead_text_color_pref").isEnabled());
        assertTrue(pref("chathead_bg_color_pref").isEnabled());
        // Only the colour items follow the chat head switch here; the over-system-bar item stays
        // disabled.
        assertFalse(pref("chathead_over_system_bar_pref").isEnabled());
    }

    @Test
    public void chatHeadAsksForTheOverlayPermissionAndIsUncheckedWhenRefused() {
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        set("chathead_enabled_pref", true);
        // With overlays refused, checking the switch asks for the permission for this package
        // instead of turning the chat head on.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:com.belbeno.galaxychargingcurrent.free", request.getDataString());
        assertFalse(((SwitchPreference) pref("chathead_enabled_pref")).isChecked());
        assertFalse(Device.prefs().isChatHeadEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // Request code 1, with the permission now granted, turns the chat head on and shows the
        // extended summary dialog.
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(Device.prefs().isChatHeadEnabled());
        assertEquals(activity.getString(R.string.pref_chathead_enabled_extended_summ),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void changingLoggingStartsTheServiceAndHomeCloses() {
        launch();
        // Drains earlier service starts, so the next one read is the start caused by the logging
        // switch.
        while (shadowOf(Device.app()).getNextStartedService() != null) { }
        set("logging_enabled_pref", true);
        assertTrue(Device.prefs().isLoggingEnabled());
        assertEquals(DataUpdatesService.class.getName(),
                shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private static Intent lastStartedService() {
        Intent last = null;
        // Reads every queued start and keeps the last, which carries the newest settings. Fails if
        // none was queued.
        for (Intent next; (next = shadowOf(Device.app()).getNextStartedService()) != null; ) {
            last = next;
        }
        assertNotNull("the service was started", last);
        return last;
    }

    private static View chatHead() {
        ShadowWindowManagerImpl windows = Shadow.extract(Device.app().getSystemService(WindowManager.class));
        // Returns the ChatHeadView among the window manager's added views, or null when none was
        // added.
        return windows.getViews().stream().filter(view -> view instanceof ChatHeadView).findFirst().orElse(null);
    }

    @Test
    public void chatHeadAndNotificationChangesReachTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        Device.charging();
        launch();
        set("chathead_enabled_pref", true);
        ServiceController<DataUpdatesService> service =
                Robolectric.buildService(DataUpdatesService.class, lastStartedService()).create().startCommand(0, 1);
        assertNotNull(chatHead());

        // The colour is written straight to settings. The newest start intent, given with start id
        // 2, carries it to the service, and the value text turns yellow.
        Device.settings().putInt("chathead_text_color_pref", Color.YELLOW).commit();
        MainActivityTest.idle();
        service.withIntent(lastStartedService()).startCommand(0, 2);
        TextView value = chatHead().findViewById(R.id.txview_value);
        assertEquals(Color.YELLOW, value.getCurrentTextColor());

        set("persist_notification_enabled_pref", true);
        // After the switch, start id 3 makes the service post its foreground notification.
        service.withIntent(lastStartedService()).startCommand(0, 3);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
