package com.garnomex.lib.base.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.garnomex.app.BaseApplication;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The disk clean-up the app runs when it goes to the background: with the server's disk settings on and the app's
 * folders over the threshold, the paths the main screen registered are deleted, and the cache folder too where
 * the settings say so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StorageManagerTest {

    private Application app;
    private File registered;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new process on a device: the cleaner keeps the data folder it measures from its first check, and the
        // application counts the started screens (earlier tests leave theirs started)
        ReflectionHelpers.setStaticField(StorageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BaseApplication.class, "appCount", 0);
        // as the main screen registers its caches once it is idle
        registered = new File(app.getFilesDir(), ".bcy_cache/");
        StorageManager.getInstance().addPaths(new String[]{registered.getAbsolutePath()});
    }

    private void settings(boolean cleanCacheFolder) throws Exception {
        // the server's settings as the app stores them: a 1 MB threshold
        String disk = new JSONObject().put("disk_used_warn_threshold", 1)
                .put("internal_cache_auto_clean", cleanCacheFolder).toString();
        SharedPrefsStore.putString3("settings", "settings", new JSONObject().put("bcy_performance_settings",
                new JSONObject().put("bcy_manage_disk_switch", true).put("bcy_manage_disk", disk)).toString());
        SettingsInvocationHandler.refresh();
    }

    private static File fill(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** A screen shown and left: the app is in the background. */
    private static void showAndLeaveAScreen() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
    }

    @Test
    public void goingToTheBackgroundOverTheThresholdCleansTheRegisteredPathsAndTheCacheFolder() throws Exception {
        settings(true);
        File draft = fill(new File(registered, "draft.bin"), 2 << 20);
        File cached = fill(new File(app.getCacheDir(), "image.bin"), 1024);

        showAndLeaveAScreen();

        LocalServer.await(() -> !draft.exists() && !cached.exists());
        assertFalse(registered.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void theCacheFolderStaysWhenNotAskedAndASecondCheckWaitsForItsInterval() throws Exception {
        settings(false);
        File draft = fill(new File(registered, "draft.bin"), 2 << 20);
        File cached = fill(new File(app.getCacheDir(), "image.bin"), 2 << 20);

        showAndLeaveAScreen();
        LocalServer.await(() -> !draft.exists());
        assertFalse(draft.exists());
        assertTrue(cached.exists());

        // checked a moment ago: the next background does not check again
        File again = fill(new File(registered, "draft.bin"), 2 << 20);
        showAndLeaveAScreen();
        Thread.sleep(500);
        assertTrue(again.exists());
    }
}
