package com.garnomex.biz.publish.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.manager.StartPostActivity;
import com.garnomex.biz.publish.tags.PostTagsActivity;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The article editor as the publish plugin service opens it: a new article from the post button's
 * menu (startPublish, then the menu's article entry), a draft from the draft box
 * (publishArticleForResult with the draft's id) and a published article from its detail menu
 * (publishArticleEditForResult with the item's id). Once the editor page has loaded, the publish
 * token, the draft or the item comes from the local server and goes into the editor page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PublishArticleActivityTest {

    private static final Map<String, String> ANSWERS = Map.of(
            "/apiv2/item/draft/get", "{\"id\":\"d42\",\"content\":\"{\\\"title\\\":\\\"Harbour lights\\\"}\",\"mtime\":\"1700\"}",
            "/apiv2/item/postuploadparam", "{\"post_token\":\"token-1\"}",
            "/apiv2/item/article/geteditinfo", "{\"title\":\"Old pier\",\"item_id\":\"7001\"}",
            "/apiv2/item/illegalreason", "[]");

    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            String data = ANSWERS.get(path);
            // The started app's own requests may reach this server too: only the editor's are recorded.
            if (data != null) {
                paths.add(path);
            }
            return ("{\"status\":1,\"data\":" + (data == null ? "{}" : data) + "}");
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void thePostButtonsMenuOpensANewArticle() throws Exception {
        Activity host = appPage();
        // as the app's post buttons ask: (activity, bundle)
        CMC.getPluginService(PublishServiceApi.class).startPublish(host, new Bundle());
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_start_article).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PublishArticleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        PublishArticleActivity activity = Robolectric.buildActivity(PublishArticleActivity.class, started.intent).setup().get();
        String script = editorPageAfterLoad(activity, 1);

        assertEquals(List.of("/apiv2/item/postuploadparam"), paths);
        assertTrue(script, script.contains("editor.onInitialize"));
        assertEquals("token-1", activity.getEditorView().getPostItem().getPost_token());
    }

    @Test
    public void aDraftFromTheDraftBoxOpensInTheArticleEditor() throws Exception {
        Activity host = appPage();
        CMC.getPluginService(PublishServiceApi.class).publishArticleForResult(host, "d42", 1001);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals("d42", started.intent.getStringExtra("draft_id"));

        PublishArticleActivity activity = Robolectric.buildActivity(PublishArticleActivity.class, started.intent).setup().get();
        String script = editorPageAfterLoad(activity, 2);

        assertEquals(List.of("/apiv2/item/draft/get", "/apiv2/item/postuploadparam"), paths);
        assertTrue(script, script.contains("editor.onInitialize") && script.contains("Harbour lights"));
        assertEquals("token-1", activity.getEditorView().getPostItem().getPost_token());
    }

    @Test
    public void aPublishedArticleOpensInTheEditScreen() throws Exception {
        Activity host = appPage();
        // as the detail page's menu asks: (activity, item id, collection id, collection title, -1)
        CMC.getPluginService(PublishServiceApi.class).publishArticleEditForResult(host, "7001", "c9", "Sketches", -1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishArticleEditActivity.class.getName(), started.getComponent().getClassName());

        PublishArticleEditActivity activity = Robolectric.buildActivity(PublishArticleEditActivity.class, started).setup().get();
        String script = editorPageAfterLoad(activity, 2);

        assertEquals(List.of("/apiv2/item/article/geteditinfo", "/apiv2/item/illegalreason"), paths);
        assertTrue(script, script.contains("editor.onInitialize") && script.contains("Old pier"));
        assertEquals("c9", activity.getEditorView().getPostItem().getItem_collection_id());
    }

    @Test
    public void theEditorPageIsTheAppsOwnAndWhatIsTypedGoesOnWithPublishNext() throws Exception {
        Activity host = appPage();
        CMC.getPluginService(PublishServiceApi.class).startPublish(host, new Bundle());
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_start_article).performClick();
        PublishArticleActivity activity = Robolectric.buildActivity(PublishArticleActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        WebView webView = activity.getEditorView().getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/article/index.html", url);
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        editorPageAfterLoad(activity, 1);

        // the page, as its script calls the screen: ready (the screen focuses its body), then a title typed
        pageCalls(webView, "{\"func\":\"editor.isReady\",\"params\":{}}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("editor.onFocus"));
        pageCalls(webView, "{\"func\":\"editor.generateHtml\",\"params\":{\"title\":\"Harbour\",\"body\":\"<p>Night</p>\"}}");
        assertEquals("Harbour", activity.getEditorView().getPostItem().getTitle());

        // "Publish next": the page validates, counts no rejections and gives the article
        activity.findViewById(R.id.publish_base_action_bar_right_text).performClick();
        pageAnswers(webView, "editor.onValidate", "{\"code\":0}");
        pageAnswers(webView, "editor.onCheckRejections", "{\"count\":0}");
        pageAnswers(webView, "editor.onGenerateHtml", "{\"title\":\"Harbour lights\",\"summary\":\"Boats\",\"body\":\"<p>Night boats</p>\"}");
        Intent tags = shadowOf(activity).getNextStartedActivity();
        PostItem item = (PostItem) tags.getSerializableExtra(PostTagsActivity.ARG_POST_ITEM);
        assertEquals("Harbour lights", item.getTitle());
        assertEquals("<p>Night boats</p>", item.getContent());
        assertEquals("Boats", item.getOptional().getIntro());
    }

    /** The page's script calls the screen's bridge with a message. */
    private static void pageCalls(WebView webView, String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JS2NativeBridge");
        Method invoke = bridge.getClass().getMethod("_invokeMethod", String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, message);
        ShadowLooper.idleMainLooper();
    }

    /** The screen sent the page the event; the page's script returns the JSON text. */
    private static void pageAnswers(WebView webView, String event, String json) {
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains(event));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(json));
        ShadowLooper.idleMainLooper();
    }

    /** A page of the app (the publish start screen), from which the publish service is asked. */
    private static Activity appPage() {
        StartPostActivity.launch(RuntimeEnvironment.getApplication(), new Bundle());
        return Robolectric.buildActivity(StartPostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The editor page finishes loading; the script the editor last sent it, once count requests are answered. */
    private String editorPageAfterLoad(PublishArticleActivity activity, int count) throws InterruptedException {
        WebView webView = activity.getEditorView().getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/article/index.html");
        LocalServer.await(() -> paths.size() >= count);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }
}
