/*
 * Checks the log screen against the shared log store. Each test seeds three entries, launches the
 * activity and drives it through its options menu. The table view comes up first, the text view
 * lists one line per entry, refresh rereads the store, clear empties both the list and the store,
 * and a notice shows while logging is off. Launching relies on MainActivityTest.idle, so work
 * posted to the main looper has run before any view is read.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbeno.galaxychargingcurrent.Device;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.CurrentLogData;
import com.belbeno.galaxychargingcurrent.view.BatteryLogDataView;
import com.belbeno.galaxychargingcurrent.view.fragment.LogTableFragment;
import com.belbeno.galaxychargingcurrent.view.fragment.LogTextFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Before
    public void setUp() {
        // Arguments read as max, avg, now, level and temperature, as the row and text checks show.
        // The tests count exactly three entries, so the store must start each test empty.
        Device.logStore().append(new CurrentLogData(1700, 1400, 1250, 80, 31.6f));
        Device.logStore().append(new CurrentLogData(1600, 1300, 1200, 81, 32f));
        Device.logStore().append(new CurrentLogData(1500, 1200, 1100, 82, 33f));
    }

    private static LogActivity launch() {
        // setup() takes the activity through create, start and resume. The idle then runs the
        // posted work, so the fragment and its list are in place before any view is read.
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        MainActivityTest.idle();
        return activity;
    }

    private static RecyclerView table(LogActivity activity) {
        return activity.findViewById(R.id.log_recycler_view);
    }

    @Test
    public void showsTheStoreAsATableAndSwitchesToTextAndBack() {
        LogActivity activity = launch();
        assertTrue(activity.logFragment instanceof LogTableFragment);
        assertEquals(3, table(activity).getAdapter().getItemCount());
        BatteryLogDataView row = (BatteryLogDataView) table(activity).getChildAt(0);
        assertEquals("1700", row.getMaxTextView().getText().toString());
        assertEquals("1250", row.getNowTextView().getText().toString());
        // The stored 31.6 is shown rounded, as 32ºC.
        assertEquals("32\u00baC", row.getTempTextView().getText().toString());
        assertEquals("80%", row.getLevelTextView().getText().toString());
        // The banner layout's first child is a TextView reading "Ad".
        assertEquals("Ad", ((TextView) ((LinearLayout) activity.findViewById(R.id.linear_layout_banner_ad)).getChildAt(0)).getText());

        shadowOf(activity).clickMenuItem(R.id.menu_text_view);
        MainActivityTest.idle();
        assertTrue(activity.logFragment instanceof LogTextFragment);
        String text = ((TextView) activity.findViewById(R.id.log_text_view)).getText().toString();
        // There is one line per stored entry. The middle entry prints as max|avg|now|level|temp,
        // with the temperature to one decimal.
        assertEquals(3, text.split("\n").length);
        assertTrue(text.contains("|1600|1300|1200|81|32.0\n"));

        shadowOf(activity).clickMenuItem(R.id.menu_table_view);
        MainActivityTest.idle();
        assertEquals(3, table(activity).getAdapter().getItemCount());
    }

    @Test
    public void refreshRereadsAndClearEmpties() {
        LogActivity activity = launch();
        Device.logStore().append(new CurrentLogData(1400, 1100, 1000, 83, 33f));
        // The entry appended after launch shows only once refresh rereads the store. No idle
        // follows the click, so the adapter must already be updated when the click returns.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(4, table(activity).getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        assertEquals(0, table(activity).getAdapter().getItemCount());
        assertTrue(Device.logStore().readAll().isEmpty());
    }

    @Test
    public void noticeShowsOnlyWhenLoggingIsOff() {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.tv_log_disabled).getVisibility());
        Device.settings().putBoolean("logging_enabled_pref", true).commit();
        // Each launch builds a new activity, which reads the setting written just before it.
        assertEquals(View.GONE, launch().findViewById(R.id.tv_log_disabled).getVisibility());
    }

    @Test
    public void upClosesTheScreen() {
        LogActivity activity = launch();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
