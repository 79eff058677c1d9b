/*
 * Runs the video publish flow under Robolectric against a LocalServer that answers from ANSWERS by
 * path, keeps the last body for each path and records every /apiv2/item/ path in order. setUp
 * signs user 7 in and grants storage read and write. Each test starts from the publish plugin
 * service obtained through CMC and follows the flow one screen at a time: it takes the intent the
 * previous screen started and builds that activity. The picker test runs with no media provider
 * installed, while the full-publish test installs Videos as the media store and registers the
 * clip's duration and one frame with the metadata shadow.
 */
package com.garnomex.biz.publish.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.app.MediaStoreProvider;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.rel.PostSuccActivity;
import com.garnomex.biz.publish.tags.PostTagsActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishing a video as the publish service starts it: the video picker shows its empty state ("No video") on a device
 * with no videos, its back and album controls in words, and the back closes it; a clip handed back by the video editor
 * opens the post screen, which asks the server on this machine for a publish token and opens the cover picker with the
 * clip; the post screen says what its title and description take, names both make types and hides Retry until an
 * upload fails. With one video on the phone, a tap on it goes through the plugin loader to the video editor's stand-in,
 * which hands the clip on to the post screen; its title, make type and uploaded clip go to video/add and the success
 * page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class VideoPublishScreensTest {
    /**
     * Answers are keyed by exact path, and Map.get returns null for any path not listed. The
     * upload answers chain into the final post: the video upload's "v-9" and the cover upload's
     * "tos-img/cover" are what the video/add body is later checked for.
     */
    private static final Map<String, String> ANSWERS = Map.of(
            "/apiv2/item/postuploadparam", "{\"status\":1,\"data\":{\"post_token\":\"token-1\"}}",
            "/apiv2/item/getvideouploader", "{\"status\":1,\"data\":{\"cloud_upToken\":\"up-v\"}}",
            "/apiv2/item/getcovertosuploader", "{\"status\":1,\"data\":{\"cloud_upToken\":\"up-c\"}}",
            "/upload/video", "{\"vid\":\"v-9\"}",
            "/upload", "{\"uri\":\"tos-img/cover\",\"meta\":{\"width\":16,\"height\":9,\"format\":\"jpeg\"}}",
            "/apiv2/item/video/add", "{\"status\":1,\"data\":{\"item_id\":\"9001\",\"type\":\"video\"}}");
    private LocalServer server;
    /**
     * An ordered record of /apiv2/item/ paths only; the /upload paths are left out.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Keeps the last body per path, so a repeated path overwrites the earlier body and the
     * video/add check sees the latest send.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/")) {
                paths.add(path);
            }
            bodies.put(path, body);
            return ANSWERS.get(path);
        });
        // User 7 is signed in before any screen starts.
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
        // publishVideo with a Bundle starts the picker; the BveVideoInfo overload in the next test
        // instead starts the post screen for a result.
        CMC.getPluginService(PublishServiceApi.class).publishVideo(host, new Bundle());
        // Drains the main looper so a posted launch is recorded on the host before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VideoSelectorActivity.class.getName(), intent.getComponent().getClassName());
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class, intent).setup().get();
        // the picker loads the videos on its own thread
        LocalServer.await(() -> picker.findViewById(R.id.publish_vselector_no_video_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.publish_vselector_no_video_container).getVisibility());
        ArrayList<View> words = new ArrayList<>();
        // All three lookups add their matching views to one list, so a total of 3 means each label
        // was found once; a missing or doubled text changes the count.
        picker.findViewById(R.id.publish_vselector_no_video_container).findViewsWithText(words, "No video", View.FIND_VIEWS_WITH_TEXT);
        picker.findViewById(R.id.publish_vselector_bv_back_lh).findViewsWithText(words, "Back", View.FIND_VIEWS_WITH_TEXT);
        picker.findViewById(R.id.publish_vselector_tv_album).findViewsWithText(words, "Videos", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, words.size());
        // A click on back is enough to put the picker into finishing.
        picker.findViewById(R.id.publish_vselector_bv_back_lh).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void anEditedClipOpensThePostScreenAndItsCoverPicker() throws Exception {
        // The clip file stays empty here; only its path and the 5000 ms duration below are handed
        // to the post screen.
        File clip = File.createTempFile("clip", ".mp4");
        BveVideoInfo info = new BveVideoInfo();
        info.setVideoPath(clip.getPath());
        info.setVideoDuration(5000);
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CMC.getPluginService(PublishServiceApi.class).publishVideo(editor, info);
        // The post screen is started for a result from the editor's activity, not with a plain
        // start.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PostVideoActivity.class.getName(), started.intent.getComponent().getClassName());

        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class, started.intent).setup().get();
        // The hints, both button labels and the Retry visibility are compared as one list, so a
        // failure shows all five values at once.
        assertEquals(Arrays.asList("Title", "Description", "Original", "Repost", View.GONE), Arrays.asList(
                String.valueOf(((EditText) post.findViewById(R.id.publish_post_video_video_title)).getHint()),
                String.valueOf(((EditText) post.findViewById(R.id.publish_post_video_edit_add)).getHint()),
                ((TextView) post.findViewById(R.id.publish_rb_video_type_self)).getText().toString(),
                ((TextView) post.findViewById(R.id.publish_rb_video_type_repost)).getText().toString(),
                post.findViewById(R.id.post_video_retry).getVisibility()));
        // The token request runs off the main thread, so the test waits until its path is
        // recorded.
        LocalServer.await(() -> paths.contains("/apiv2/item/postuploadparam"));
        assertTrue(paths.toString(), paths.contains("/apiv2/item/postuploadparam"));

        post.findViewById(R.id.post_video_edit_cover).performClick();
        ShadowLooper.idleMainLooper();
        Intent cover = shadowOf(post).getNextStartedActivity();
        assertNotNull(cover);
        assertEquals(SelectVideoCoverActivity.class.getName(), cover.getComponent().getClassName());
        // The cover picker is told its source is "video".
        assertEquals("video", cover.getStringExtra("src"));
        SelectVideoCoverActivity covers = Robolectric.buildActivity(SelectVideoCoverActivity.class, cover).setup().get();
        // a new clip offers its frames and the album
        ViewPager pages = covers.findViewById(R.id.select_cover_vp);
        // The count is read straight from the pager's adapter, so the pages are checked without
        // being rendered.
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void aVideoFromThePickerGoesThroughTheEditorPluginAndIsPosted() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        // Three bytes, so the file is not empty; the media row in Videos reports _size 3 to match.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // Videos.query reads this static field, so it must be set before the provider is created
        // and queried.
        Videos.path = clip.getPath();
        // Registers Videos under MediaStore.AUTHORITY, so the picker's media query resolves to it.
        Robolectric.buildContentProvider(Videos.class).create(MediaStore.AUTHORITY);
        DataSource source = DataSource.toDataSource(clip.getPath());
        // The metadata shadow answers only for sources registered here; the duration of 8000 ms
        // matches the duration in the media row.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // One 16x9 frame at time 0, the same size as the width and height in the cover upload
        // answer.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CMC.getPluginService(PublishServiceApi.class).publishVideo(host, new Bundle());
        // Polls instead of idling once; peek leaves the intent queued so the next line can still
        // take it.
        LocalServer.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.publish_vselector_gv_photos_ar);
        // The picker loads on its own thread; one child means the single media row has been bound.
        LocalServer.await(() -> grid.getChildCount() == 1);

        // a tap in the middle of the video goes to the editor plugin, which hands the clip to the post screen
        View cell = grid.getChildAt(0);
        // The centre of the cell in the grid's coordinates, since getX and getY are relative to
        // the parent grid.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart, form a tap. Dispatching it through the
        // grid lets its own touch handling decide which cell was hit.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(PostVideoActivity.class.getName(), started.getComponent().getClassName());
        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class, started).setup().get();
        // Waits until video_info on the post is set, which happens after the screen is built.
        LocalServer.await(() -> post.postItem.video_info != null);

        ((EditText) post.findViewById(R.id.publish_post_video_video_title)).setText("Harbour at dusk");
        // Picks the self type, which the video/add body must then report as video_type 1.
        post.findViewById(R.id.publish_rb_video_type_self).performClick();
        // The action bar's right text leads on to the tags screen, which is the next started
        // activity taken below.
        post.findViewById(R.id.publish_base_action_bar_right_text).performClick();
        LocalServer.await(() -> shadowOf(post).peekNextStartedActivity() != null);
        PostTagsActivity tags = Robolectric.buildActivity(PostTagsActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        // Posting from the tags screen brings up a dialog, and its button with the text "Publish
        // still send" confirms the send.
        tags.findViewById(R.id.publish_base_action_bar_right_text).performClick();
        ArrayList<View> send = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(send, "Publish still send", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        // Polls until the tags screen finishes; only then is the video/add body read.
        LocalServer.await(() -> tags.isFinishing());

        // The body is form-encoded, so it is decoded before the JSON fragments are looked for.
        String sent = URLDecoder.decode(bodies.get("/apiv2/item/video/add"), StandardCharsets.UTF_8);
        // Ties the chain together: the typed title, type 1 from the self button, the vid from
        // /upload/video and the cover uri from /upload.
        assertTrue(sent, sent.contains("\"title\":\"Harbour at dusk\"") && sent.contains("\"video_type\":1")
                && sent.contains("\"vid\":\"v-9\"") && sent.contains("tos-img/cover"));
        List<String> pages = new ArrayList<>();
        // Drains every intent the tags screen started, since the success page does not have to be
        // the first one.
        for (Intent next; (next = shadowOf(tags).getNextStartedActivity()) != null; ) {
            pages.add(next.getComponent().getClassName());
        }
        // Checks that the success page is among the screens the tags screen started.
        assertTrue(pages.toString(), pages.contains(PostSuccActivity.class.getName()));
    }

    /** The phone's media store, holding one video. */
    public static class Videos extends MediaStoreProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test assigns it
         * before the provider is created.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The one row as a column-name map. Map.of rejects null values, so path must be set or
            // building the map throws.
            Map<String, Object> video = Map.of("_id", 1, "_data", path, "duration", 8000, "_size", 3L,
                    "_display_name", "clip.mp4", "mime_type", "video/mp4", "date_modified", 1700L);
            // Columns follow the caller's projection, and any column missing from the map gets
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            // Fills each requested column by name, keeping the projection's order.
            for (int i = 0; i < projection.length; i++) {
                row[i] = video.get(projection[i]);
            }
            cursor.addRow(row);
            return cursor;
        }
    }
}
