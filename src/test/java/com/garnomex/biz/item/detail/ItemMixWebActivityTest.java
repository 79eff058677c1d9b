package com.garnomex.biz.item.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.bridge.ContentBridge;
import com.garnomex.biz.item.detail.view.MixWebActivity;
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreAdapter;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The item package's mixed article page (detail.view.MixWebActivity), opened by its start method (type, item id,
 * action source): it shows the article from a local server under its reader page, and once the reader page reports
 * ready asks the item's comments, hot first, and lists them under the article; the bar's like likes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemMixWebActivityTest {

    @Test
    public void showsTheArticleThenItsComments() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            asked.add(path + "?" + URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            switch (path) {
                case "/apiv2/item/detail":
                    return "{\"status\":1,\"data\":{\"item_id\":\"801\",\"uid\":\"9\",\"type\":\"article\",\"title\":\"Folding paper cranes\","
                            + "\"content\":\"<p>Paper and wire</p>\",\"reply_count\":2,\"like_count\":5,\"properties\":{},"
                            + "\"profile\":{\"uid\":\"9\",\"uname\":\"Tomas\",\"avatar\":\"\",\"followstate\":\"unfollow\"}}}";
                case "/apiv2/item/reply/getreply":
                    return "{\"status\":1,\"data\":[{\"id\":\"c1\",\"uname\":\"Ben\",\"content\":\"Lovely\"},"
                            + "{\"id\":\"c2\",\"uname\":\"Cy\",\"content\":\"More please\",\"is_end\":true}]}";
                case "/apiv2/item/like/do":
                    return "{\"status\":1,\"data\":\"\"}";
                default:
                    return null;
            }
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            MyToast.init(app);
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(app);
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            MixWebActivity.start(from, "article", "801", "feed", null, false);
            Intent intent = shadowOf(from).getNextStartedActivity();
            MixWebActivity activity = Robolectric.buildActivity(MixWebActivity.class, intent).setup().get();

            ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
            LocalServer.await(() -> "file:///android_asset/webview/html/reader.html".equals(web.getLastLoadedUrl()));
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/detail?") && a.contains("\"item_id\":\"801\"")));
            assertEquals("Folding paper cranes", ((TextView) activity.findViewById(R.id.float_title)).getText().toString());
            assertEquals("Tomas", ((TextView) activity.findViewById(R.id.bar_author_name)).getText().toString());

            // what reader.html does: it reads the text from its bridge, then reports the page ready
            ContentBridge reader = (ContentBridge) web.getJavascriptInterface("ReaderBridge");
            assertTrue(reader.provideContent(), reader.provideContent().contains("Paper and wire"));
            reader.onDocumentReady();
            RecyclerView list = activity.findViewById(R.id.recycle);
            // the two comments after the item's time row, the hot title and the order switch, and the footer
            LocalServer.await(() -> list.getAdapter() != null && ((LoadMoreAdapter) list.getAdapter()).getWrappedItemCount() == 6);
            assertEquals(6, ((LoadMoreAdapter) list.getAdapter()).getWrappedItemCount());
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/reply/getreply?")
                    && a.contains("\"item_id\":\"801\"") && a.contains("\"p\":1") && a.contains("\"sort\":\"hot\"")));

            // the signed-in reader likes the article from the bar: the like goes out and the bar counts one more
            LocalServer.signIn(5);
            // the bar's layout inflates off the main thread
            LocalServer.await(() -> activity.findViewById(R.id.praise_click_container) != null);
            activity.findViewById(R.id.praise_click_container).performClick();
            LocalServer.await(() -> "6".equals(((TextView) activity.findViewById(R.id.tv_praise)).getText().toString()));
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/like/do?") && a.contains("801")));
            assertEquals("6", ((TextView) activity.findViewById(R.id.tv_praise)).getText().toString());
        }
    }
}
