package com.garnomex.biz.publish.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.model.bve.BveVideoInfo;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishing a video as the publish service starts it: the video picker shows its empty state ("No video") on a device
 * with no videos, its back and album controls in words, and the back closes it; a clip handed back by the video editor
 * opens the post screen, which asks the server on this machine for a publish token and opens the cover picker with the
 * clip. The post screen says what its title and description take, names both make types and hides Retry until an
 * upload fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class VideoPublishScreensTest {
    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/")) {
                paths.add(path);
            }
            return path.equals("/apiv2/item/postuploadparam") ? "{\"status\":1,\"data\":{\"post_token\":\"token-1\"}}" : null;
        });
        LocalServer.signIn(7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void thePickerShowsNoVideos() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CMC.getPluginService(PublishServiceApi.class).publishVideo(host, new Bundle());
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VideoSelectorActivity.class.getName(), intent.getComponent().getClassName());
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class, intent).setup().get();
        // the picker loads the videos on its own thread
        LocalServer.await(() -> picker.findViewById(R.id.publish_vselector_no_video_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.publish_vselector_no_video_container).getVisibility());
        ArrayList<View> words = new ArrayList<>();
        picker.findViewById(R.id.publish_vselector_no_video_container).findViewsWithText(words, "No video", View.FIND_VIEWS_WITH_TEXT);
        picker.findViewById(R.id.publish_vselector_bv_back_lh).findViewsWithText(words, "Back", View.FIND_VIEWS_WITH_TEXT);
        picker.findViewById(R.id.publish_vselector_tv_album).findViewsWithText(words, "Videos", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, words.size());
        picker.findViewById(R.id.publish_vselector_bv_back_lh).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void anEditedClipOpensThePostScreenAndItsCoverPicker() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        BveVideoInfo info = new BveVideoInfo();
        info.setVideoPath(clip.getPath());
        info.setVideoDuration(5000);
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CMC.getPluginService(PublishServiceApi.class).publishVideo(editor, info);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PostVideoActivity.class.getName(), started.intent.getComponent().getClassName());

        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class, started.intent).setup().get();
        LocalServer.await(() -> paths.contains("/apiv2/item/postuploadparam"));
        assertTrue(paths.toString(), paths.contains("/apiv2/item/postuploadparam"));

        post.findViewById(R.id.post_video_edit_cover).performClick();
        ShadowLooper.idleMainLooper();
        Intent cover = shadowOf(post).getNextStartedActivity();
        assertNotNull(cover);
        assertEquals(SelectVideoCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("video", cover.getStringExtra("src"));
        SelectVideoCoverActivity covers = Robolectric.buildActivity(SelectVideoCoverActivity.class, cover).setup().get();
        // a new clip offers its frames and the album
        ViewPager pages = covers.findViewById(R.id.select_cover_vp);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void thePostScreenNamesItsFieldsAndMakeTypes() throws Exception {
        BveVideoInfo info = new BveVideoInfo();
        info.setVideoPath(File.createTempFile("clip", ".mp4").getPath());
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CMC.getPluginService(PublishServiceApi.class).publishVideo(editor, info);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Title", "Description", "Original", "Repost", View.GONE), Arrays.asList(
                String.valueOf(((EditText) post.findViewById(R.id.publish_post_video_video_title)).getHint()),
                String.valueOf(((EditText) post.findViewById(R.id.publish_post_video_edit_add)).getHint()),
                ((TextView) post.findViewById(R.id.publish_rb_video_type_self)).getText().toString(),
                ((TextView) post.findViewById(R.id.publish_rb_video_type_repost)).getText().toString(),
                post.findViewById(R.id.post_video_retry).getVisibility()));
    }
}
