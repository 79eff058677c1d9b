/*
 * Drives the picture pager under Robolectric against a local HTTP server that answers every path
 * with "picture of " plus that path, so any fetched file's text shows which picture it was. The
 * activity gets three picture URLs on that server and a start position. The test reads the page
 * counter before and after turning the pager, then clicks save and reads back the downloaded file.
 * App setup, the Fresco pipeline and the storage permission are all in place before the activity
 * is built.
 */
package com.calvito.bcywebview.biz.picshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The older picture pager: it opens on the given picture with its place counted, counts on as it turns, and saving
 * downloads the shown picture into the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostPictureActivityTest {

    @Test
    public void countsThePagesAndSavesTheShownPicture() throws Exception {
        // Try-with-resources closes the server when the test ends, pass or fail.
        try (LocalServer server = LocalServer.start((path, body) -> "picture of " + path)) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            // Gives the app a native library folder that exists on the test machine, set before
            // Fresco is initialized on the next lines.
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            // pooled buffers on the Java heap: the native memory chunks need Fresco's native library
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
            // Saving writes to shared storage, so the write permission is granted before the save
            // click.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String base = System.getProperty("ttnet.server");
            ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "/p/one.jpg", base + "/p/two.jpg", base + "/p/three.jpg"));
            // Position 1 is zero-based, so the counter should read 2 of 3.
            Intent intent = new Intent(app, PostPictureActivity.class).putStringArrayListExtra("imageUrls", urls)
                    .putExtra("position", 1);
            PostPictureActivity activity = Robolectric.buildActivity(PostPictureActivity.class, intent).setup().get();
            TextView page = activity.findViewById(R.id.tv_page);
            assertEquals("2/3", page.getText().toString());
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
            // Turning the pager to index 2 moves the counter to "3/3" with no other call, so it
            // follows page changes.
            assertEquals("3/3", page.getText().toString());

            File saved = FileUtil.getFile(urls.get(2));
            // Removes any file left by an earlier run, so the wait below passes only on a new
            // download.
            saved.delete();
            activity.findViewById(R.id.tv_save).performClick();
            // The save finishes off the test thread, so this waits until the file has content.
            LocalServer.await(() -> saved.length() > 0);
            assertEquals("picture of /p/three.jpg", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        }
    }
}
