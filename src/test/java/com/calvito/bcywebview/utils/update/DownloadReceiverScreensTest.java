/*
 * Enqueues a download with the system DownloadManager, targeting a temp .apk file, then sends the
 * completion broadcast for that download id. After the main looper is idled so the receiver has
 * run, the test checks the next started activity. It must have ACTION_VIEW, the package-archive
 * type and the temp file's URI as its data.
 */
package com.calvito.bcywebview.utils.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The download-complete receiver as the system calls it (the manifest registers it for DOWNLOAD_COMPLETE): a
 * finished package download opens the installer on the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DownloadReceiverScreensTest {

    @Test
    public void aFinishedPackageOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real temp file, so the download's destination points at a file that exists.
        File apk = File.createTempFile("update", ".apk");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is what ties the broadcast to this download.
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk"))
                .setDestinationUri(Uri.fromFile(apk)));

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }
}
