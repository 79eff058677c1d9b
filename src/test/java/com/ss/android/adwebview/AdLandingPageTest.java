/*
 * Hosts BrowserFragment in a Robolectric FragmentActivity with the bundle that open() builds, then
 * checks the web view the fragment creates. The tests cover the URL it loads and its user agent,
 * and how its WebViewClient treats links to other hosts and schemes under intercept flag 1. They
 * also check whether network loads are blocked after the activity is paused. Each test builds its
 * own activity and fragment, so the tests share no state.
 */
package com.ss.android.adwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The ad landing page (BrowserFragment with the bundle its hosts put) and the rules of its web view. */
@RunWith(RobolectricTestRunner.class)
public class AdLandingPageTest {
    /**
     * Port 1 on this machine; the shadowed web view records loads without connecting.
     */
    private static final String URL = "http://127.0.0.1:1/landing.html";

    private static BrowserFragment open(ActivityController<FragmentActivity> controller, boolean fromAppAd, int interceptFlag) {
        Bundle args = new Bundle();
        args.putString(BundleKeys.KEY_BUNDLE_URL, URL);
        args.putLong(BundleKeys.KEY_AD_ID, 42L);
        args.putString(BundleKeys.KEY_DOWNLOAD_APP_LOG_EXTRA, "{}");
        args.putBoolean(BundleKeys.KEY_IS_FROM_APP_AD, fromAppAd);
        // This key is written as a literal; its value chooses the load strategy that the second
        // test depends on.
        args.putInt("bundle_ad_intercept_flag", interceptFlag);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its web view exists when open() returns; the
        // activity must already be created for this to work.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void opensTheGivenUrlWithTheAdUserAgent() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create().start();
        WebView4Ad webView = open(controller, false, 0).getAdWebView2();

        assertEquals(URL, Shadows.shadowOf((WebView) webView).getLastLoadedUrl());
        // A second load of the same URL must not add the user-agent mark again.
        webView.loadUrl(URL);
        String agent = webView.getSettings().getUserAgentString();
        // indexOf equals lastIndexOf only when the mark occurs at most once; the next line rules
        // out zero occurrences, where both would be -1.
        assertEquals(agent.indexOf("TTAD/0"), agent.lastIndexOf("TTAD/0"));
        assertTrue(agent.contains("TTAD/0"));
    }

    @Test
    public void linksLoadInPlaceBridgeCallsAreTakenAndHopsAreStopped() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create().start();
        WebView4Ad webView = open(controller, false, 1).getAdWebView2();
        WebViewClient client = Shadows.shadowOf((WebView) webView).getWebViewClient();

        // False means the web view loads a same-host link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/next.html"));
        // Load strategy 1: a link to another host is not followed.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.invalid/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "bytedance://log_event?tag=x"));
        // An app link with no recent touch on the page is swallowed: nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        // No started activity confirms that the market link was dropped rather than handed to
        // another app.
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void networkIsBlockedTwoMinutesAfterAPauseUnlessResumed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        WebView4Ad webView = open(controller, false, 0).getAdWebView2();

        // A pause followed at once by a resume, then three minutes of idle time, must leave
        // network loads allowed.
        controller.pause();
        controller.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertFalse(webView.getSettings().getBlockNetworkLoads());

        controller.pause();
        // Without a resume, the delayed work after the pause runs within the three idle minutes
        // and blocks network loads.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(webView.getSettings().getBlockNetworkLoads());
    }
}
