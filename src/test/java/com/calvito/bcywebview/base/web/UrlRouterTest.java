/*
 * Exercises the static UrlRouter entry points from a plain host activity and inspects the intents
 * they start through Robolectric's shadow. opened() takes the next started intent and requires it
 * to target WebActivity. findWebView() locates the page's WebView so a test can see which URL it
 * was told to load.
 */
package com.calvito.bcywebview.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnomex.biz.web.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The URL router opens http(s) links in the app's web page (through the web service the web module registers)
 * and turns down other links.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next launch in
     * order.
     */
    private static Intent opened(Activity host) {
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when the
     * tree holds none.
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

    @Test
    public void httpLinksOpenTheWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", "Help");

        // The upper-case scheme is still accepted. The bundle's extras travel on the intent beside
        // the URL, which goes under param_url.
        assertTrue(UrlRouter.openUrlWithBundle(host, "HTTPS://bcy.net/help", extras));
        Intent help = opened(host);
        assertEquals("HTTPS://bcy.net/help", help.getStringExtra("param_url"));
        assertEquals("Help", help.getStringExtra("title"));

        // a link without extras, as the settings screens open theirs
        assertTrue(UrlRouter.openUrl(host, "http://127.0.0.1/about"));
        // Launching WebActivity with the routed intent and draining the looper makes its WebView
        // load the URL that was passed in.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened(host)).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("http://127.0.0.1/about", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void otherLinksAreTurnedDown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A custom scheme, a link with no scheme, an empty string and null each return false. The
        // assertNull below shows that none of them started anything.
        assertFalse(UrlRouter.openUrl(host, "bcyapp://bcy.net/item/detail/1"));
        assertFalse(UrlRouter.openUrl(host, "bcy.net/help"));
        assertFalse(UrlRouter.openUrl(host, ""));
        assertFalse(UrlRouter.openUrl(host, null));
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());

        // openInWebView skips the scheme check
        assertTrue(UrlRouter.openInWebView(host, "bcyapp://bcy.net/web?url=x"));
        assertEquals("bcyapp://bcy.net/web?url=x", opened(host).getStringExtra("param_url"));
    }
}
