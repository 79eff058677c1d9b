/*
 * Starts the BOE bypass debug screen the way callers do: it calls its static start from a plain
 * host activity and builds the screen from the intent that start recorded. It then types hosts,
 * presses confirm and reads the stored list back from the network helper. MMKV is shadowed for the
 * run.
 */
package com.calvito.bcywebview.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The debug tools' BOE bypass screen, opened through its start call: confirming stores the typed hosts as the network helper's list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DebugBoeBypassActivityTest {

    @Test
    public void confirmStoresTheTypedHosts() {
        // The app must be set up before the screen is built, because the helper is read back
        // later.
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugBoeBypassActivity.start(host);
        // The start call only records an intent on the host; building the activity from that
        // intent follows the real launch path.
        Intent started = shadowOf(host).getNextStartedActivity();
        // try-with-resources closes the controller once the assertion has run.
        try (ActivityController<DebugBoeBypassActivity> controller = Robolectric.buildActivity(DebugBoeBypassActivity.class, started).setup()) {
            DebugBoeBypassActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.boe_bypass_hots_et)).setText("a.test,b.test");
            // performClick runs the confirm handler synchronously, so the value is stored before
            // the next line reads it.
            activity.findViewById(R.id.boe_bypass_confirm_btn).performClick();
            // "a.test,b.test" comes back as a two-element list in typed order, split at the comma.
            assertEquals(List.of("a.test", "b.test"), TTNetBOEHelper.INSTANCE.getLocalBoeByPassHosts());
        }
    }
}
