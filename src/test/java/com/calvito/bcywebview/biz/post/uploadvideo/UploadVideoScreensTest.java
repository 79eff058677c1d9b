/*
 * Robolectric tests of VideoSelectorActivity and PreviewVideoActivity. Each screen is started
 * through its static entry from a plain FragmentActivity host, and the intent the host started is
 * then used to build the screen itself. A LocalServer that answers every path with null is started
 * before each test and closed after it. Both storage permissions are granted on the application's
 * shadow before an entry is called. The picker test also posts PublishEvents on the default
 * EventBus to check which status closes the picker.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.uploadvideo.PostVideoActivity;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.tencent.mmkv.ShadowMMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older video picker and preview, each started through its own entry with the storage permission granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UploadVideoScreensTest {
    /**
     * Opened in setUp and closed in tearDown, so no server outlives a test.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A device without videos shows the empty state, and a finished publish closes the picker. */
    @Test
    public void emptyDeviceShowsNoVideosAndAPublishClosesThePicker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("tag", "Summer");
        // The entry is given only a "tag" extra; the started intent checked below must carry it
        // on.
        VideoSelectorActivity.start(host, extras);
        // Idling runs any work the entry posted to the main looper before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoSelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Summer", intent.getStringExtra("tag"));

        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class, intent).setup().get();
        View empty = picker.findViewById(R.id.vselector_no_video_container);
        // The Robolectric device holds no videos, so the picker's search finds none; the test
        // waits for the empty-state container to turn visible.
        LocalServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A status 0 event must leave the picker open. Asserting right after each post relies on
        // delivery happening inside post().
        PublishEvent other = new PublishEvent();
        other.setStatus(0);
        EventBus.getDefault().post(other);
        assertFalse(picker.isFinishing());
        // Status 1 is the finished publish, and it must close the picker.
        PublishEvent done = new PublishEvent();
        done.setStatus(1);
        EventBus.getDefault().post(done);
        assertTrue(picker.isFinishing());
    }

    /**
     * A picked clip's preview: its launch tells the caller once the screen is started, and "next" with a thumbnail
     * already made goes on to the post screen with the clip, closing the preview.
     */
    @Test
    public void previewGoesOnToThePostScreenWithTheClip() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File clip = File.createTempFile("clip", ".mp4");
        VideoModel video = new VideoModel();
        video.setOriginPath(clip.getPath());
        // The thumbnail path is set on the model but never written as a file.
        video.setThumbNailPath(clip.getPath() + ".jpg");
        Bundle extras = new Bundle();
        extras.putSerializable("video", video);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> told = new ArrayList<>();
        // The callback records each answer in order, so "[granted]" means exactly one grant and no
        // denial.
        PreviewVideoActivity.launch(host, extras, new PermissionCallback() {
            @Override
            public void onGranted() {
                told.add("granted");
            }

            @Override
            public void onDenied() {
                told.add("denied");
            }
        });
        // Idling lets the launch report to the callback and start the preview before both are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[granted]", told.toString());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), intent.getComponent().getClassName());

        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        // "next" on the preview is the edit_cover_next view.
        preview.findViewById(R.id.edit_cover_next).performClick();
        ShadowLooper.idleMainLooper();
        Intent post = shadowOf(preview).getNextStartedActivity();
        assertEquals(PostVideoActivity.class.getName(), post.getComponent().getClassName());
        // The post screen receives the clip's original path under the same "video" extra the
        // preview was opened with.
        assertEquals(clip.getPath(), ((VideoModel) post.getSerializableExtra("video")).getOriginPath());
        assertTrue(preview.isFinishing());
    }
}
