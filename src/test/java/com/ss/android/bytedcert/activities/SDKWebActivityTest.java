/*
 * Starts SDKWebActivity through Robolectric and follows the CertConfigManager singleton's web
 * state through the screen's life. The state is active after setup, inactive once finish() is
 * called, and holds a web result after destroy. A second test shows that an instance created with
 * a saved state finishes straight away.
 */
package com.ss.android.bytedcert.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.manager.CertConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The certification web page: started with its "web_url" extra, it loads the page and reports on close. */
@RunWith(RobolectricTestRunner.class)
public class SDKWebActivityTest {

    @Test
    public void loadsWebUrlWithThemeMarkAndReportsWhenClosedUnfinished() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebActivity.class)
                .putExtra("web_url", "http://127.0.0.1:1/cert/index.html");
        // setup runs create, start and resume, so the page is loaded and the web state is set
        // before the first check.
        ActivityController<SDKWebActivity> controller = Robolectric.buildActivity(SDKWebActivity.class, intent).setup();
        SDKWebActivity screen = controller.get();
        assertTrue(CertConfigManager.getInstance().isWebActive());

        WebView webView = screen.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:1/cert/index.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        // The theme mark is added at the very end of the user agent, after a single space.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" AppTheme/light"));

        screen.finish();
        assertTrue(screen.isFinishing());
        // The flag drops as soon as finish() is called, before any later lifecycle callback has
        // run.
        assertFalse(CertConfigManager.getInstance().isWebActive());
        controller.pause().stop().destroy();
        // The web result is present once destroy has run.
        assertNotNull(CertConfigManager.getInstance().getWebResult());
    }

    @Test
    public void recreatedInstanceClosesWithoutLoading() {
        ActivityController<SDKWebActivity> controller = Robolectric.buildActivity(SDKWebActivity.class,
                new Intent().putExtra("web_url", "http://127.0.0.1:1/cert/index.html"));
        // Any non-null saved state, even an empty Bundle, counts as a recreated instance.
        controller.create(new Bundle());
        assertTrue(controller.get().isFinishing());
    }
}
