/*
 * Robolectric test of the game center page. It starts the page through its companion start method
 * with a URL and a "Games" title in the extras, then builds the activity from the fired intent. It
 * checks that the web view's last loaded URL keeps the path and the from=mine query and adds a
 * device_id parameter. It also checks the action bar title and that the last child of the page's
 * container is the byte web view. The try-with-resources closes the controller when the checks
 * end.
 */
package com.garnomex.biz.commerce.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The game center page, started through its own start method with a URL and a title, loads the URL with the device id in the byte web view's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GameCenterActivityTest {

    @Test
    public void loadsTheGameCenterUrlWithTheDeviceIdUnderItsTitle() {
        // Only App is set up; this page needs no KV or Fresco here.
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", "Games");
        // Nothing has to answer at this address: the test reads only the URL the shadow web view
        // recorded.
        GameCenterActivity.Companion.start(host, "http://127.0.0.1:9/game.html?from=mine", extras);
        Intent started = shadowOf(host).getNextStartedActivity();

        try (ActivityController<GameCenterActivity> controller = Robolectric.buildActivity(GameCenterActivity.class, started).setup()) {
            GameCenterActivity activity = controller.get();
            Uri loaded = Uri.parse(shadowOf(activity.getMWebView()).getLastLoadedUrl());
            assertEquals("/game.html", loaded.getPath());
            assertEquals("mine", loaded.getQueryParameter("from"));
            // device_id is added next to the original from parameter; only its presence is
            // checked, not its value.
            assertTrue(loaded.toString(), loaded.getQueryParameterNames().contains("device_id"));
            assertEquals("Games", ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            // the byte web view wrapper, holding the page's web view, fills the page's container
            ViewGroup container = activity.findViewById(R.id.webview_container);
            // The last child is checked, so other views may sit in the container before it.
            assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof com.bytedance.bytewebview.WebView);
        }
    }
}
