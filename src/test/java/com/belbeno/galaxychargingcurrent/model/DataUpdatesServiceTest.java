/*
 * Drives DataUpdatesService through repeated start commands on one service instance and checks the
 * side effects through Robolectric shadows: log entries, alarms, foreground and plain
 * notifications, overlay windows and the service stopping itself. Each test starts from a charging
 * battery and current files of 1700, 1400 and 1250 for max, avg and now. Settings are then flipped
 * with Device.settings() between cycles, and the next command acts on them. FakeRootShell replaces
 * root reads so that a test can script both a good answer and a failed shell.
 */
package com.belbeno.galaxychargingcurrent.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.Device;
import com.belbeno.galaxychargingcurrent.free.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataUpdatesServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept across cycle() calls within one test, so every start command goes to the same service,
     * as it would in a running process.
     */
    private ServiceController<DataUpdatesService> controller;

    @Before
    public void setUp() throws Exception {
        Device.charging();
        // The folder becomes the reader's only probe path, so max, avg and now read 1700, 1400 and
        // 1250 unless a test rewrites them.
        Device.batteryFiles(folder.getRoot(), "1700", "1400", "1250");
    }

    /**
     * The first call creates the service; later calls only swap the intent. State the service
     * keeps between commands, such as what it already notified or showed, therefore carries over.
     */
    private DataUpdatesService cycle(Intent intent) {
        if (controller == null) {
            controller = Robolectric.buildService(DataUpdatesService.class, intent).create();
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, 1);
        return controller.get();
    }

    private DataUpdatesService cycle() {
        return cycle(new Intent(Device.app(), DataUpdatesService.class));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(Device.app().getSystemService(AlarmManager.class));
    }

    /**
     * Gives what NotificationManager holds for the id, or null when nothing is posted or it was
     * cancelled.
     */
    private static Notification notification(int id) {
        return shadowOf(Device.app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static String title(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        return title == null ? null : title.toString();
    }

    @Test
    public void loggingCycleAppendsAnEntryAndSetsTheNextAlarm() {
        // Interval '7' is in seconds, so the next alarm must fire 7000 ms after now on the
        // elapsed-realtime clock.
        Device.settings().putBoolean("logging_enabled_pref", true).putString("notification_update_freq_pref", "7").commit();
        DataUpdatesService service = cycle();

        List<CurrentLogData> log = Device.logStore().readAll();
        assertEquals(1, log.size());
        CurrentLogData entry = log.get(0);
        assertEquals(1700, (int) entry.max);
        assertEquals(1400, (int) entry.avg);
        assertEquals(1250, (int) entry.now);
        assertEquals(80, (int) entry.level);
        // The 315 tenths from Device.charging() are stored as 31.5 degrees.
        assertEquals(31.5f, entry.temperature, 0.001f);
        assertEquals(SystemClock.elapsedRealtime() + 7000, alarms().getNextScheduledAlarm().getTriggerAtMs());
        // Logging keeps the service running between alarms instead of stopping it.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withNothingToDoItStopsAndSetsNoAlarm() {
        // With default settings nothing is enabled, so one command logs nothing, schedules nothing
        // and ends with stopSelf.
        DataUpdatesService service = cycle();
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(Device.logStore().readAll().isEmpty());
    }

    @Test
    public void keepAliveDependsOnTheApiLevel() {
        AppPreferences prefs = Device.prefs();
        assertFalse(DataUpdatesService.shouldKeepAlive(prefs));
        Device.settings().putBoolean("logging_enabled_pref", true).commit();
        // At this run's normal API level, logging alone keeps the service alive. At N_MR1 (API 25)
        // it does not, and only the persistent notification does.
        assertTrue(DataUpdatesService.shouldKeepAlive(prefs));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertFalse(DataUpdatesService.shouldKeepAlive(prefs));
            Device.settings().putBoolean("persist_notification_enabled_pref", true).commit();
            assertTrue(DataUpdatesService.shouldKeepAlive(prefs));
        } finally {
            // SDK_INT is a static field, so it is put back in finally even when an assertion
            // fails; this keeps the lowered level from reaching later code in this run.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void persistentNotificationShowsTheChosenFieldThenDischarging() {
        Device.settings().putBoolean("persist_notification_enabled_pref", true).commit();
        DataUpdatesService service = cycle();
        // With no field chosen the title shows now; field '0' switches it to max.
        assertEquals("Now: 1250 mA", title(shadowOf(service).getLastForegroundNotification()));

        Device.settings().putString("notification_field_pref", "0").commit();
        cycle();
        assertEquals("Max: 1700 mA", title(shadowOf(service).getLastForegroundNotification()));

        // getNextScheduledAlarm takes the alarm from the earlier charging cycles off the shadow's
        // list, so the final assertNull sees only what the discharging cycle scheduled.
        alarms().getNextScheduledAlarm();
        Device.unplugged();
        cycle();
        Notification discharging = shadowOf(service).getLastForegroundNotification();
        // Unplugged, the persistent notification stays in the foreground with the text
        // Discharging, the service keeps running and no further update alarm is set.
        assertEquals("Discharging", discharging.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void lowCurrentIsNotifiedOncePerChargeAndCancelledWhenItStops() throws Exception {
        Device.batteryFiles(folder.getRoot(), "1700", "1400", "420");
        Device.settings().putBoolean("low_current_notification_enabled_pref", true)
                .putString("low_current_notification_threshold_pref", "0").commit();
        cycle();
        // A threshold of 0 disables the low-current warning even though now reads 420.
        assertNull("threshold 0 is off", notification(1338));

        Device.settings().putString("low_current_notification_threshold_pref", "500").commit();
        cycle();
        assertEquals("Low charging current", title(notification(1338)));
        // The warning is cancelled as a user dismissal would cancel it; the next cycle in the same
        // charge must not post it again.
        Device.app().getSystemService(NotificationManager.class).cancel(1338);
        cycle();
        assertNull("once per charge", notification(1338));

        // An unplug and a new charge re-arm the warning, and unplugging also cancels a warning
        // still showing.
        Device.unplugged();
        cycle();
        Device.charging();
        cycle();
        assertNotNull("a new charge notifies again", notification(1338));
        Device.unplugged();
        cycle();
        assertNull(notification(1338));
    }

    private static List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(Device.app().getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void chatHeadShowsTheValueFollowsADragAndGoesWhenChargingStops() {
        // The overlay needs the draw-over-apps permission, which the shadow grants here.
        ShadowSettings.setCanDrawOverlays(true);
        Device.settings().putBoolean("chathead_enabled_pref", true)
                .putInt("chathead_text_color_pref", Color.YELLOW)
                .putInt("chathead_bg_color_pref", Color.BLUE).commit();
        DataUpdatesService service = cycle();
        WindowManager windowManager = service.getSystemService(WindowManager.class);
        assertEquals(1, views().size());
        View head = views().get(0);
        TextView value = head.findViewById(R.id.txview_value);
        assertEquals("1250 mA", value.getText().toString());
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(Color.YELLOW, value.getCurrentTextColor());
        GradientDrawable background = (GradientDrawable) head.findViewById(R.id.main_layout).getBackground();
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());

        // top centre, below the status bar
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        Point screen = new Point();
        windowManager.getDefaultDisplay().getSize(screen);
        int statusBar = service.getResources().getDimensionPixelSize(
                service.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(screen.x / 2, params.x);
        assertEquals(statusBar, params.y);

        // Dragging from (100, 100) to (60, 400) moves the head by -40 and +300. The position saved
        // on release is the start position plus that offset.
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 400, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 400, 0));
        assertEquals(new Point(screen.x / 2 - 40, statusBar + 300), Device.prefs().getChatHeadPosition());
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second drag starts at statusBar + 300 and moves up 1000 pixels, which would put y
        // above the status bar, so y stops at statusBar.
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, -900, 0));
        assertEquals("kept below the status bar", statusBar, params.y);

        // The reload extra replaces the overlay with a new view placed at the saved x rather than
        // the default centre.
        cycle(new Intent(service, DataUpdatesService.class).putExtra("EXTRA_RELOAD_CHATHEAD", true));
        assertEquals(1, views().size());
        assertNotSame(head, views().get(0));
        assertEquals(screen.x / 2 - 40, ((WindowManager.LayoutParams) views().get(0).getLayoutParams()).x);

        Device.settings().putBoolean("chathead_enabled_pref", false).commit();
        // Turning the setting off removes the overlay on the next cycle, and turning it on adds it
        // back; unplugging also removes it.
        cycle();
        assertTrue(views().isEmpty());
        Device.settings().putBoolean("chathead_enabled_pref", true).commit();
        cycle();
        assertEquals(1, views().size());
        Device.unplugged();
        cycle();
        assertTrue(views().isEmpty());
    }

    @Test
    public void rootExtraTurnsRootReadingOnAndAFailedReadTurnsItOff() {
        Device.settings().putBoolean("logging_enabled_pref", true).commit();
        // The fake shell answers 777 to each command, so the logged now comes from the shell
        // rather than the 1250 in the file.
        FakeRootShell shell = FakeRootShell.install(Device.reader(), "777");
        cycle(new Intent(Device.app(), DataUpdatesService.class).putExtra("EXTRA_ENABLE_ROOT", true));
        assertTrue(Device.reader().readAsRoot);
        assertEquals(777, (int) Device.logStore().readAll().get(0).now);
        // The reader sends cat with the probe path and file name, one command per line.
        assertTrue(shell.commands.toString().contains("cat " + folder.getRoot() + "/current_now\n"));

        // A null answer makes every write to the shell throw. The reader then drops root mode, and
        // the entry from that cycle shows max 0 with now 1250 from the file.
        FakeRootShell.install(Device.reader(), null);
        cycle();
        assertFalse(Device.reader().readAsRoot);
        CurrentLogData second = Device.logStore().readAll().get(1);
        assertEquals(0, (int) second.max);
        assertEquals(1250, (int) second.now);
    }

    @Test
    public void powerBroadcastsStartTheServiceThroughItsReceiver() {
        cycle();
        ShadowApplication app = shadowOf(Device.app());
        assertTrue(app.getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).stream()
                .anyMatch(receiver -> receiver instanceof MainBroadcastReceiver));
        // getNextStartedService removes each intent it returns, so this loop empties the queue and
        // the later read can only see a start caused by the broadcast.
        while (app.getNextStartedService() != null) { }
        Device.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Broadcast delivery is posted to the main looper, so the looper must be idled before the
        // receiver has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataUpdatesService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
