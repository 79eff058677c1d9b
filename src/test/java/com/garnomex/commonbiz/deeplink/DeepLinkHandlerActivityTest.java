package com.garnomex.commonbiz.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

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

/**
 * A bcyapp:// link from outside, as the system hands it to the activity that the manifest names for it: before the
 * privacy consent the home screen starts and keeps the link for after the consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DeepLinkHandlerActivityTest {

    @After
    public void tearDown() {
        StageService.INSTANCE.setWakeUpUri(null);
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
}
