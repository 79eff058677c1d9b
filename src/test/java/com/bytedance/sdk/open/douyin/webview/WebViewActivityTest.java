/*
 * Opens WebViewActivity through its own start method from a plain host activity, then inspects the
 * views it builds. For a URL, a WebView inside container_fl loads it while hidden, with a
 * ProgressBar in loading_view. For an empty URL, loading_view holds a tip group whose first child
 * shows the error text and whose second child is gone.
 */
package com.bytedance.sdk.open.douyin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.open.douyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity start(String url) {
        // Started the way WebViewActivity.start does it, which the associated-auth screen calls.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, url);
        // start only fires an intent from the host. That intent is read back from the host's
        // shadow and used to build the activity, so the activity gets exactly the extras start
        // wrote.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageBehindTheSpinner() {
        WebViewActivity activity = start("http://127.0.0.1/agreement.html");

        ViewGroup container = activity.findViewById(R.id.container_fl);
        // The WebView is looked up as the first child of the container.
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(webView).getLastLoadedUrl());
        // Still INVISIBLE right after setup, while the spinner is shown.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        ViewGroup status = activity.findViewById(R.id.loading_view);
        assertTrue(status.getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void emptyUrlShowsTheErrorTip() {
        WebViewActivity activity = start("");

        ViewGroup status = activity.findViewById(R.id.loading_view);
        ViewGroup tips = (ViewGroup) status.getChildAt(0);
        assertEquals("网址为空", ((TextView) tips.getChildAt(0)).getText().toString());
        // For the empty URL, the tip's second child is GONE.
        assertEquals(View.GONE, tips.getChildAt(1).getVisibility());
    }
}
