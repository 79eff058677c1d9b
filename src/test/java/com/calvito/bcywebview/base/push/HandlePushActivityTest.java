/*
 * Sets up the app, the toast, the comic module and a settings entry that makes comics available.
 * It then starts HandlePushActivity for a comic link and follows it: the start intent targets
 * HandlePushActivity, the activity opens ComicDetailActivity with the id from the link, and it
 * finishes only after a pause and resume.
 */
package com.calvito.bcywebview.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.comic.detail.ComicDetailActivity;
import com.garnomex.biz.comic.impl.ComicEventInterceptor;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A push click started the way the older push code starts it: the screen opens the push's link and closes on return. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HandlePushActivityTest {

    @Test
    public void opensThePushLinkThenClosesOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        CMC.registerModule(new ComicEventInterceptor());
        // Settings JSON with is_comic_available set to true; refresh on the next line reads it
        // again before the push is handled.
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_app_settings\":{\"is_comic_available\":true}}");
        SettingsInvocationHandler.refresh();

        // start only sends an intent from the application; the activity is built from that intent
        // below.
        HandlePushActivity.start(app, Uri.parse("bcyapp://comic/work/5001"), "rule-9");
        Intent push = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(HandlePushActivity.class.getName(), push.getComponent().getClassName());

        ActivityController<HandlePushActivity> controller = Robolectric.buildActivity(HandlePushActivity.class, push).setup();
        HandlePushActivity activity = controller.get();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), opened.getComponent().getClassName());
        // 5001 is the last path segment of the pushed link.
        assertEquals("5001", opened.getStringExtra("comic_id"));
        // Opening the link does not finish the screen by itself.
        assertFalse(activity.isFinishing());

        // back from the comic: the screen is done
        controller.pause().resume();
        // Finishing waits for this later resume; the first resume, during setup, opened the link.
        assertTrue(activity.isFinishing());
    }
}
