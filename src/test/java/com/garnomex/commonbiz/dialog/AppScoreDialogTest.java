package com.garnomex.commonbiz.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.garnomex.commbizwidget.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app rating prompt: launches are counted as the app's start counts them; a like asks for a rating only from
 * the tenth launch on, viewing one's fans asks at once, and after one prompt none shows for 60 days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AppScoreDialogTest {

    @Test
    public void aLikeAsksFromTheTenthLaunchThenNothingFor60Days() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's own start may have counted this launch already: 8 more make 8 or 9
        for (int i = 0; i < 8; i++) {
            AppScoreDialog.Companion.recordLaunch();
        }
        assertFalse(AppScoreDialog.show(activity, AppScoreDialog.REASON_ITEM_LIKE, null));

        AppScoreDialog.Companion.recordLaunch();
        AppScoreDialog.Companion.recordLaunch();
        assertTrue(AppScoreDialog.show(activity, AppScoreDialog.REASON_ITEM_LIKE, null));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.positive_button) != null);

        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppScoreDialog.show(activity, AppScoreDialog.REASON_VIEW_FANS, null));
    }

    @Test
    public void viewingFansAsksOnTheFirstLaunch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(AppScoreDialog.show(activity, AppScoreDialog.REASON_VIEW_FANS, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
