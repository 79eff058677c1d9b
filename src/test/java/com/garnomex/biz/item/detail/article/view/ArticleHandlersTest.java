package com.garnomex.biz.item.detail.article.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.bridge.ImageBridge;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The article page's handlers: a sent comment goes to the server and its answer to the top of the page's
 * comments (CommentCallback); a tap on a picture of the article opens the gallery on it (ImageClickListener).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ArticleHandlersTest {
    private LocalServer server;
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/reply/doreply")) {
                sent.add(java.net.URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"reply_id\":\"77\",\"content\":\"Lovely lanterns\"}}";
            }
            return "{\"status\":1,\"data\":{\"item_id\":\"501\",\"type\":\"article\",\"title\":\"Night market\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private ArticleDetailActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailActivity.start(from, "501", "article", "feed", null, false);
        return Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSentCommentGoesToTheTopOfTheComments() throws Exception {
        ArticleDetailActivity activity = open();
        DetailComment older = new DetailComment();
        List<DetailComment> firstPage = new ArrayList<>();
        firstPage.add(older);
        activity.getViewModel().getCommentsData().setValue(firstPage);

        activity.sendCommentText("Lovely lanterns");
        LocalServer.await(() -> activity.getViewModel().getCommentsData().getValue().size() == 2);

        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("Lovely lanterns") && sent.get(0).contains("\"item_id\":\"501\""));
        List<DetailComment> comments = activity.getViewModel().getCommentsData().getValue();
        assertEquals(2, comments.size());
        assertEquals("Lovely lanterns", comments.get(0).getContent());
        assertEquals(older, comments.get(1));
    }

    @Test
    public void aTapOnAPictureOpensTheGalleryOnIt() {
        ArticleDetailActivity activity = open();
        Complex complex = new Complex();
        complex.setProperties(new com.garnomex.commonbiz.model.Property());
        ImageBridge bridge = new ImageBridge(activity);
        bridge.setWebView(new WebView(activity));
        bridge.setClickListener(new ImageClickListener(bridge, complex, activity));

        bridge.openImage("[\"https://img.example/a.jpg\",\"https://img.example/b.jpg\"]", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryConfig config = (GalleryConfig) gallery.getSerializableExtra("key_config");
        assertEquals(1, config.getIndex());
        assertEquals(2, config.getViewPicModels().size());
        assertEquals("https://img.example/b.jpg", config.getViewPicModels().get(1).getPath());
    }
}
