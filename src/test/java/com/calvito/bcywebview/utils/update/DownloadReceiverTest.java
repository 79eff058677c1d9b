package com.calvito.bcywebview.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;


import com.garnomex.design.toast.MyToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update download's completion broadcast: a download the manager does not know is not
 * installed, and the user is told the package is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void unknownDownloadIsNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's Application does at start.
        MyToast.init(app);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Package not exist", ShadowToast.getTextOfLatestToast());
    }
}
