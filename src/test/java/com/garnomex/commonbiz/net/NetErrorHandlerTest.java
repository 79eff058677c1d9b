package com.garnomex.commonbiz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A failed request handed to the net error handler as the user pages hand it: a "decision required" answer
 * shows its message and starts the verification with the answer's decision config, and the retry runs only
 * when the verification passes (here it does not); a muted account gets the appeal dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NetErrorHandlerTest {

    @Test
    public void decisionRequiredStartsVerificationAndMutedAccountGetsTheAppealDialog() {
        // What the application's start sets up: the app context and the toast helper.
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        com.c.a.i.a(app);
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            boolean[] retried = new boolean[1];
            BCYDataError decision = new BCYDataError(100016, "Verify first",
                    "{\"BcyResp\":{\"decisionConf\":\"{\\\"region\\\":\\\"cn\\\"}\"}}");
            NetErrorHandler.INSTANCE.handleError(activity, decision, () -> {
                retried[0] = true;
                return kotlin.Unit.INSTANCE;
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Verify first", ShadowToast.getTextOfLatestToast());
            assertFalse(retried[0]);

            NetErrorHandler.INSTANCE.handleError(activity, new BCYNetError(400100, "Muted"));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog appeal = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(appeal.isShowing());
            assertEquals(activity.getString(R.string.widget_appeal_dialog_mute_title),
                    shadowOf(appeal).getTitle().toString());
        }
    }

    @Test
    public void mutedAccountWithNoScreenOpenGetsTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        com.c.a.i.a(app);
        NetErrorHandler.handleError(new BCYNetError(400100, "Muted"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Muted", ShadowToast.getTextOfLatestToast());
    }
}
