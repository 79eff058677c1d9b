/*
 * Tests the picture pager activity under Robolectric in two cases. In the first, a local server
 * answers every path with the text "picture of" plus the path. Three pictures are opened at index
 * 1, the page label is checked as the pager turns, and then save is tapped; the test waits for the
 * saved file to hold the third picture's text and for the saved toast. The second case uses no
 * server. One launch with right_click hides the save button. Another shows the button, and there a
 * tap with storage not granted requests the write permission, and a denial shows the failure
 * toast.
 */
package com.calvito.bcywebview.biz.detail.mixweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.file.FileUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The mixed page's picture pager: it opens on the given picture with its place counted, counts on as it turns, saves
 * the shown picture into the pictures folder, hides saving for a right-click page and says so when storage is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MixWebImageViewActivityTest {

    /**
     * Builds the launch intent both tests share: the URL list, a start index of 1 and an uname, so
     * a three-picture launch first reads 2/3.
     */
    private static Intent pictures(Application app, ArrayList<String> urls) {
        return new Intent(app, MixWebImageViewActivity.class).putStringArrayListExtra("imageUrls", urls)
                .putExtra("position", 1).putExtra("uname", "coser");
    }

    @Test
    public void countsThePagesAndSavesTheShownPicture() throws Exception {
        // Each body is readable text naming its own path, so the saved file can be matched to the
        // exact picture that was fetched.
        try (LocalServer server = LocalServer.start((path, body) -> "picture of " + path)) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            // pooled buffers on the Java heap: the native memory chunks need Fresco's native library
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
            // Granted up front so the save click goes ahead; in the second test, where it is not
            // granted, the same click requests the permission instead.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Base address of the local server, read from the ttnet.server system property and
            // used to build all three picture URLs.
            String base = System.getProperty("ttnet.server");
            ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "/m/one.jpg", base + "/m/two.jpg", base + "/m/three.jpg"));
            MixWebImageViewActivity activity = Robolectric.buildActivity(MixWebImageViewActivity.class, pictures(app, urls))
                    .setup().get();
            TextView page = activity.findViewById(R.id.tv_page);
            // Index 1 is shown one-based, as page 2 of 3.
            assertEquals("2/3", page.getText().toString());
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
            // Turning to index 2 updates the label at once, with no wait.
            assertEquals("3/3", page.getText().toString());

            // Deleting any file left from an earlier run ensures the length check below waits for
            // this save and not a stale file.
            File saved = FileUtil.getSaveFile(urls.get(2));
            saved.delete();
            activity.findViewById(R.id.tv_save).performClick();
            // A non-empty file can still be mid-write, so settle is called before the whole
            // content and the toast are compared.
            LocalServer.await(() -> saved.length() > 0);
            LocalServer.settle();
            assertEquals("picture of /m/three.jpg", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            assertEquals(app.getString(R.string.pic_saved), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rightClickPageHidesSavingAndRefusedStorageSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // No server runs here; the URLs are only list entries, since no picture is fetched in
        // either launch.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"));
        // right_click true makes the activity hide the save button entirely (GONE).
        MixWebImageViewActivity hidden = Robolectric.buildActivity(MixWebImageViewActivity.class,
                pictures(app, urls).putExtra("right_click", true)).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.tv_save).getVisibility());

        MixWebImageViewActivity activity = Robolectric.buildActivity(MixWebImageViewActivity.class, pictures(app, urls))
                .setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
        // With the permission not granted, the click requests WRITE_EXTERNAL_STORAGE instead of
        // saving.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the test calls the result callback
        // itself with a denial.
        activity.onRequestPermissionsResult(2132, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idles the main looper so work queued by the denial runs before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
    }
}
