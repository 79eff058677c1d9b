package com.garnomex.biz.commerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.commonbiz.commerce.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The video landing of a feed ad as the feed's ad block opens it (start with the ad's raw data,
 * ids, log extra and an empty download url): the page reads the application's meta-data and puts
 * the landing fragment, made for the ad of the raw data, into its container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommerceVideoAdLandingActivityTest {

    @Test
    public void showsTheLandingOfTheAdInTheRawData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommerceVideoAdLandingActivity.Companion.start(host,
                "{\"id\":77,\"web_title\":\"Spring sale\"}", 77L, "{}", "tl1", "");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        CommerceVideoAdLandingActivity activity =
                Robolectric.buildActivity(CommerceVideoAdLandingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_id));
        VideoWebModel model = VideoWebManager.getInstance().getVideoModel();
        assertEquals(77L, model.getAdId());
        assertEquals("Spring sale", model.getWebTitle());
    }
}
