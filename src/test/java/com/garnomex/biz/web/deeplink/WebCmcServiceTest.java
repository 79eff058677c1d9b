/*
 * Robolectric tests that send bcyapp links through the app's router and check the intent each one
 * starts. The webview case also builds the web screen from that intent and finds its web view in
 * the view tree to check the URL it loaded. The hybrid case compares the started URL with the
 * module's reserve address plus the link's query and hash.
 */
package com.garnomex.biz.web.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnomex.biz.web.R;
import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The web module as the Application registers it: a bcyapp://webview link through the app's router opens the
 * web screen on the link's url (from the bottom when route_type is 1), through the web service it provides; a
 * hybrid link opens the hybrid page with the link's query and hash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebCmcServiceTest {

    @Test
    public void webviewLinkOpensTheWebScreenOnItsUrl() {
        // App gets the application and the module is registered before any link is dispatched.
        App.onCreate(RuntimeEnvironment.getApplication());
        CMC.registerModule(new WebCmcService());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Never fetched: the screen's web view only records it, so no server is needed.
        String page = "http://127.0.0.1:8080/event.html";

        // Encoding keeps the page's own colon and slashes inside the url parameter; route_type=1
        // is what sets from_bottom to true below.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://webview?route_type=1&url=" + Uri.encode(page))));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("param_url"));
        assertTrue(started.getBooleanExtra("from_bottom", false));

        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup()) {
            // Found by walking the decor view rather than through a field of the screen.
            WebView webView = findWebView(controller.get().getWindow().getDecorView());
            assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void hybridLinkOpensTheHybridPageWithTheLinksQueryAndHash() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Encoding keeps '#' from starting the link's own fragment; with id=5 and #top the
        // expected URL is the reserve address followed by "?id=5#top".
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://hybrid?query=" + Uri.encode("id=5") + "&hash=" + Uri.encode("#top"))));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(host.getString(R.string.hybrid_cdn_reserve_url) + "?id=5#top", started.getStringExtra("param_url"));
    }

    /**
     * Depth-first in child order; returns the first WebView found, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
