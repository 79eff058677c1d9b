/*
 * Covers two flows of the article set form. The create test opens the form with a work and a tag
 * list, types a title and intro, presses the action bar's right button and checks the article set
 * handed to the tag screen. It then plays back a RESULT_OK from that screen and checks that the
 * form finishes with that very result intent. The edit test opens the edit form with set id 7
 * against a local server, waits for the fetched title and checks the request. It then presses the
 * right button and checks that the set is handed on with its id and tags.
 */
package com.calvito.bcywebview.biz.post.article.articleset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.publish.tags.PostTagsActivity;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A new article set, opened as the article editor opens it (the post's work as "valueone", its tags as "tags"):
 * the title and intro typed here go to the tag screen as an article set, and the tag screen's answer goes back to
 * the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CreateArticleSetActivityTest {

    @Test
    public void theTypedSetGoesToTheTagScreen() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // A List is not Serializable by type, so the cast at putExtra picks the Serializable
        // overload; the ArrayList behind it is serializable.
        List<String> tags = new ArrayList<>();
        tags.add("cos");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateArticleSetActivity.class)
                .putExtra("valueone", "Lanterns")
                .putExtra("tags", (Serializable) tags);
        try (ActivityController<CreateArticleSetActivity> controller =
                     Robolectric.buildActivity(CreateArticleSetActivity.class, intent).setup()) {
            CreateArticleSetActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.post_series_title)).setText("Night walks ");
            ((EditText) activity.findViewById(R.id.post_series_intro)).setText("Twelve short pieces");
            // The right-hand action bar text is the form's next button.
            activity.findViewById(R.id.base_action_bar_right_text).performClick();

            Intent tagScreen = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostTagsActivity.class.getName(), tagScreen.getComponent().getClassName());
            // "itemset" marks what the tag screen receives as an article set.
            assertEquals("itemset", tagScreen.getStringExtra(PostTagsActivity.ARG_TYPE));
            PostItem set = (PostItem) tagScreen.getSerializableExtra(PostTagsActivity.ARG_POST_ITEM);
            // The typed "Night walks " arrives trimmed.
            assertEquals("Night walks", set.getTitle());
            assertEquals("Twelve short pieces", set.getIntro());
            // The work comes from the "valueone" extra.
            assertEquals("Lanterns", set.getWork());

            Intent published = new Intent().putExtra("detailtype", "set");
            // Replays the tag screen's answer as the result of the request just started.
            shadowOf(activity).receiveResult(tagScreen, Activity.RESULT_OK, published);
            assertTrue(activity.isFinishing());
            // assertSame: the form passes the tag screen's intent object back as its own result.
            assertSame(published, shadowOf(activity).getResultIntent());
        }
    }

    /** The edit form, opened with the set's id as "valuetwo": it fills in the set the server gives, and hands it on as an edit of that set. */
    @Test
    public void theFetchedSetIsEditedAndHandedOn() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Copy-on-write, because the handler adds from the server thread while the test thread
        // reads.
        List<String> bodies = new java.util.concurrent.CopyOnWriteArrayList<>();
        // User 3 is signed in before the form is built and sends its request.
        LocalServer.signIn(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditArtiicleSetActivity.class)
                .putExtra("valuetwo", "7");
        // Resources close in reverse order: the activity controller first, then the server.
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/itemset/setDetail")) {
                return null;
            }
            // Bodies are stored URL-decoded, so the JSON key can be matched as plain text.
            bodies.add(java.net.URLDecoder.decode(body, "UTF-8"));
            // The title arrives HTML-escaped, and the form shows it unescaped as "Night & day".
            return "{\"status\":1,\"data\":{\"title\":\"Night &amp; day\",\"intro\":\"Twelve pieces\",\"tags\":[\"cos\"]}}";
        }); ActivityController<EditArtiicleSetActivity> controller =
                     Robolectric.buildActivity(EditArtiicleSetActivity.class, intent).setup()) {
            EditArtiicleSetActivity activity = controller.get();
            EditText title = activity.findViewById(R.id.post_series_title);
            // The fetched set fills the form from another thread, so a non-empty title shows that
            // the answer has arrived.
            LocalServer.await(() -> title.length() > 0);
            // The body carries the id from the "valuetwo" extra as a JSON string, "7".
            assertTrue(bodies.get(0), bodies.get(0).contains("\"item_set_id\":\"7\""));
            assertEquals("Night & day", title.getText().toString());
            assertEquals("Twelve pieces", ((EditText) activity.findViewById(R.id.post_series_intro)).getText().toString());

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            Intent tagScreen = shadowOf(activity).getNextStartedActivity();
            PostItem set = (PostItem) tagScreen.getSerializableExtra(PostTagsActivity.ARG_POST_ITEM);
            // The id handed on marks this as an edit of set 7.
            assertEquals("7", set.getItem_set_id());
            // Tags come from the server's answer, because the edit form was opened with none.
            assertEquals("[cos]", String.valueOf(set.getOptional().getTags()));
        }
    }
}
