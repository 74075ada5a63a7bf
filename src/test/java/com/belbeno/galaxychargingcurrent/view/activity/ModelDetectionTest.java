/*
 * Checks how the reader and the main screen react to the phone model, which setUp sets through
 * ShadowBuild. On SM-G930F (herolte) the reader's path list starts with that model's charger path,
 * and the first launch shows a hint dialog that does not come back on relaunch. The model-detect
 * override setting puts the default battery path first, whether it is set before this test first
 * asks for the reader or applied on return from settings. Another model gets the default order and
 * no hint.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import static com.belbeno.galaxychargingcurrent.Device.prefs;
import static com.belbeno.galaxychargingcurrent.Device.reader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belbeno.galaxychargingcurrent.Device;
import com.belbeno.galaxychargingcurrent.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModelDetectionTest {

    @Before
    public void setUp() {
        Device.charging();
        ShadowBuild.setModel("SM-G930F");
        ShadowBuild.setDevice("herolte");
    }

    @Test
    public void supportedModelGetsItsPathFirstAndTheHintOnce() {
        // There are seven candidate paths in all, with the model's own path first.
        assertEquals("/sys/class/power_supply/max77854-charger/", reader().paths.get(0));
        assertEquals(7, reader().paths.size());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // Once the hint has shown, the stored hint flag reads false.
        assertFalse(prefs().isModelDetectOverrideHint());
        hint.dismiss();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // No new dialog appears on the second launch; the latest dialog is still the dismissed
        // one.
        assertSame(hint, ShadowDialog.getLatestDialog());

        // turning the override on in settings puts the default path first on return
        Device.settings().putBoolean("model_detect_override", true).commit();
        MainActivityTest.returnFrom(controller.get(), R.id.menu_settings);
        assertEquals("/sys/class/power_supply/battery/", reader().paths.get(0));
    }

    @Test
    public void overrideOnAtStartKeepsTheDefaultOrder() {
        // The setting is written before this test first asks for the reader, so the list starts
        // with the default path.
        Device.settings().putBoolean("model_detect_override", true).commit();
        assertEquals("/sys/class/power_supply/battery/", reader().paths.get(0));
    }

    @Test
    public void unsupportedModelGetsNoHint() {
        ShadowBuild.setModel("SM-G950F");
        ShadowBuild.setDevice("dreamlte");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("/sys/class/power_supply/battery/", reader().paths.get(0));
    }
}
