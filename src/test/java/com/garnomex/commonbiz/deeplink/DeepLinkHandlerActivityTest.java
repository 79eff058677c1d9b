package com.garnomex.commonbiz.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.manager.StartPostActivity;
import com.garnomex.biz.stage.impl.StageService;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A bcyapp:// link from outside, as the system hands it to the activity that the manifest names for it: before the
 * privacy consent the home screen starts and keeps the link for after the consent; after it, the link's handler opens
 * its page (the publish link, signed in: the start-post page, since the entry itself finishes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DeepLinkHandlerActivityTest {

    @After
    public void tearDown() {
        StageService.INSTANCE.setWakeUpUri(null);
        LocalServer.signOut();
    }

    @Test
    public void linkBeforeConsentStartsHomeAndWaits() {
        Application app = RuntimeEnvironment.getApplication();
        KV.init(app);
        KV.defaultKV().put("privacy_policy_agreed", false);
        Uri link = Uri.parse("bcyapp://settings");
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        DeepLinkHandlerActivity activity = Robolectric.buildActivity(DeepLinkHandlerActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(link, StageService.INSTANCE.getWakeUpUri());
    }

    @Test
    public void publishLinkSignedInOpensTheStartPostPage() {
        Application app = RuntimeEnvironment.getApplication();
        KV.init(app);
        KV.defaultKV().put("privacy_policy_agreed", true);
        LocalServer.signIn(42);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bcyapp://bcy.net/publish/main"));
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        DeepLinkHandlerActivity activity = Robolectric.buildActivity(DeepLinkHandlerActivity.class, intent).setup().get();

        // the entry finishes at once: the publish menu comes as a page of its own, above the home screen it starts
        assertTrue(activity.isFinishing());
        ShadowActivity entry = Shadows.shadowOf(activity);
        List<String> started = new ArrayList<>();
        for (Intent next; (next = entry.getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MainActivity.class.getName())
                && started.contains(StartPostActivity.class.getName()));
    }
}
