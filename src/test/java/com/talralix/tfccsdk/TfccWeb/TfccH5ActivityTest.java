/*
 * Starts TfccH5Activity through its createIntent factory and checks the page load, the loading and
 * error layouts, and the title bridge. The web view's clients are driven directly: onPageFinished
 * swaps the loading layout for the web view, and a JS prompt in the stockJsbridgeAndroid: format
 * calls the tfcc module's setTitleText. Without an active network the activity shows the error tip
 * and loads nothing. A shadow records calls to WebView's process-wide debugging switch, so that a
 * non-debuggable build can be checked to leave it off.
 */
package com.talralix.tfccsdk.TfccWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talralix.tfccsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TfccH5ActivityTest {
    private static final String URL = "http://127.0.0.1:8080/tfcc/page";

    /**
     * setup() runs creation through resume, so by the time this returns the activity has already
     * started loading or shown the error.
     */
    private TfccH5Activity start(String title) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = TfccH5Activity.createIntent(context, URL, true, true, title, 0x00FFFFFF);
        return Robolectric.buildActivity(TfccH5Activity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsUnderItsTitleAndItsBridgeSetsTheTitle() {
        TfccH5Activity activity = start("Report");
        WebView webView = activity.findViewById(R.id.tfcc_webview);
        TextView title = activity.findViewById(R.id.tfcc_title_view);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Report", title.getText().toString());
        // The loading layout stays up until the page reports that it has finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tfcc_loading_layout).getVisibility());

        // Calls the activity's own WebViewClient directly, as the web view would when the load
        // ends.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, activity.findViewById(R.id.tfcc_loading_layout).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // The one-element array lets the lambda store the string that the bridge confirms the
        // prompt with.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // The prompt text is the bridge prefix followed by JSON naming the module, the method and
        // its args.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, URL,
                "stockJsbridgeAndroid:{\"module\":\"tfcc\",\"method\":\"setTitleText\",\"args\":{\"title\":\"Rules\"}}",
                "", result);
        // The bridge answers "0" and applies the new title to the title view.
        assertEquals("0", answer[0]);
        assertEquals("Rules", title.getText().toString());
    }

    @Test
    public void withoutNetworkShowsTheNetworkErrorInsteadOfLoading() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device counts as offline when the activity starts.
        shadowOf(manager).setActiveNetworkInfo(null);

        TfccH5Activity activity = start("Report");
        WebView webView = activity.findViewById(R.id.tfcc_webview);
        // No URL was loaded, and the error layout shows the network error string.
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tfcc_loading_error_layout).getVisibility());
        assertEquals(activity.getString(R.string.tfcc_network_error),
                ((TextView) activity.findViewById(R.id.tfcc_error_tip)).getText().toString());
        assertTrue(webView.getVisibility() != View.VISIBLE);
    }

    /** Keeps what was last asked of remote web debugging, which WebView holds for the whole process. */
    @Implements(WebView.class)
    public static class ShadowDebuggingWebView extends ShadowWebView {
        /**
         * Static because the switch it records belongs to the process; null means that no call was
         * made.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = ShadowDebuggingWebView.class)
    public void aBuildThatIsNotDebuggableLeavesWebDebuggingOff() {
        // Reset because the field keeps its value from any earlier test.
        ShadowDebuggingWebView.debugging = null;
        start("Report");
        // Passes when the switch was never set or was set to false.
        assertNotEquals(Boolean.TRUE, ShadowDebuggingWebView.debugging);
    }
}
