/*
 * Runs the whole publish flow against one LocalServer that keeps the last body per path. The
 * screen loads the pick work of activity 12. A photo result then brings an uploader-token request
 * and an upload. The action bar's right text commits the save. Try-with-resources closes the
 * server and the finally block signs out, so a failed assertion leaves no signed-in user behind.
 * The save body must carry the uploaded uri, the activity id and the typed link.
 */
package com.garnomex.biz.event.pick;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.event.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The other version of the pick publish screen, opened with the extras its start method puts: it
 * loads the pick work of the event, uploads a picked picture through the app's uploader, and
 * "commit" saves the work with its link and picture, then opens the event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PickPublishActivityTest {

    @Test
    public void picturedWorkIsSavedAfterItsUpload() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Concurrent because the handler writes on the server's thread. put overwrites, so only
        // the latest body per path is kept.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            switch (path) {
                case "/apiv2/pick/work/get":
                    // An empty multi list and link, so the screen starts with no picture and no
                    // link.
                    return "{\"status\":1,\"data\":{\"submit_rule\":\"One picture, one link\",\"submit_status\":\"init\",\"multi\":[],\"link\":\"\"}}";
                case "/apiv2/item/getcovertosuploader":
                    return "{\"status\":1,\"data\":{\"cloud_upToken\":\"up-1\"}}";
                case "/upload":
                    // The uri "tos-img/pick" is what the save body has to contain later.
                    return "{\"uri\":\"tos-img/pick\",\"meta\":{\"width\":4,\"height\":3,\"format\":\"png\"}}";
                case "/apiv2/pick/work/save":
                    return "{\"status\":1,\"data\":{}}";
                default:
                    return null;
            }
        })) {
            // Signed in before the screen opens; the finally block below undoes it.
            LocalServer.signIn(7);
            Intent intent = PickPublishActivity.createIntent(RuntimeEnvironment.getApplication(), 12L);
            PickPublishActivity activity = Robolectric.buildActivity(PickPublishActivity.class, intent).setup().get();
            LocalServer.await(() -> bodies.containsKey("/apiv2/pick/work/get"));
            assertTrue(bodies.get("/apiv2/pick/work/get").contains("12"));

            File photo = File.createTempFile("pick", ".png");
            // Three bytes only make the file non-empty; they are not a real image.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ArrayList<PhotoModel> photos = new ArrayList<>();
            photos.add(new PhotoModel(photo.getPath()));
            // Calls the result callback directly with request code 1 and a "photos" list, in place
            // of a picker returning.
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
            // uploadedMultis is keyed by the local path. Waiting on it keeps the commit from
            // running before the upload has finished.
            LocalServer.await(() -> activity.uploadedMultis.containsKey(photo.getPath()));

            RecyclerView grid = activity.findViewById(R.id.pick_publish_recyclerView);
            ((EditText) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.pick_publish_add_link_edit))
                    .setText("https://example.org/w");
            activity.findViewById(com.garnomex.biz.base.R.id.base_action_bar_right_text).performClick();
            // The screen finishes after the save, which is when the event is opened.
            LocalServer.await(activity::isFinishing);
            assertTrue(activity.isFinishing());

            // Decoded so that the quoted "activity_id":12 and the link can be matched as plain
            // text.
            String sent = URLDecoder.decode(bodies.get("/apiv2/pick/work/save"), "UTF-8");
            assertTrue(sent, sent.contains("tos-img/pick") && sent.contains("\"activity_id\":12")
                    && sent.contains("https://example.org/w"));
        } finally {
            LocalServer.signOut();
        }
    }
}
