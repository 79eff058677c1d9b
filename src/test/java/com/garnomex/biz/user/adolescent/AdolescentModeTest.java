/*
 * Checks the parental-control screens under Robolectric with MMKV shadowed and no server at all.
 * Before each test, setUp initialises App and KV on the test application. Each test then builds
 * one activity, types into its VerificationCodeView through the type helper, and checks what the
 * screen starts, shows or stores. The three cases are the entry screen in its off state, the
 * four-digit setup that hands the passcode on, and the lock screen opened for logout, which
 * compares input with the scheduler's stored passcode.
 */
package com.garnomex.biz.user.adolescent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.verification.VerificationCodeView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The parental-control screens as the app opens them: the setting entry (the user service starts it
 * with a plain intent), the passcode setup it leads to, and the lock screen that the settings page
 * opens to leave the mode (createLogoutIntent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AdolescentModeTest {
    private Application app;

    @Before
    public void setUp() {
        // App and KV are initialised before every test so the screens and the scheduler can read
        // and write their key-value settings.
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
    }

    /**
     * Types into the view's first child, the EditText that the code view reads its digits from.
     */
    private static void type(VerificationCodeView view, String text) {
        ((EditText) view.getChildAt(0)).setText(text);
    }

    @Test
    public void settingEntryShowsTheOffStateAndLeadsToSetup() {
        // Built from the same plain intent the user service uses; with nothing stored yet, the
        // mode shows as off.
        AdolescentSettingActivity activity = Robolectric.buildActivity(AdolescentSettingActivity.class,
                new Intent(app, AdolescentSettingActivity.class)).setup().get();

        assertEquals(activity.getString(R.string.adoset_title_close),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        Button action = activity.findViewById(R.id.adolescent_action);
        assertEquals(activity.getString(R.string.adoset_action_open), action.getText().toString());

        // From the off state, the action button starts the setup screen.
        action.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AdolescentSetupActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void setupAsksForFourDigitsThenHandsThePasscodeToConfirm() {
        AdolescentSetupActivity activity = Robolectric.buildActivity(AdolescentSetupActivity.class).setup().get();
        VerificationCodeView input = activity.findViewById(R.id.verificationCodeInput);
        Button next = activity.findViewById(R.id.button);

        // Two of the four digits leave Next disabled.
        type(input, "12");
        assertFalse(next.isEnabled());

        // Four digits enable Next.
        type(input, "1234");
        assertTrue(next.isEnabled());
        next.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AdolescentConfirmActivity.class.getName(), started.getComponent().getClassName());
        // The passcode travels in the passcode extra, for the confirm screen to compare against.
        assertEquals("1234", started.getStringExtra("passcode"));
    }

    @Test
    public void logoutLockRefusesAWrongPasscodeAndTurnsTheModeOffWithTheRightOne() {
        AdolescentScheduler scheduler = AdolescentScheduler.getInstance();
        // Lock switched on and 1234 stored, so isLockEnabled starts out true.
        scheduler.setTimeLockSwitch(app, true);
        scheduler.saveConfig(app, "1234");

        // createLogoutIntent opens the lock screen in its role of leaving the mode.
        ActivityController<AdolescentLockActivity> controller = Robolectric.buildActivity(
                AdolescentLockActivity.class, AdolescentLockActivity.createLogoutIntent(app)).setup();
        AdolescentLockActivity activity = controller.get();
        VerificationCodeView input = activity.findViewById(R.id.verificationCodeInput);

        // There is no button click here: the lock screen checks the code as soon as four digits
        // are typed, so 1111 shows the error toast at once.
        type(input, "1111");
        assertEquals(activity.getString(R.string.adoset_setup_error_tip3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A wrong code leaves the lock on.
        assertTrue(scheduler.isLockEnabled());

        input.clearInputContent();
        type(input, "1234");
        // The right code finishes the screen immediately, with result code 102, and turns the lock
        // off.
        assertTrue(activity.isFinishing());
        assertEquals(102, Shadows.shadowOf(activity).getResultCode());
        assertFalse(scheduler.isLockEnabled());
    }
}
