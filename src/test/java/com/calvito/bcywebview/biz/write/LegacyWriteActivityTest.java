/*
 * Two checks of the write screen, both opened with valuetwo 42 and both calling App.onCreate
 * before any activity is built. The first signs in as user 7, types into the content field and
 * presses the action bar's right text. It waits for the activity to finish, then reads the body
 * the local server recorded for the send path. The second needs no server: it passes a picker
 * result straight to onActivityResult and inspects the first grid cell.
 */
package com.calvito.bcywebview.biz.write;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.facebook.drawee.view.GenericDraweeView;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.net.URLDecoder;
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
 * The older writing screen, opened for a group (its id as valuetwo) as the group pages open it: typed text and "send"
 * post it to the group, and the screen closes once the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyWriteActivityTest {

    @Test
    public void sendsTheTextToTheGroup() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // Send is answered with status 1 and data 601, and any other path with null. The test
            // then waits on isFinishing, so it relies on the screen closing after this answer.
            return "/api/post/send".equals(path) ? "{\"status\":1,\"data\":\"601\"}" : null;
        })) {
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteActivity.class).putExtra("valuetwo", "42");
            WriteActivity activity = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
            ((EditText) activity.findViewById(R.id.write_content_et)).setText("Meet at noon");
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // isFinishing is the signal that the send has been answered. Reading bodies earlier
            // could find no send entry yet.
            LocalServer.await(activity::isFinishing);

            String sent = URLDecoder.decode(bodies.get("/api/post/send"), "UTF-8");
            // The group id is matched only as the text 42 anywhere in the body, alongside
            // type=post and the typed text.
            assertTrue(sent, sent.contains("type=post") && sent.contains("Meet at noon") && sent.contains("42"));
        } finally {
            LocalServer.signOut();
        }
    }

    /** A photo the picker hands back shows in the grid, in a view the app's image loader draws into. */
    @Test
    public void aPickedPhotoShowsInTheGrid() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteActivity.class).putExtra("valuetwo", "42");
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        ArrayList<PhotoModel> picked = new ArrayList<>();
        picked.add(new PhotoModel("/sdcard/a.jpg"));

        // Request code 1 and RESULT_OK, with the list under the photos key, are passed as the
        // picker's result. One PhotoModel should give a cell at position 0.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
        GridView photos = activity.findViewById(R.id.write_content_gv);
        // getView with a null convertView builds a fresh cell. The check is on the view's type,
        // not on the image it shows.
        assertTrue(photos.getAdapter().getView(0, null, photos) instanceof GenericDraweeView);
    }
}
