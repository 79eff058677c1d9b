/*
 * Drives the daily edit screen through one edit. A local server handler records each request body
 * by path, and returns post data for the edit-data path and null for any other. The test signs in
 * as user 7 and starts the activity with a DetailType whose ud_id is 77. It waits for the form to
 * show the returned text, then checks both directions: the two-entry multi list fills the grid,
 * and the request that fetched it carried ud_id 77.
 */
package com.calvito.bcywebview.biz.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older daily edit form, opened with the post to edit (edit_data): it asks for the post and fills the form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyDailyEditActivityTest {

    @Test
    public void fillsTheFormWithThePost() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // A ConcurrentHashMap lets the handler write entries and the test thread read them without
        // extra locking.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            return "/api/edit/getEditData".equals(path)
                    ? "{\"status\":1,\"data\":{\"plain\":\"Old text\",\"multi\":[{\"path\":\"a.jpg\"},{\"path\":\"b.jpg\"}]}}"
                    : null;
        })) {
            LocalServer.signIn(7);
            DetailType post = new DetailType();
            post.setUd_id("77");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyEditActivity.class).putExtra("edit_data", post);
            DailyEditActivity activity = Robolectric.buildActivity(DailyEditActivity.class, intent).setup().get();
            EditText content = activity.findViewById(R.id.write_content_et);
            // The text is checked by waiting on the field's content, not right after setup(). The
            // grid and request checks below depend on this wait having passed.
            LocalServer.await(() -> "Old text".equals(content.getText().toString()));

            // The multi list holds two entries (a.jpg and b.jpg), so the adapter count must be 2.
            assertEquals(2, ((GridView) activity.findViewById(R.id.write_content_gv)).getAdapter().getCount());
            // The body is decoded before matching, so escaped characters compare as plain text.
            String sent = URLDecoder.decode(bodies.get("/api/edit/getEditData"), "UTF-8");
            assertTrue(sent, sent.contains("ud_id=77"));
        } finally {
            // signOut is in finally so that a failed assertion does not leave user 7 signed in for
            // later tests.
            LocalServer.signOut();
        }
    }
}
