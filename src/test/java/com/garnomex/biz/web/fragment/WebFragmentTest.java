package com.garnomex.biz.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnomex.biz.stage.R;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        Application app = RuntimeEnvironment.getApplication();
        // a first start: no consent recorded yet
        SPHelper.remove(app, "privacy_permission", "privacy_version");
        KV.defaultKV().put("privacy_policy_agreed", false);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_btn_dismiss_btn).performClick();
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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
