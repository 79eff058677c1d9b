/*
 * Runs UpdateRedDotChecker.checkUpdate against UpdateServiceImpl, whose latest version the tests
 * set, and records each UpdateCallback2 call by name in order. With no version set, the check
 * reports only a dismiss, and the red dot count, seeded at 5, drops to 0. With version 200 it
 * reports shown then complete, the count becomes 200 and a dialog is showing. tearDown resets the
 * version and hides the red dot, because both are static and would leak into the next test.
 */
package com.garnomex.commonbiz.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.android.update.UpdateServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The update check as the about screen starts it: with no newer version it only dismisses and
 * clears the red dot; with one it shows the update dialog and puts the version on the red dot.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Callback names in call order; the tests compare the whole list, so an extra or reordered
     * call fails them.
     */
    private final List<String> events = new ArrayList<>();

    private final UpdateCallback2 callback = new UpdateCallback2() {
        @Override
        public void onError(Throwable throwable) {
            events.add("error");
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onDialogShown() {
            events.add("shown");
        }

        @Override
        public void onConfirm() {
            events.add("confirm");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onDismiss() {
            events.add("dismiss");
        }
    };

    @After
    public void tearDown() {
        UpdateServiceImpl.setLatestVersion(0, null, false);
        UpdateRedDotChecker.hideRedDot();
    }

    @Test
    public void noUpdateOnlyDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateRedDotChecker.Companion.setRedDotCount(5);
        UpdateRedDotChecker.create(activity).withCallback(callback).checkUpdate(false);
        assertEquals(List.of("dismiss"), events);
        assertEquals(0, UpdateRedDotChecker.getRedDotCount());
    }

    @Test
    public void newerVersionShowsDialog() {
        // Set before the activity is built and the check starts, so the check sees version 200
        // rather than the reset 0.
        UpdateServiceImpl.setLatestVersion(200, "fixes", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateRedDotChecker.create(activity).withCallback(callback).checkUpdate(false);
        assertEquals(List.of("shown", "complete"), events);
        assertEquals(200, UpdateRedDotChecker.getRedDotCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
