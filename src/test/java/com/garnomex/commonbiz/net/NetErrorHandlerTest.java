package com.garnomex.commonbiz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.garnomex.commbizwidget.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.net.BCYNetError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A failed request handed to NetErrorHandler the way the screens hand it (the activity and the
 * error): a plain error is shown as a toast with the server's message; a muted account gets the
 * appeal dialog instead of a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NetErrorHandlerTest {

    @Test
    public void plainErrorShowsTheMessageAndMutedAccountGetsTheAppealDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyToast.init(activity.getApplication());

        NetErrorHandler.INSTANCE.handleError(activity, new BCYNetError(500, "server busy"));
        ShadowLooper.idleMainLooper();
        assertEquals("server busy", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        NetErrorHandler.INSTANCE.handleError(activity, new BCYNetError(400100, "muted"));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.widget_appeal_dialog_mute_title),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals("server busy", ShadowToast.getTextOfLatestToast());
    }
}
