/*
 * Saves a NightMode that is open and manually opened, applies it to a fresh activity and expects a
 * night_mode_shadow view to appear. It then saves the same object closed, applies it again and
 * expects the view gone.
 */
package com.garnomex.commonbiz.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.model.NightMode;
import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Night mode: a screen gets the dimming overlay while night mode is on and loses it once it is switched off. */
@RunWith(RobolectricTestRunner.class)
public class NightModeUtilTest {

    @Test
    public void overlayFollowsTheStoredNightMode() {
        // The app is initialised with the test application before any night mode is saved or
        // applied.
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NightMode mode = new NightMode();
        mode.setIs_open(true);
        mode.setManualOpen(true);
        NightModeUtil.saveNightMode(mode);

        NightModeUtil.updateNightModeForActivity(activity);
        assertNotNull(activity.findViewById(R.id.night_mode_shadow));

        // The same object is changed and saved again; only is_open flips, and manual open stays
        // true.
        mode.setIs_open(false);
        NightModeUtil.saveNightMode(mode);
        NightModeUtil.updateNightModeForActivity(activity);
        assertNull(activity.findViewById(R.id.night_mode_shadow));
    }
}
