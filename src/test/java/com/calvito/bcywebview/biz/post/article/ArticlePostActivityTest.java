/*
 * Both tests run against a local server with user 7 signed in, build the article editor and drive
 * it through its WebView, because Robolectric's WebView runs no page script. The first test fires
 * the page-finished callback by hand and waits for the upload token and the setHtml call. It then
 * feeds content back through the "EditorBridge" interface and inspects the intent to the tag step.
 * The second sends only the bridge's can-post report and checks that nothing starts and the
 * activity stays open. Each test signs out in finally.
 */
package com.calvito.bcywebview.biz.post.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvito.bcywebview.biz.post.tags.PostTagsActivity;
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
 * The older article editor, opened as a series' next chapter (the series page's extras): once its page has loaded it
 * takes the publish token from the local server and fills the page with the chapter title; when the page hands back
 * its content through the bridge, "next" opens the tag step with title, body and token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ArticlePostActivityTest {

    @Test
    public void nextChapterGoesToTheTagStepWithThePageContent() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Only the upload-param path gets an answer, carrying the token pt-7; every other path
        // gets null.
        try (LocalServer server = LocalServer.start((path, body) ->
                "/apiv2/item/postuploadparam".equals(path) ? "{\"status\":1,\"data\":{\"post_token\":\"pt-7\"}}" : null)) {
            LocalServer.signIn(7);
            PostItem chapter = new PostItem();
            chapter.setTitle("Trip");
            // A chapter count of "2" makes the new chapter the third, so the title the page
            // receives is "Trip (3)".
            chapter.setChapterCount("2");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePostActivity.class)
                    .putExtra("postitem", chapter).putExtra("tags", new String[]{"travel"});
            ArticlePostActivity activity = Robolectric.buildActivity(ArticlePostActivity.class, intent).setup().get();

            WebView web = activity.findViewById(R.id.webcontainer);
            ShadowWebView page = shadowOf(web);
            // The shadow loads nothing, so the activity's own client is told the last loaded URL
            // has finished; the token and the title fill checked next follow from this call.
            page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
            // The token arrives on another thread, so the wait ends once postItem holds it.
            LocalServer.await(() -> "pt-7".equals(activity.postItem.getPost_token()));
            // String.valueOf turns a URL that is not set yet into "null" instead of throwing, so
            // the wait just keeps polling.
            LocalServer.await(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:setHtml(\"Trip (3)\""));

            PublishJsBridge bridge = (PublishJsBridge) page.getJavascriptInterface("EditorBridge");
            // The JSON has the same shape as the page's own message: a title and an HTML body.
            bridge.onHtmlGenerated("{\"title\":\"Trip (3)\",\"content\":\"<p>Day three</p>\"}", false);
            LocalServer.settle();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostTagsActivity.class.getName(), next.getComponent().getClassName());
            PostItem sent = (PostItem) next.getSerializableExtra(PostTagsActivity.ARGS_POST_ITEM);
            assertEquals("Trip (3)", sent.getTitle());
            assertEquals("<p>Day three</p>", sent.getContent());
            assertEquals("pt-7", sent.getPost_token());
            // The "travel" tag comes from the launching extras, not from the page content.
            assertTrue(sent.getOptional().getTags().contains("travel"));
        } finally {
            LocalServer.signOut();
        }
    }

    @Test
    public void theCanPostReportKeepsTheEditorWorking() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Every request goes unanswered here, so the test depends on no server data.
        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePostActivity.class)
                    .putExtra("postitem", new PostItem());
            ArticlePostActivity activity = Robolectric.buildActivity(ArticlePostActivity.class, intent).setup().get();
            ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webcontainer));

            ((PublishJsBridge) page.getJavascriptInterface("EditorBridge")).isCanPost(true);
            // Lets posted work run before the started intent and the finishing state are checked.
            LocalServer.settle();

            // The can-post report alone neither opens a screen nor closes the editor.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            LocalServer.signOut();
        }
    }
}
