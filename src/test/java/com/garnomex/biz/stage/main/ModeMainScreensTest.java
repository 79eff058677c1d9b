package com.garnomex.biz.stage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garnomex.app.FirstStart;
import com.garnomex.biz.stage.R;
import com.garnomex.biz.user.adolescent.AdolescentCloseActivity;
import com.garnomex.commonbiz.service.user.request.AppModeRequest;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parental-control and basic-mode home screens as the main screen hands on to them when the app mode changes:
 * each shows its feed tab in its container; the parental one's exit opens the passcode screen, the basic one's
 * asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ModeMainScreensTest {

    private static Intent modeChange(int mode) {
        Activity main = FirstStart.agree();
        EventBus.getDefault().post(new AppModeRequest(mode));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theParentalModeHomeShowsItsFeedAndExitsThroughThePasscode() {
        Intent intent = modeChange(1);
        assertEquals(AdolescentMainActivity.class.getName(), intent.getComponent().getClassName());
        AdolescentMainActivity home = Robolectric.buildActivity(AdolescentMainActivity.class, intent).setup().get();
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.adolescent_fragment_container));

        home.findViewById(R.id.close_adolescent).performClick();
        assertEquals(AdolescentCloseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBasicModeHomeShowsItsFeedAndAsksBeforeLeaving() {
        Intent intent = modeChange(2);
        assertEquals(BaseModeMainActivity.class.getName(), intent.getComponent().getClassName());
        BaseModeMainActivity home = Robolectric.buildActivity(BaseModeMainActivity.class, intent).setup().get();
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container));

        home.findViewById(R.id.close_base).performClick();
        assertNotNull(FirstStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                home.getString(R.string.stage_open_full_bcy)));
    }
}
