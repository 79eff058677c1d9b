/*
 * Drives the edit-tag screen under Robolectric against a LocalServer. setUp starts the server and
 * initialises App, MyToast and BCYCaller. The test builds the screen from createIntent, taps the
 * action bar's right text and waits for the edit request. The server's handler records only bodies
 * sent to the note edit path and answers every request with status 4000, so the captured body list
 * is what the test checks. The server is closed after each test.
 */
package com.garnomex.biz.publish.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.model.PostItem;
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tag step of a note edit, opened as the note editor opens it, sends the edited note with its tags to the note edit path. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostEditTagActivityTest {

    private LocalServer server;
    /**
     * Filled on the server's thread and read on the test thread, hence the copy-on-write list; it
     * gets one entry per note edit request.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            // Bodies arrive form-encoded, so each is decoded first; the later contains checks for
            // "4242" and "sketch" run against the decoded text.
            String body = URLDecoder.decode(sent, StandardCharsets.UTF_8);
            if (path.equals("/apiv2/item/note/edit")) {
                bodies.add(body);
            }
            // the server refuses the edit, so the screen stays where it is
            return "{\"status\":4000,\"message\":\"refused\"}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void editedNoteGoesToTheNoteEditPathWithItsTags() throws Exception {
        PostItem postItem = new PostItem();
        postItem.getOptional().setTags(new ArrayList<>(Arrays.asList("sketch")));
        Activity noteEditor = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen gets a post with the single tag "sketch", the "note" type and item id "4242";
        // both the id and the tag are later looked for in the sent body.
        Intent intent = PostEditTagActivity.createIntent(noteEditor, postItem, "note", "4242");
        PostEditTagActivity activity = Robolectric.buildActivity(PostEditTagActivity.class, intent).setup().get();

        activity.findViewById(R.id.publish_base_action_bar_right_text).performClick();
        // The request leaves the main thread, so the test polls until a body is recorded instead
        // of asserting at once.
        LocalServer.await(() -> !bodies.isEmpty());
        // Exactly one edit request is expected; a second entry would mean the one click sent
        // twice.
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("4242"));
        assertTrue(bodies.get(0), bodies.get(0).contains("sketch"));
    }
}
