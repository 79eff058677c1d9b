/*
 * Loads note "31" into the re-edit screen from a local server that answers only the edit-info
 * path. It then checks the intent that "Next" starts. The server's handler records raw bodies, and
 * the test reads the loaded text and pictures straight from the screen's fields.
 */
package com.calvito.bcywebview.biz.post.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvito.bcywebview.biz.post.tags.PostEditTagActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older note re-edit screen, opened with its createIntent: it loads the note's text, tags and
 * pictures from the local server, and "Next" hands the edited note to the re-edit tag step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostNoteEditActivityTest {

    @Test
    public void loadsTheNoteAndGoesOnToItsTags() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // The edit info holds plain text, one tag and one picture.
            return path.equals("/apiv2/item/note/getnoteeditinfo")
                    ? "{\"status\":1,\"data\":{\"plain\":\"Old text\",\"tag_names\":[\"Cos\"],"
                    + "\"multi\":[{\"path\":\"http://127.0.0.1/a.png\",\"w\":4,\"h\":3}]}}"
                    : null;
        })) {
            LocalServer.signIn(7);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // Builds the intent with item id "31" and two empty strings for the other arguments.
            PostNoteEditActivity activity = Robolectric.buildActivity(PostNoteEditActivity.class,
                    PostNoteEditActivity.createIntent(host, "31", "", "")).setup().get();
            // The load counts as done once photoList holds the one picture. The text assertion
            // relies on this wait.
            LocalServer.await(() -> activity.photoList.size() == 1);
            // The raw, undecoded body is checked only for containing the item id.
            assertTrue(bodies.get("/apiv2/item/note/getnoteeditinfo").contains("31"));
            assertEquals("Old text", activity.headerHolder.contentEditText.getText().toString());

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // "Next" starts the tag step without the test having to finish the screen. The intent
            // is taken from the shadow's started-activity queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostEditTagActivity.class.getName(), next.getComponent().getClassName());
            // The item id travels under ARGS_ITEM_ID. The edited note travels as a PostItem under
            // "args_post_item", carrying the loaded text and picture path.
            assertEquals("31", next.getStringExtra(PostEditTagActivity.ARGS_ITEM_ID));
            PostItem sent = (PostItem) next.getSerializableExtra("args_post_item");
            assertEquals("Old text", sent.getOptional().getContent());
            assertEquals("http://127.0.0.1/a.png", sent.getMulti().get(0).getPath());
        } finally {
            LocalServer.signOut();
        }
    }
}
