package com.garnomex.biz.web.fragment;

import static com.garnomex.app.FirstStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garnomex.app.FirstStart;
import com.garnomex.biz.stage.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The Stage oc tab as a person reaches it from the app's start: after the privacy consent, a tap on the tab shows
 * the web feed, its page filling the tab under the pull-to-refresh layout, loading the tab's entry page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebFragmentTest {

    @Test
    public void stageOcTabShowsTheWebFeed() {
        // a first start: no consent recorded yet; Agree on the consent
        Activity activity = FirstStart.agree();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View tab = find(activity.findViewById(R.id.main_bottom_lly), "Stage oc");
        assertNotNull("the bottom bar shows the Stage oc tab", tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        WebView web = activity.findViewById(R.id.web_fragment_webview);
        assertNotNull("the web feed is in the tab", web);
        assertEquals("the page is the refresh layout's content", R.id.refresh_layout, ((View) web.getParent()).getId());
        // Robolectric's WebView keeps no frame of its own: the refresh layout measures it to the tab's size.
        View content = activity.findViewById(R.id.main_content_fly);
        assertEquals(content.getWidth(), web.getMeasuredWidth());
        assertEquals(((View) web.getParent()).getHeight(), web.getMeasuredHeight());
        assertEquals("https://app.example/site/show/mobile/entry/tab?source=tab", shadowOf(web).getLastLoadedUrl());
    }
}
