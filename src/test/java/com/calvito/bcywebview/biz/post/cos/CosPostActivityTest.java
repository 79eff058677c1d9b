/*
 * Drives the cos post and cos edit screens against a local server whose handler stores each
 * request body by path in a map. The tests then assert on what each screen sent. Each test signs
 * in as user 7 inside the server's try block and signs out in finally. The new-post test waits for
 * the screen's startup request, feeds it a picked picture, fills a character row and submits. The
 * edit test waits for the loaded form, changes the work name and submits.
 */
package com.calvito.bcywebview.biz.post.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.biz.post.succ.PostSuccActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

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
 * The older cos post screen and its edit form. A new post, opened with its work, uploads the
 * picked picture through the app's uploader and then posts the work, character and picture; the
 * edit form, opened as the older detail page opens it (edit_data), loads the post and sends it back
 * under its ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CosPostActivityTest {

    /**
     * Writes into the first row of the character list only. The list must already have a row at
     * index 0; otherwise getChildAt returns null and the next call throws.
     */
    private static void fillCharacter(Activity activity, String character, String coser) {
        View row = ((ViewGroup) activity.findViewById(R.id.lv_character)).getChildAt(0);
        ((TextView) row.findViewById(R.id.character_mname)).setText(character);
        ((TextView) row.findViewById(R.id.character_rname)).setText(coser);
    }

    @Test
    public void newPostUploadsItsPictureThenPostsIt() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Holds one body per path. A later request to the same path replaces the earlier body.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            switch (path) {
                // The three answered paths come in upload order: the uploader token, then the
                // upload result with its uri and size, then the post result. The post result's
                // rp_id "88" reappears on the success screen.
                case "/apiv2/item/getcovertosuploader":
                    return "{\"status\":1,\"data\":{\"cloud_upToken\":\"up-1\"}}";
                case "/upload":
                    return "{\"uri\":\"tos-img/cos\",\"meta\":{\"width\":4,\"height\":3,\"format\":\"png\"}}";
                case "/api/post/postCos":
                    return "{\"status\":1,\"data\":{\"rp_id\":\"88\",\"cp_id\":\"5\"}}";
                default:
                    return null;
            }
        })) {
            LocalServer.signIn(7);
            // "valuetwo" carries the work name. The posted body must contain it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosPostActivity.class).putExtra("valuetwo", "Sea Story");
            CosPostActivity activity = Robolectric.buildActivity(CosPostActivity.class, intent).setup().get();
            // Waits until the screen's startup postInfo call has been made before a picture is fed
            // in. The server answers that call with null, through the default branch.
            LocalServer.await(() -> bodies.containsKey("/api/post/postInfo"));
            // A three-byte temp file serves as the picture. Its content never matters, because
            // /upload always returns the same fixed answer.
            File photo = File.createTempFile("cos", ".png");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ArrayList<PhotoModel> photos = new ArrayList<>();
            photos.add(new PhotoModel(photo.getPath()));
            // Hands the screen a picker result: request code 1, RESULT_OK and the "photos" list.
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
            fillCharacter(activity, "Captain", "Mira");

            // Submits the post. The await that follows treats the activity finishing as the end of
            // the upload-then-post sequence.
            activity.findViewById(R.id.base_action_bar_home_text_item).performClick();
            LocalServer.await(activity::isFinishing);

            assertTrue(bodies.containsKey("/upload"));
            // The body is URL-decoded so the plain text and the "token=session" pair can be
            // matched directly.
            String sent = URLDecoder.decode(bodies.get("/api/post/postCos"), "UTF-8");
            // The posted body must hold the work, the character, the coser, the uploaded uri and
            // the session token. The body itself is passed as the failure message so a mismatch
            // shows what was sent.
            assertTrue(sent, sent.contains("Sea Story") && sent.contains("Captain") && sent.contains("Mira")
                    && sent.contains("tos-img/cos") && sent.contains("token=session"));
            // The screen's next start is the success page. Its detail type carries the rp_id from
            // the postCos answer.
            Intent success = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostSuccActivity.class.getName(), success.getComponent().getClassName());
            assertEquals("88", ((DetailType) success.getSerializableExtra(PostSuccActivity.DETAIL_TYPE_KEY)).getRp_id());
        } finally {
            // Signing out in finally undoes the sign-in even when an assertion fails.
            LocalServer.signOut();
        }
    }

    @Test
    public void editFormLoadsThePostAndSendsItBack() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // Only getEditData is answered. It returns a work, one character with its coser, and
            // one picture.
            return path.equals("/api/edit/getEditData")
                    ? "{\"status\":1,\"data\":{\"work\":\"Old Work\",\"type\":\"works\",\"character\":[{\"character\":\"Knight\",\"coser\":\"Ren\"}],"
                    + "\"multi\":[{\"path\":\"http://127.0.0.1/c.png\",\"w\":4,\"h\":3}]}}"
                    : null;
        })) {
            LocalServer.signIn(7);
            // The detail type is built with timeline type 300, cp_id "5" and rp_id "88". Both ids
            // must appear on the load request and again on the submit request.
            DetailType type = new DetailType();
            type.setTimelineType(300);
            type.setCp_id("5");
            type.setRp_id("88");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosEditActivity.class).putExtra("edit_data", type);
            CosEditActivity activity = Robolectric.buildActivity(CosEditActivity.class, intent).setup().get();
            // The load counts as done once workEdit shows the loaded work name.
            LocalServer.await(() -> "Old Work".equals(activity.workEdit.getText().toString()));
            String asked = URLDecoder.decode(bodies.get("/api/edit/getEditData"), "UTF-8");
            assertTrue(asked, asked.contains("cp_id=5") && asked.contains("rp_id=88"));

            // Runs every task still queued on the main looper, so work posted by the load runs
            // before the work name is overwritten.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            activity.workEdit.setText("New Work");
            activity.findViewById(R.id.base_action_bar_home_text_item).performClick();
            LocalServer.await(() -> bodies.containsKey("/api/submit/getSubmitEdit"));
            String sent = URLDecoder.decode(bodies.get("/api/submit/getSubmitEdit"), "UTF-8");
            // The submit body must carry both ids, the new work name, and the loaded character and
            // picture path, which were left unchanged.
            assertTrue(sent, sent.contains("cp_id=5") && sent.contains("rp_id=88") && sent.contains("New Work")
                    && sent.contains("Knight") && sent.contains("http://127.0.0.1/c.png"));
        } finally {
            LocalServer.signOut();
        }
    }

    /** Backing out of the rights screen hands back no answer: the form stays open as it was. */
    @Test
    public void backingOutOfTheRightsScreenKeepsTheForm() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Every path is answered with null. The rights test needs no server data.
        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosPostActivity.class).putExtra("valuetwo", "Sea Story");
            CosPostActivity activity = Robolectric.buildActivity(CosPostActivity.class, intent).setup().get();

            // Opens the rights screen from its row.
            activity.findViewById(R.id.ll_rights_set).performClick();
            // Answering with RESULT_CANCELED and null data under REQUEST_RIGHTS must be tolerated
            // and must leave the form open.
            activity.onActivityResult(CosPostActivity.REQUEST_RIGHTS, Activity.RESULT_CANCELED, null);

            assertFalse(activity.isFinishing());
        } finally {
            LocalServer.signOut();
        }
    }
}
