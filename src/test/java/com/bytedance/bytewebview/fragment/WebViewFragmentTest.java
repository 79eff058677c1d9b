/*
 * Checks that a WebViewFragment built with a URL and two clients hands those same client instances
 * to its WebView once the fragment is added to an activity.
 */
package com.bytedance.bytewebview.fragment;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kit's web view fragment, built through its Builder and shown in an activity. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void builtFragmentInstallsTheBuildersClients() {
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        WebViewFragment fragment = new WebViewFragment.Builder().setUrl("https://example.com/page")
                .setWebViewClient(client).setWebChromeClient(chromeClient).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // commitNow runs the add at once, so the fragment's view and its WebView exist before the
        // checks.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WebView webView = fragment.getWebView().getWebView();
        // assertSame checks that it is the very same instance, not merely one of the same type.
        assertSame(client, webView.getWebViewClient());
        assertSame(chromeClient, webView.getWebChromeClient());
    }
}
