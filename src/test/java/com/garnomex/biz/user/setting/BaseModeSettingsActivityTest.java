/*
 * Initialises App and KV by hand, opens the base-mode page through its Launcher from a bare
 * activity, and replays the started intent into a real BaseModeSettingsActivity. ModeManager's
 * mode is read three times: before the tap, once the confirming dialog shows, and after the dialog
 * action is clicked. It goes from 0 to 2 only on the last step.
 */
package com.garnomex.biz.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The base-mode page as its launcher opens it: the switch only asks first; the mode changes when the
 * dialog's action is taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BaseModeSettingsActivityTest {

    @Test
    public void switchAsksThenTurnsTheBaseModeOn() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        new BaseModeSettingsActivity.Launcher().start(settings);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        BaseModeSettingsActivity activity = Robolectric.buildActivity(BaseModeSettingsActivity.class, intent).setup().get();
        // The mode starts at 0, so the 2 asserted at the end can only come from the dialog action.
        assertEquals(0, ModeManager.INSTANCE.getMode());

        activity.findViewById(R.id.switch_base_mode).performClick();
        // Runs the work queued by the click so the dialog is showing before it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone leaves the mode at 0.
        assertEquals(0, ModeManager.INSTANCE.getMode());

        // The action id comes from the design library's R, not from this module's.
        dialog.findViewById(com.garnomex.lib.design.R.id.tv_dialog_action).performClick();
        assertEquals(2, ModeManager.INSTANCE.getMode());
    }
}
