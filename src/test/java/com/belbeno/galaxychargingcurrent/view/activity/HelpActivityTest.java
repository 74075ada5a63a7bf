/*
 * Checks that each device in the help screen's spinner shows the matching help text, building the
 * expected strings from the same resources and format arguments.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void eachDeviceShowsItsTextWithItsFigures() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.device_spinner);
        TextView help = activity.findViewById(R.id.help_text_view);
        // Only the first two entries, which use help_s3, take numeric figures; help_s4 takes just
        // the device name and help_other takes none.
        String[] expected = {
                activity.getString(R.string.help_s3, "Galaxy S3", 999, 466, 1000),
                activity.getString(R.string.help_s3, "Galaxy Note 2", 1689, 466, 2000),
                activity.getString(R.string.help_s4, "Galaxy S4"),
                activity.getString(R.string.help_s4, "Galaxy Note 3"),
                activity.getString(R.string.help_s4, "Galaxy S5"),
                activity.getString(R.string.help_other)};
        // Walking from the last item down to 0 makes each setSelection a change from the one
        // before. Item 0 is therefore also checked after a real selection rather than left over
        // from start-up.
        for (int i = expected.length - 1; i >= 0; i--) {
            spinner.setSelection(i);
            MainActivityTest.idle();
            assertEquals(expected[i], help.getText().toString());
        }
    }
}
