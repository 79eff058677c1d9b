package com.garnomex.commonbiz.actionbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.commbizwidget.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shared action bar of a screen that leaves its clicks to the bar (the settings screen, as the Mine page starts
 * it): a tap on the bar's title does nothing, a tap on its back button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ActionBarTest {

    @Test
    public void theBackButtonClosesTheScreen() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(mine);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        settings.findViewById(R.id.base_action_bar_title_lly).performClick();
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.base_action_bar_home).performClick();
        assertTrue(settings.isFinishing());
    }
}
