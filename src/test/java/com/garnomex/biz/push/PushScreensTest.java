/*
 * Hands a deep link to the push service from CMC with push id "31", then follows the started
 * HandlePushActivity under Robolectric to the screen it opens. The link's target query value "hot"
 * is expected to arrive as the rank_sort extra on CircleRankActivity.
 */
package com.garnomex.biz.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.circle.rank.CircleRankActivity;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A push that carries a link, as the push service hands it on: the push screen opens the link's screen through the
 * app's link dispatch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PushScreensTest {

    @Test
    public void aLinkPushOpensTheLinksScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's target query "hot" is the value later expected in the rank_sort extra.
        CMC.getService(IPushService.class).handlePushByDeepLink(host, Uri.parse("bcyapp://bcy.net/circle/toplist?target=hot"), "31");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HandlePushActivity.class.getName(), intent.getComponent().getClassName());

        HandlePushActivity push = Robolectric.buildActivity(HandlePushActivity.class, intent).setup().get();
        // Runs the work HandlePushActivity queued on the main looper, so its onward launch gets
        // recorded.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(push).getNextStartedActivity();
        // A launch made through the application context is recorded on the application's shadow
        // rather than the activity's, so both places are checked.
        if (opened == null) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CircleRankActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("hot", opened.getStringExtra("rank_sort"));
    }
}
