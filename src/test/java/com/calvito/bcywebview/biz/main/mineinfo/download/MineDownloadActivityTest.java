/*
 * Opens the download list the way its notification receiver does and checks the rows built from a
 * download list stored in preferences. setUp grants storage, reports a connected mobile network
 * and sets up FileDownloader. It also creates files at the default save paths so that one download
 * looks finished (the file itself exists) and one looks partial (only its ".temp" file exists);
 * the stored list names both by url and path. Each test opens the screen with
 * openFromNotification, then rowsOf waits for the expected row count and lays the rows out for row
 * to read.
 */
package com.calvito.bcywebview.biz.main.mineinfo.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.recevier.DownloadNotificationReceiver;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/**
 * The download list, opened as its notification's receiver opens it: the stored downloads show with
 * their state, a long press removes one (its files go, the stored list shrinks), and a url handed in
 * the intent joins the list without starting off Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MineDownloadActivityTest {
    private Application app;
    private File done;
    private File partial;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of mobile type, not Wi-Fi; the second test relies on this when it
        // checks that no download starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        FileDownloader.setup(app);
        // Paths come from the library's default save location for each url, so they match where
        // the screen looks for files.
        done = new File(FileDownloadUtils.getDefaultSaveFilePath("http://127.0.0.1/files/a.zip"));
        partial = new File(FileDownloadUtils.getDefaultSaveFilePath("http://127.0.0.1/files/b.apk"));
        done.getParentFile().mkdirs();
        // Only a.zip itself exists, so its row reads Done.
        assertTrue(done.createNewFile());
        // For b.apk only the ".temp" file exists, so its row reads Paused.
        assertTrue(new File(partial.getPath() + ".temp").createNewFile());
        // The stored list holds two downloads, with ids 1 and 2, under preference file and key
        // "download_list".
        SPHelper.putString(app, "download_list", "download_list",
                "[{\"url\":\"http://127.0.0.1/files/a.zip\",\"file_name\":\"" + done.getPath() + "\",\"id\":1},"
                        + "{\"url\":\"http://127.0.0.1/files/b.apk\",\"file_name\":\"" + partial.getPath() + "\",\"id\":2}]");
    }

    private MineDownloadActivity openFromNotification(Intent extras) {
        // The receiver starts the screen from the application context with an empty intent, so the
        // started intent is taken from the application's shadow.
        new DownloadNotificationReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MineDownloadActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK, so
        // the receiver must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Extras are added after the receiver's start, so the screen sees them as if the receiver
        // had sent them.
        started.putExtras(extras);
        return Robolectric.buildActivity(MineDownloadActivity.class, started).setup().get();
    }

    private static RecyclerView rowsOf(MineDownloadActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        // the list loads off the main thread: real time passes too, for a loaded machine
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String row(RecyclerView list, int index) {
        ViewGroup row = (ViewGroup) list.getChildAt(index);
        // Joins the text of the row's first two children with a space, for example "a.zip Done".
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void storedDownloadsShowAndLongPressRemovesOne() throws InterruptedException {
        MineDownloadActivity activity = openFromNotification(new Intent());
        RecyclerView list = rowsOf(activity, 2);
        assertEquals("a.zip Done", row(list, 0));
        assertEquals("b.apk Paused", row(list, 1));

        // Long press on the partial download's row.
        list.getChildAt(1).performLongClick();
        // Both the file deletion and the row removal must happen before the checks below.
        LocalServer.await(() -> !new File(partial.getPath() + ".temp").exists() && list.getAdapter().getItemCount() == 1);

        assertFalse(new File(partial.getPath() + ".temp").exists());
        assertTrue(done.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        String stored = SPHelper.getString(app, "download_list", "download_list", "");
        // The stored list must still hold a.zip and no longer hold b.apk; the stored text is the
        // failure message.
        assertTrue(stored, stored.contains("a.zip") && !stored.contains("b.apk"));
    }

    @Test
    public void urlFromTheIntentJoinsTheListWithoutStartingOffWifi() {
        // The url extra under key "valueone" adds a third download to the two stored ones.
        Intent extras = new Intent().putExtra("valueone", "http://127.0.0.1/files/c.mp4");
        MineDownloadActivity activity = openFromNotification(extras);

        RecyclerView list = rowsOf(activity, 3);
        // The new download comes first and stays paused, because the active network is mobile.
        assertEquals("c.mp4 Paused", row(list, 0));
        assertFalse(DownloadTaskManager.getInstance().hasRunningTask());
    }
}
