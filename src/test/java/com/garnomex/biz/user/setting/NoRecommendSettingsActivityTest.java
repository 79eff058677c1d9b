/*
 * Initialises App and KV by hand, opens the page through launch2 on its companion, and replays the
 * started intent. ModeManager's no-recommend flag and the switch image are read before one tap;
 * the flag and the page's finishing state are read after it.
 */
package com.garnomex.biz.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.biz.user.R;
import com.garnomex.biz.user.mode.ModeManager;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The older no-recommend page as its launcher opens it: with recommendations on, the switch turns them off
 * and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NoRecommendSettingsActivityTest {

    @Test
    public void switchTurnsRecommendationsOff() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        NoRecommendSettingsActivity.Companion.launch2(settings);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        NoRecommendSettingsActivity activity = Robolectric.buildActivity(NoRecommendSettingsActivity.class, intent).setup().get();
        // Recommendations start on, so the flag is false and the switch shows switch_on.
        assertFalse(ModeManager.INSTANCE.isNoRecommend());
        // getCreatedFromResId on the drawable's shadow names the resource it was made from, which
        // is how the on image is identified.
        assertEquals(R.drawable.switch_on, Shadows.shadowOf(((android.widget.ImageView) activity.findViewById(R.id.switch_no_recommend)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.switch_no_recommend).performClick();
        // Both the flag and the finishing state hold straight after the click, without idling the
        // looper.
        assertTrue(ModeManager.INSTANCE.isNoRecommend());
        assertTrue(activity.isFinishing());
    }
}
