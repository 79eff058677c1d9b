/*
 * Starts the share-token host debug screen the way callers do: it calls its static start from a
 * plain host activity and builds the screen from the recorded intent. It then types a host list,
 * presses confirm and reads the value back through AccountSdkHelper. MMKV is shadowed for the run.
 */
package com.calvito.bcywebview.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.account.AccountSdkHelper;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The debug tools' share-token host screen, opened through its start call: confirming stores the typed hosts,
 * which the account set-up reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DebugShareTokenHostActivityTest {

    @Test
    public void confirmStoresTheTypedHosts() {
        // The app must be set up before the screen is built, because the stored value is read back
        // through the app's account helper.
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugShareTokenHostActivity.start(host);
        // The start call only records an intent on the host; building from that intent follows the
        // real launch path.
        Intent started = shadowOf(host).getNextStartedActivity();
        // try-with-resources closes the controller once the assertion has run.
        try (ActivityController<DebugShareTokenHostActivity> controller = Robolectric.buildActivity(DebugShareTokenHostActivity.class, started).setup()) {
            DebugShareTokenHostActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.share_token_host_et)).setText("127.0.0.1,localhost");
            // performClick runs the confirm handler synchronously, so the value is stored before
            // the next line reads it.
            activity.findViewById(R.id.share_token_host_confirm_btn).performClick();
            // The value comes back as the raw typed string, commas included, not split into a list
            // as in the BOE bypass test.
            assertEquals("127.0.0.1,localhost", AccountSdkHelper.getShareTokenHost());
        }
    }
}
