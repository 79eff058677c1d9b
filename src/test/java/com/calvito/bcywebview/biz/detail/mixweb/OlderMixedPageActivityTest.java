/*
 * Tests the mixed web activity for an article item in two cases; both launch through openItem,
 * which does app-wide setup and passes a DetailType holding only id 4242. The first case answers
 * the detail and reply paths with canned JSON. It waits for the WebView to load the bundled reader
 * page and checks the author, comment count and series bar. It then acts as the page: it reads
 * content from the ReaderBridge and calls onDocumentReady, after which the comment list fills and
 * a first-page reply request is seen. The second case checks that a delete-reply event starts no
 * activity, while a tap on the series title starts NovelIndexActivity.
 */
package com.calvito.bcywebview.biz.detail.mixweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.biz.detail.mixweb.index.NovelIndexActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.biz.item.detail.bridge.ContentBridge;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older mixed page, opened on an item ("detailtype"): it asks the item, shows its author, counts and series line,
 * loads the reader page with the item's text on its ReaderBridge, and once the page reports ready asks the comments
 * and lists them under the item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OlderMixedPageActivityTest {

    /** Opens item 4242 the way its callers do, with what the app sets up at its start for the page. */
    private static MixWebActivity openItem() {
        // Same application-wide setup as the app's start: App, KV, toasts, and Fresco after
        // nativeLibraryDir is given an existing directory.
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        DetailType item = new DetailType();
        // Only the id is set; everything the page shows comes from the detail reply.
        item.setItem_id("4242");
        Intent intent = new Intent(app, MixWebActivity.class).putExtra("detailtype", item);
        return Robolectric.buildActivity(MixWebActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheArticleThenItsComments() throws Exception {
        // Filled by the server handler and streamed by the asserts; a copy-on-write list lets each
        // stream iterate a snapshot.
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            asked.add(path + "?" + URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            switch (path) {
                case "/apiv2/item/detail":
                    // An article in a set, with post_in_set and set_data; only set_post_next is
                    // given, so the series bar shows "Rail stories" and the previous link is
                    // expected to be hidden.
                    return "{\"status\":1,\"data\":{\"item_id\":\"4242\",\"uid\":\"7\",\"type\":\"article\",\"title\":\"Night Train\","
                            + "\"content\":\"<p>The last train left at midnight.</p>\",\"reply_count\":2,\"like_count\":5,"
                            + "\"properties\":{},\"post_in_set\":true,\"set_data\":{\"item_set_id\":\"88\",\"title\":\"Rail stories\","
                            + "\"set_post_next\":{\"item_id\":\"4243\",\"type\":\"article\"}},"
                            + "\"profile\":{\"uid\":\"7\",\"uname\":\"Aki\",\"followstate\":\"unfollow\"}}}";
                case "/apiv2/item/reply/getreply":
                    // Two replies, the second marked is_end; the list is expected to reach four
                    // rows once they are applied.
                    return "{\"status\":1,\"data\":[{\"id\":\"c1\",\"uname\":\"Ben\",\"content\":\"Lovely\"},"
                            + "{\"id\":\"c2\",\"uname\":\"Cy\",\"content\":\"More please\",\"is_end\":true}]}";
                default:
                    return "{\"status\":1,\"data\":{}}";
            }
        })) {
            MixWebActivity activity = openItem();

            ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
            // Waits until the WebView has loaded the asset reader page; the header asserts after
            // it run only once that load has happened.
            LocalServer.await(() -> "file:///android_asset/webview/html/reader.html".equals(web.getLastLoadedUrl()));
            // The detail request must carry the id from the intent.
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/detail?") && a.contains("item_id=4242")));
            assertEquals("Aki", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
            assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
            // The series bar is visible because the reply sets post_in_set with set_data.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.set_holder).getVisibility());
            assertEquals("Rail stories", ((TextView) activity.findViewById(R.id.tv_set_title)).getText().toString());
            // With no previous post in set_data, the previous link is INVISIBLE, so it keeps its
            // space in the bar.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.set_prev).getVisibility());

            // what reader.html does: it reads the text from its bridge, then reports the page ready
            ContentBridge reader = (ContentBridge) web.getJavascriptInterface("ReaderBridge");
            // The bridge's content must include the item's HTML text; the message prints the whole
            // content if the check fails.
            assertTrue(reader.provideContent(), reader.provideContent().contains("The last train left at midnight."));
            // The list is awaited only after this call, and the reply request is checked only once
            // the list has filled.
            reader.onDocumentReady();
            RecyclerView list = activity.findViewById(R.id.recycle);
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
            // The first page of replies is requested, with p=1 in the body.
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/reply/getreply?") && a.contains("p=1")));
        }
    }

    @Test
    public void aDeletedReplyLeavesThePageWhereTheSeriesTitleOpensTheIndex() throws Exception {
        // Only the detail path gets an item, with set_data but no next post; every other path gets
        // an empty data object.
        try (LocalServer server = LocalServer.start((path, body) -> "/apiv2/item/detail".equals(path)
                ? "{\"status\":1,\"data\":{\"item_id\":\"4242\",\"uid\":\"7\",\"type\":\"article\",\"title\":\"Night Train\","
                        + "\"content\":\"<p>Midnight.</p>\",\"properties\":{},\"post_in_set\":true,"
                        + "\"set_data\":{\"item_set_id\":\"88\",\"title\":\"Rail stories\"},\"profile\":{\"uid\":\"7\",\"uname\":\"Aki\"}}}"
                : "{\"status\":1,\"data\":{}}")) {
            MixWebActivity activity = openItem();
            TextView setTitle = activity.findViewById(R.id.tv_set_title);
            // Waiting for the series title ensures the detail reply was applied before the event
            // is sent.
            LocalServer.await(() -> "Rail stories".equals(setTitle.getText().toString()));

            // what the observer hands the page when a reply's delete posts, once the server took it
            activity.onEventHappen(BaseObserver.DELELE_REPLY_EVENT, null, new DetailComment());
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
            // After the event the page is still usable, and its series title opens the series
            // index.
            setTitle.performClick();
            // Compared by the class name in the started intent's component.
            assertEquals(NovelIndexActivity.class.getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
