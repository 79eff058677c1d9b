/*
 * Drives the parental-control screens under Robolectric with MMKV shadowed. Robolectric does not
 * start the next activity, so each started intent is fed into the next buildActivity by hand. The
 * first test runs against a LocalServer that answers only the on and off requests, signs in user
 * 7, and walks from setting to setup to confirm. It then pauses and resumes the still-living entry
 * screen so it reads the mode again, and walks the close screen. The second test writes the mode
 * and passcode straight through AdolescentScheduler and checks the logout lock without any server.
 */
package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.adolescent.AdolescentScheduler;
import com.garnomex.commonbiz.verification.VerificationCodeView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The older parental-control screens as their entry leads through them: the setting page opens the setup, the setup
 * hands the code to the confirm screen, whose request (to the server on this machine) turns the mode on; with the mode
 * on, the same entry opens the close screen, and the logout lock takes only the stored code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OlderAdolescentScreensTest {
    /**
     * The application context that the intents and the stored mode, passcode and lock state are
     * built on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the whole code into the view's first child EditText in one step. In the lock test
     * this text change alone makes the screen check the code, so no button click follows.
     */
    private static void type(VerificationCodeView view, String text) {
        // Resets the view's own input state before the new text, since retries reuse the same view
        // (4321 then 1234).
        view.clearInputContent();
        ((EditText) view.getChildAt(0)).setText(text);
    }

    /**
     * Reads a TextView's text as a string, for the title and detail checks.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setupAndConfirmTurnTheModeOnThenCloseTurnsItOff() throws Exception {
        // The handler gives status 1 with the new mode for the on and off paths, and null for
        // every other path.
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.endsWith("/teenagermode/setstatuson")) {
                return "{\"status\":1,\"data\":{\"mode\":true}}";
            }
            return path.endsWith("/teenagermode/setstatusoff") ? "{\"status\":1,\"data\":{\"mode\":false}}" : null;
        })) {
            // Signs in user 7 before any screen is built.
            LocalServer.signIn(7);
            // The time-lock switch is stored as off before the entry screen reads its state.
            AdolescentScheduler.getInstance().setTimeLockSwitch(app, false);
            ActivityController<AdolescentSettingActivity> entry = Robolectric.buildActivity(
                    AdolescentSettingActivity.class, AdolescentSettingActivity.createIntent(app)).setup();
            AdolescentSettingActivity setting = entry.get();
            // With the mode off, the entry shows the "close" title and its action leads to the
            // setup screen.
            assertEquals(setting.getString(R.string.adoset_title_close), text(setting, R.id.tv_title));
            setting.findViewById(R.id.adolescent_action).performClick();
            // The intent the click recorded is the only link to the next screen; it is passed
            // unchanged into buildActivity.
            Intent toSetup = shadowOf(setting).getNextStartedActivity();
            assertEquals(AdolescentSetupActivity.class.getName(), toSetup.getComponent().getClassName());

            AdolescentSetupActivity setup = Robolectric.buildActivity(AdolescentSetupActivity.class, toSetup).setup().get();
            assertEquals(setup.getString(R.string.adoset_setup_setcode), text(setup, R.id.title));
            type(setup.findViewById(R.id.verificationCodeInput), "1234");
            setup.findViewById(R.id.button).performClick();
            Intent toConfirm = shadowOf(setup).getNextStartedActivity();
            // The setup screen hands the typed code to the confirm screen in the "passcode" extra.
            assertEquals("1234", toConfirm.getStringExtra("passcode"));

            AdolescentConfirmActivity confirm = Robolectric.buildActivity(AdolescentConfirmActivity.class, toConfirm)
                    .setup().get();
            VerificationCodeView input = confirm.findViewById(R.id.verificationCodeInput);
            // A code that differs from the one passed in (4321 against 1234) gives the
            // passcode-error toast, and the screen stays for a retry.
            type(input, "4321");
            confirm.findViewById(R.id.button).performClick();
            assertEquals(confirm.getString(R.string.adoset_setup_error_passcode), ShadowToast.getTextOfLatestToast());
            type(input, "1234");
            confirm.findViewById(R.id.button).performClick();
            // The on request is answered on the server's thread, so the test polls until the
            // screen finishes on the reply.
            LocalServer.await(confirm::isFinishing);
            // Result code 200 is set on success; after it, the stored passcode is the confirmed
            // 1234.
            assertEquals(200, shadowOf(confirm).getResultCode());
            assertEquals("1234", AdolescentScheduler.getPasscode(app));

            // Pausing and resuming makes the entry read the mode again, so it shows the "open"
            // title and its action now leads to the close screen.
            entry.pause().resume();
            assertEquals(setting.getString(R.string.adoset_title_open), text(setting, R.id.tv_title));
            setting.findViewById(R.id.adolescent_action).performClick();
            Intent toClose = shadowOf(setting).getNextStartedActivity();
            assertEquals(AdolescentCloseActivity.class.getName(), toClose.getComponent().getClassName());

            AdolescentCloseActivity close = Robolectric.buildActivity(AdolescentCloseActivity.class, toClose).setup().get();
            input = close.findViewById(R.id.verificationCodeInput);
            // A wrong code on the close screen shows error tip3; the stored 1234 sends the off
            // request.
            type(input, "1111");
            close.findViewById(R.id.button).performClick();
            assertEquals(close.getString(R.string.adoset_setup_error_tip3), ShadowToast.getTextOfLatestToast());
            type(input, "1234");
            close.findViewById(R.id.button).performClick();
            LocalServer.await(close::isFinishing);
            // Once the off reply is in, the mode reads off and the stored passcode is the empty
            // string.
            assertFalse(AdolescentScheduler.isAdolescentModeOpen());
            assertEquals("", AdolescentScheduler.getPasscode(app));
        }
    }

    @Test
    public void logoutLockTakesOnlyTheStoredPasscode() {
        // Mode and passcode are written straight to storage; no server is involved.
        AdolescentScheduler.setAdolescentMode(app, true);
        AdolescentScheduler.savePasscode(app, "1234");
        AdolescentLockActivity lock = Robolectric.buildActivity(AdolescentLockActivity.class,
                AdolescentLockActivity.createLogoutIntent(app)).setup().get();
        // The logout intent puts the logout action text in the detail view.
        assertEquals(lock.getString(R.string.adolescent_mode_action_logout), text(lock, R.id.detail));
        VerificationCodeView input = lock.findViewById(R.id.verificationCodeInput);

        // There is no button press here: typing a wrong code toasts tip3 and leaves the lock open.
        type(input, "1111");
        assertEquals(lock.getString(R.string.adoset_setup_error_tip3), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        type(input, "1234");
        assertTrue(lock.isFinishing());
        // The stored code finishes the lock with result 102 and clears the lock flag.
        assertEquals(102, shadowOf(lock).getResultCode());
        assertFalse(AdolescentScheduler.isLockActive());
    }
}
