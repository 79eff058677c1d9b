/*
 * Runs the tag step and its re-edit form against a local server that records each raw body by
 * path. Each test signs in as user 7 and signs out in finally. Each waits on a view, a field or a
 * recorded path before asserting. The start helper builds the tag step the way the article editor
 * does, so three tests share one setup.
 */
package com.calvito.bcywebview.biz.post.tags;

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
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The older tag step of the publish flow, started as the older article editor starts it (newIntentWithTips): it
 * shows the recommended tags, a tapped one joins the post's tags, and "Post" publishes through the publish module;
 * its re-edit form (PostEditTagActivity) sends the edited tags as the item's update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostTagsActivityTest {
    /**
     * The recommended-tags answer with an empty list. It lets the recommendation call succeed
     * without adding any tags.
     */
    private static final String NO_TAGS = "{\"status\":1,\"data\":{\"post_tags\":[]}}";

    /**
     * Builds the tag step from a running plain host activity, for a post whose content is "text".
     * It passes the type under test and the tips "Pick tags".
     */
    private static PostTagsActivity start(String type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostItem postItem = new PostItem();
        postItem.getOptional().setContent("text");
        Intent intent = PostTagsActivity.newIntentWithTips(host, postItem, type, "Pick tags");
        return Robolectric.buildActivity(PostTagsActivity.class, intent).setup().get();
    }

    @Test
    public void recommendedTagJoinsTheArticleAndPostOpensTheSuccessPage() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // Recommendations give two tags, and article/add answers with item_id "77". All other
            // paths get null.
            if (path.equals("/apiv2/item/posttags")) {
                return "{\"status\":1,\"data\":{\"post_tags\":[{\"tag_name\":\"Summer\"},{\"tag_name\":\"Sea\"}]}}";
            }
            if (path.equals("/apiv2/item/article/add")) {
                return "{\"status\":1,\"data\":{\"item_id\":\"77\",\"type\":\"article\"}}";
            }
            return null;
        })) {
            LocalServer.signIn(7);
            PostTagsActivity activity = start("article");
            // The tips passed to newIntentWithTips appear in the recommendation tips view.
            assertEquals("Pick tags", ((TextView) activity.findViewById(R.id.recommend_tag_tips)).getText().toString());
            ViewGroup recommended = activity.findViewById(R.id.add_retag_lv);
            // The list counts as loaded once it holds both recommended tags. The first row's label
            // is "Summer".
            LocalServer.await(() -> recommended.getChildCount() == 2);
            TextView first = recommended.getChildAt(0).findViewById(R.id.single_tag);
            assertEquals("Summer", first.getText().toString());
            String asked = bodies.get("/apiv2/item/posttags");
            // The recommendation request's raw body must name the "article" type.
            assertTrue(asked, asked.contains("article"));

            // Tapping "Summer" puts it in the tag field, whose list prints as [Summer].
            first.performClick();
            assertEquals("[Summer]", activity.tagEditText.getTags().toString());
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // Post publishes, and the screen finishes.
            LocalServer.await(() -> activity.isFinishing());

            assertTrue(bodies.get("/apiv2/item/article/add").contains("Summer"));
            Intent success = null;
            // Drains every started activity and keeps the last one aimed at the success page.
            // Intents with no component are skipped through the null check.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (PostSuccActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    success = next;
                }
            }
            // The success page gets "detailtype" with the item_id from the add answer and the
            // chosen tag. The step itself finishes with result 1002.
            DetailType detailType = (DetailType) success.getSerializableExtra("detailtype");
            assertEquals("77", detailType.getItem_id());
            assertEquals("Summer", detailType.getSelectTags().get(0).getTag_name());
            assertEquals(1002, shadowOf(activity).getResultCode());
        } finally {
            LocalServer.signOut();
        }
    }

    /** A recommended tag tapped twice joins the post's tags once. */
    @Test
    public void aTagTappedTwiceJoinsOnce() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Recommendations give a single tag, "summer".
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/item/posttags")
                ? "{\"status\":1,\"data\":{\"post_tags\":[{\"tag_name\":\"summer\"}]}}" : null)) {
            LocalServer.signIn(7);
            PostTagsActivity activity = start("article");
            ViewGroup recommended = activity.findViewById(R.id.add_retag_lv);
            LocalServer.await(() -> recommended.getChildCount() == 1);
            TextView first = recommended.getChildAt(0).findViewById(R.id.single_tag);
            // The second tap on the same tag must not add a duplicate, so the list still prints as
            // [summer].
            first.performClick();
            first.performClick();
            assertEquals("[summer]", activity.tagEditText.getTags().toString());
        } finally {
            LocalServer.signOut();
        }
    }

    /** A gask needs a work or a tag: with neither, "Post" only tells so and sends nothing. */
    @Test
    public void gaskWithoutWorkOrTagIsNotSent() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        // Recommendations come back empty, so the post has neither a work nor a tag.
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            return path.equals("/apiv2/item/posttags") ? NO_TAGS : null;
        })) {
            LocalServer.signIn(7);
            PostTagsActivity activity = start("gask");
            // Waits until the recommendation request has been recorded before tapping Post.
            LocalServer.await(() -> bodies.containsKey("/apiv2/item/posttags"));
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // settle runs before the checks that the toast was shown, that group/add was never
            // recorded and that the screen stayed open.
            LocalServer.settle();
            assertEquals(activity.getString(R.string.atleast_one_work_or_tag), ShadowToast.getTextOfLatestToast());
            assertFalse(bodies.containsKey("/apiv2/item/group/add"));
            assertFalse(activity.isFinishing());
        } finally {
            LocalServer.signOut();
        }
    }

    /** Re-editing an article sends its tags as the item's update, with its id, and closes the loading dialog. */
    @Test
    public void reEditSendsTheItemUpdate() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            // article/edit answers with item_id "55", and recommendations come back empty. Every
            // other path gets null.
            if (path.equals("/apiv2/item/article/edit")) {
                return "{\"status\":1,\"data\":{\"item_id\":\"55\",\"type\":\"article\"}}";
            }
            return path.equals("/apiv2/item/posttags") ? NO_TAGS : null;
        })) {
            LocalServer.signIn(7);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            PostItem postItem = new PostItem();
            // The post starts with tag "Old". The re-edit form, opened for article "55", shows it
            // in its tag field.
            postItem.getOptional().getTags().add("Old");
            Intent intent = PostEditTagActivity.newIntentWithItemId(host, postItem, "article", "55");
            PostEditTagActivity activity = Robolectric.buildActivity(PostEditTagActivity.class, intent).setup().get();
            assertEquals("[Old]", activity.tagEditText.getTags().toString());

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // The loading dialog is already showing right after the tap. The test then waits for
            // the edit request, and then for the dialog to close.
            assertTrue(activity.loadingDialog.isShowing());
            LocalServer.await(() -> bodies.containsKey("/apiv2/item/article/edit"));
            LocalServer.await(() -> !activity.loadingDialog.isShowing());
            String sent = bodies.get("/apiv2/item/article/edit");
            // The raw edit body must carry the item id and the kept tag.
            assertTrue(sent, sent.contains("55") && sent.contains("Old"));
        } finally {
            LocalServer.signOut();
        }
    }
}
