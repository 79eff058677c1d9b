/*
 * Runs the daily re-edit tag screen against a stub that keeps the last raw body for each path and
 * answers only /api/post/save with ud_id 77. The screen is built with edited text, an empty photo
 * list and ud_id 77, signed in as user 7. Clicking the action bar's right text sends the save, and
 * the test waits until the screen has started another activity. It then checks the save body and
 * that the new screen is ComplexDetailActivity for post 77.
 */
package com.calvito.bcywebview.biz.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.complex.ComplexDetailActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.publish.PhotoModel;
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
 * The older daily post's re-edit tag step, opened as the daily edit screen opens it: "post" saves the edited content
 * under the post's ud_id and opens the post's detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DailyEditTagActivityTest {

    @Test
    public void savesTheEditUnderItsIdAndOpensThePost() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Keyed by path, so a repeated request to the same path keeps only its latest body.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            return path.equals("/api/post/save") ? "{\"status\":1,\"data\":{\"ud_id\":\"77\"}}" : null;
        })) {
            // Signed in inside the try so the finally block signs out even when an assert fails;
            // the server is closed before that finally block runs.
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyEditTagActivity.class)
                    .putExtra("content", "Edited day").putExtra("plist", new ArrayList<PhotoModel>())
                    .putExtra("ud_id", "77");
            DailyEditTagActivity activity = Robolectric.buildActivity(DailyEditTagActivity.class, intent).setup().get();

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below still returns it.
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

            // The raw body is URL-encoded form text, so it is decoded before searching it. It must
            // hold the ud_id, the edited text and token=session from the sign-in.
            String sent = URLDecoder.decode(bodies.get("/api/post/save"), "UTF-8");
            assertTrue(sent, sent.contains("ud_id=77") && sent.contains("Edited day") && sent.contains("token=session"));
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComplexDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The saved post's id, 77, is passed to the detail page as upidValue.
            assertEquals("77", detail.getStringExtra("upidValue"));
        } finally {
            LocalServer.signOut();
        }
    }
}
