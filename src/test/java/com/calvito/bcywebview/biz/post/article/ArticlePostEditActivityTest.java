/*
 * Opens the re-edit form for article a-5 in collection c-2 with user 7 signed in. The local server
 * answers the edit-info path only when the request body names a-5. The test waits for the page to
 * receive the old title through setHtml, hands new content back through the "EditorBridge"
 * interface and checks the intent to the re-edit tag step. Sign-out runs in finally.
 */
package com.calvito.bcywebview.biz.post.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvito.bcywebview.biz.post.tags.PostEditTagActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.publish.rel.PublishJsBridge;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The older article re-edit form, opened with the article's id and collection as the detail page's edit menu opens
 * it: it loads the article's edit info from the local server into the page, and the page's content goes on to the
 * re-edit tag step for that article, in the collection it was opened with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ArticlePostEditActivityTest {

    @Test
    public void editedArticleGoesToTheReEditTagStep() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Because an answer needs "a-5" in the body, the setHtml wait below also proves the
        // article id was sent.
        try (LocalServer server = LocalServer.start((path, body) ->
                "/apiv2/item/article/geteditinfo".equals(path) && body.contains("a-5")
                        ? "{\"status\":1,\"data\":{\"title\":\"Old title\",\"content\":\"<p>Old</p>\",\"tag_names\":[\"cats\"]}}"
                        : null)) {
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePostEditActivity.class)
                    .putExtra("valueone", "a-5").putExtra(ArticlePostEditActivity.EXTRA_COLLECTION_ID, "c-2");
            ArticlePostEditActivity activity = Robolectric.buildActivity(ArticlePostEditActivity.class, intent).setup().get();

            ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webcontainer));
            // The old title reaching the page shows that the edit info was fetched and applied.
            LocalServer.await(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:setHtml(\"Old title\""));

            ((PublishJsBridge) page.getJavascriptInterface("EditorBridge"))
                    .onHtmlGenerated("{\"title\":\"New title\",\"content\":\"<p>New</p>\"}", false);
            // Lets the content handling finish before the started intent is read.
            LocalServer.settle();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostEditTagActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("a-5", next.getStringExtra(PostEditTagActivity.ARGS_ITEM_ID));
            PostItem sent = (PostItem) next.getSerializableExtra("args_post_item");
            assertEquals("New title", sent.getTitle());
            // c-2 comes from the launching extra and is carried through to the tag step.
            assertEquals("c-2", sent.getItem_collection_id());
            // "cats" comes from the server's tag_names, because the page content carried no tags.
            assertTrue(sent.getOptional().getTags().contains("cats"));
        } finally {
            LocalServer.signOut();
        }
    }
}
