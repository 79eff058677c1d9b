package com.garnomex.commonbiz.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.garnomex.commbizwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The QR scan screen as startForResult opens it: with the camera allowed it waits for a scan (the
 * scanner reads nothing on this host), and its back button ends it with no result.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    @Test
    public void backWithoutScanEndsWithNoResult() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanQrActivity> controller = Robolectric.buildActivity(ScanQrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQrActivity.class)).setup();
        ScanQrActivity activity = controller.get();

        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.action_back).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
