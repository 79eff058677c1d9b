/*
 * Robolectric tests that drive PostVideoActivity and PostVideoEditActivity against a LocalServer.
 * The server's handler records each request body by its path and returns a canned JSON answer for
 * that path. Each test initialises App, signs in user 7 and builds the screen through setup. It
 * then waits on a field the screen fills from a server answer, clicks the action bar's right text,
 * and looks through the started intents for the tag step. signOut runs in finally, so the sign-in
 * is undone even when an assertion fails, and try-with-resources closes the server.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.calvito.bcywebview.biz.post.tags.PostTagsActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older video post screen and its re-edit form. A new video, opened with the extras its start
 * method passes on, goes up through the app's uploader with the token it fetched; "next" uploads
 * its cover and hands title, video id and cover to the tag step. The re-edit form loads the post's
 * edit info and goes on with it to the tag step as a video edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostVideoActivityTest {

    /**
     * Pops started intents from the shadow one at a time and returns the first whose component
     * class is PostTagsActivity. Intents without a component compare as null and are skipped.
     * Popping consumes the queue, so a second call only sees intents started later. Null is
     * returned when none match, and the caller's getSerializableExtra would then throw a
     * NullPointerException.
     */
    private static Intent tagStep(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PostTagsActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void newVideoAndCoverGoUpThenTheTagStepOpens() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // A concurrent map is used because the handler records request bodies while the test
        // thread reads the map in its await conditions.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // postuploadparam gives the post token; the video and cover uploader paths share one
            // upload token; /upload/video answers with vid "v-9" and /upload with the image uri
            // and its meta. Every other path gets a null answer.
            switch (path) {
                case "/apiv2/item/postuploadparam":
                    return "{\"status\":1,\"data\":{\"post_token\":\"pt-v\"}}";
                case "/apiv2/item/getvideouploader":
                case "/apiv2/item/getcovertosuploader":
                    return "{\"status\":1,\"data\":{\"cloud_upToken\":\"up-v\"}}";
                case "/upload/video":
                    return "{\"vid\":\"v-9\"}";
                case "/upload":
                    return "{\"uri\":\"tos-img/cover\",\"meta\":{\"width\":16,\"height\":9,\"format\":\"png\"}}";
                default:
                    return null;
            }
        })) {
            LocalServer.signIn(7);
            File video = File.createTempFile("clip", ".mp4");
            Files.write(video.toPath(), new byte[]{4, 5, 6});
            File cover = File.createTempFile("thumb", ".png");
            Files.write(cover.toPath(), new byte[]{1, 2, 3});
            VideoModel model = new VideoModel();
            model.setOriginPath(video.getPath());
            model.setThumbNailPath(cover.getPath());
            // Cover type 0 keeps the video's own thumbnail as the cover, so "next" uploads that
            // file.
            model.setCoverType(0);
            Bundle extras = new Bundle();
            extras.putSerializable("video", model);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoActivity.class).putExtras(extras);
            PostVideoActivity activity = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
            // The upload is waited for through postItem.video_info, which the screen fills from
            // the /upload/video answer.
            LocalServer.await(() -> activity.postItem.video_info != null);
            assertEquals("v-9", activity.postItem.video_info.vid);

            ((EditText) activity.findViewById(R.id.post_video_video_title)).setText("Dance practice");
            // Clicking "next" starts the cover upload; the tag step must not open before the
            // /upload answer comes back.
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            LocalServer.await(() -> bodies.containsKey("/upload"));
            // After the /upload request is seen, settle lets the remaining work finish before the
            // started intents are read.
            LocalServer.settle();

            Intent next = tagStep(activity);
            PostItem sent = (PostItem) next.getSerializableExtra(PostTagsActivity.ARGS_POST_ITEM);
            // A new video goes to the tag step with type "video", in contrast to the "video_edit"
            // type of the re-edit form below.
            assertEquals("video", next.getStringExtra(PostTagsActivity.ARGS_TYPE));
            assertEquals("Dance practice", sent.getTitle());
            assertEquals("v-9", sent.video_info.vid);
            // The cover path is the uri from the /upload answer, not the local thumbnail path.
            assertEquals("tos-img/cover", sent.cover.path);
        } finally {
            LocalServer.signOut();
        }
    }

    @Test
    public void reEditLoadsThePostAndGoesOnAsAVideoEdit() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // Only the edit-info path is answered; it supplies the title, one tag name and a cover
            // path.
            return path.equals("/apiv2/item/video/geteditinfo")
                    ? "{\"status\":1,\"data\":{\"title\":\"Old clip\",\"tag_names\":[\"Dance\"],\"cover\":{\"path\":\"http://127.0.0.1/c.png\"}}}"
                    : null;
        })) {
            LocalServer.signIn(7);
            Bundle extras = new Bundle();
            // Both the edit flag and the item id are passed as strings.
            extras.putString("edit", "1");
            extras.putString("item_id", "77");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoEditActivity.class).putExtras(extras);
            PostVideoEditActivity activity = Robolectric.buildActivity(PostVideoEditActivity.class, intent).setup().get();
            // The load counts as done once postItem carries the item id "77".
            LocalServer.await(() -> "77".equals(activity.postItem.item_id));
            // The edit-info request body must carry the item id taken from the extras.
            assertTrue(bodies.get("/apiv2/item/video/geteditinfo").contains("77"));
            assertEquals("Old clip", ((EditText) activity.findViewById(R.id.post_video_video_title)).getText().toString());

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            Intent next = tagStep(activity);
            assertEquals("video_edit", next.getStringExtra(PostTagsActivity.ARGS_TYPE));
            PostItem sent = (PostItem) next.getSerializableExtra(PostTagsActivity.ARGS_POST_ITEM);
            assertEquals("77", sent.item_id);
            // The tag step gets the tag_names list from the edit info as the post's tags.
            assertEquals("[Dance]", sent.getOptional().getTags().toString());
        } finally {
            LocalServer.signOut();
        }
    }
}
