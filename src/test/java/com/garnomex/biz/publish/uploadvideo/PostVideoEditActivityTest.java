/*
 * Opens the video edit screen the way an edit menu does and checks that it fills its fields from
 * the edit-info answer. setUp starts a LocalServer that answers the geteditinfo path with a title,
 * a description, one tag and video_type 2, and answers everything else with empty data. It also
 * initialises App, MyToast, Fresco and BCYCaller, sets user id "77" and grants storage write
 * permission. The test starts the screen through PostVideoEditActivity.start, builds it from the
 * started intent and waits for the title to fill. tearDown closes the server and clears the user
 * id.
 */
package com.garnomex.biz.publish.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The video edit screen, opened as a work's edit menu opens it, loads the work's edit copy from a local server and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostVideoEditActivityTest {

    private LocalServer server;
    /**
     * Holds the bodies of geteditinfo requests only, filled on the server thread.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            String answer = "{\"status\":1,\"data\":{}}";
            if (path.equals("/apiv2/item/video/geteditinfo")) {
                bodies.add(body);
                answer = "{\"status\":1,\"data\":{\"title\":\"Night market vlog\",\"plain\":\"Food stalls after dark\","
                        + "\"tag_names\":[\"vlog\"],\"video_type\":2}}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        // Fresco.initialize reads the application's native library directory, so it is pointed at
        // an existing path before that call.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // Set here and reset to empty in tearDown, so the uid does not carry over into other tests
        // that share the session singleton.
        SessionManager.getInstance().getUserSession().setBcyUid("77");
        // Granted before the screen is built, so the permission is already in place when the
        // screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.close();
        SessionManager.getInstance().getUserSession().setBcyUid("");
    }

    @Test
    public void loadsTheWorksEditCopy() throws Exception {
        // the bundle a video work's edit menu puts
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "8123");
        bundle.putString("edit", "edit");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostVideoEditActivity.start(host, bundle);
        // Runs whatever start queued on the main looper, so the launch is recorded before
        // getNextStartedActivity reads it.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);

        PostVideoEditActivity activity = Robolectric.buildActivity(PostVideoEditActivity.class, started).setup().get();
        EditText title = activity.findViewById(R.id.publish_post_video_video_title);
        // The edit copy arrives asynchronously; an empty title means the answer has not been
        // applied yet.
        LocalServer.await(() -> title.getText().length() != 0);
        assertEquals(1, bodies.size());
        // The request body must carry the item id "8123" from the opening bundle.
        assertTrue(bodies.get(0), bodies.get(0).contains("8123"));
        assertEquals("Night market vlog", title.getText().toString());
        assertEquals("Food stalls after dark", ((EditText) activity.findViewById(R.id.publish_post_video_edit_add)).getText().toString());
        // the server copy keeps the id the screen was opened with, and its type picks the radio button
        assertEquals("8123", activity.postItem.item_id);
        // video_type 2 in the answer checks the repost button; in VideoPublishScreensTest the self
        // button goes with video_type 1.
        assertEquals(R.id.publish_rb_video_type_repost, activity.typeGroup.getCheckedRadioButtonId());
    }
}
