/*
 * One Robolectric test of the switch screen, which stores debug switches in the "gecko_sp"
 * preferences. It checks that the main switch starts on, writes each change at once, and that
 * reset clears the stored value and shows the default again. It also checks that the polling
 * switch sets the static GeckoDebugSwitch.enabled flag.
 */
package com.bytedance.geckox.debugtool.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.bytedance.geckox.debugtool.GeckoDebugSwitch;
import com.bytedance.geckox.debugtool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeckoSwitchOperationActivityTest {

    @Test
    public void switchesAreStoredAndResetRestoresTheSdkDefault() {
        // Started the way GeckoDebugMenuActivity starts it: a plain intent.
        Context app = RuntimeEnvironment.getApplication();
        GeckoSwitchOperationActivity activity = Robolectric.buildActivity(GeckoSwitchOperationActivity.class,
                new Intent(app, GeckoSwitchOperationActivity.class)).setup().get();
        // The same preferences file and key the screen writes, read back to see what the switch
        // listener stored.
        SharedPreferences sp = app.getSharedPreferences("gecko_sp", Context.MODE_PRIVATE);
        Switch gecko = activity.findViewById(R.id.gecko_switch);
        // Nothing is stored yet, so the switch shows the default, which is on.
        assertTrue(gecko.isChecked());

        gecko.setChecked(false);
        // The default of true passed here proves a false was actually written by the listener.
        assertFalse(sp.getBoolean("gecko_switch", true));

        // Reset drops the stored value and shows the SDK's own setting again; turning the switch back on
        // stores that setting through the switch's listener.
        activity.findViewById(R.id.reset_gecko_switch).performClick();
        assertTrue(gecko.isChecked());
        // The default of false passed here proves the reset path stored true again.
        assertTrue(sp.getBoolean("gecko_switch", false));

        ((Switch) activity.findViewById(R.id.gecko_polling_switch)).setChecked(false);
        assertFalse(GeckoDebugSwitch.enabled);
        // The static flag lives on after this test, so it is set back to true for whatever runs
        // next.
        GeckoDebugSwitch.enabled = true;
    }
}
