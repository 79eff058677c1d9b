/*
 * Builds each legacy account screen the way its caller does, through the screen's start helper
 * from a plain host or with a hand-made intent. Each test then types into the screen's fields and
 * clicks its send button. Screens read stored settings through SettingsInvocationHandler, so tests
 * that need a hint or area codes store a settings JSON and call refresh() before building the
 * screen. Results are read from the latest toast, and the send button's selected state shows
 * whether it is held back.
 */
package com.calvito.bcywebview.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.account.login.AuthPhoneActivity;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.account.setting.ChangePwdActivity;
import com.calvito.bcywebview.biz.account.setting.ResetPwdActivity;
import com.calvito.bcywebview.biz.account.setting.SwitchBindPhoneActivity;
import com.calvito.bcywebview.biz.account.setting.UserRelevanceActivity;
import com.calvito.bcywebview.biz.account.auth.AuthActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.commonbiz.verification.VerificationCodeView;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy account screens as their callers open them: binding a phone (as the report screen opens it),
 * the SMS-code step the binding screen opens, and the password reset and change steps. The account service
 * answers every request with a failure (there is no account server), which each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyAccountScreensTest {
    /**
     * Toast text each screen shows when its account request fails; tests compare the latest toast
     * against it.
     */
    private static final String REFUSED = "The account service is not available";
    /**
     * Plain activity standing in for the caller. Start helpers launch from it, and its shadow
     * yields the intents they start.
     */
    private Activity host;

    /**
     * App, KV and MyToast are set up, and the host built, before any test builds a screen.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts an empty settings object back and refreshes, so a hint or area-code list stored by one
     * test is not read by the next.
     */
    @After
    public void tearDown() {
        SharedPrefsStore.putString3("settings", "settings", "{}");
        SettingsInvocationHandler.refresh();
    }

    @Test
    public void bindPhoneShowsTheConfiguredHintAndAsksForACodeOnceTheTermsAreAccepted() {
        // The hint is nested under bcy_global_settings.bind_mobile_hint. refresh() makes the
        // stored value visible before the screen is built.
        SharedPrefsStore.putString3("settings", "settings",
                "{\"bcy_global_settings\":{\"bind_mobile_hint\":\"Bind a phone to go on\"}}");
        SettingsInvocationHandler.refresh();
        // The start helper only starts an intent on the host; the test takes that intent and
        // builds the screen from it.
        BindPhoneActivity.start(host, 10, false, "mobile_bind");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();

        assertEquals("Bind a phone to go on", ((TextView) activity.findViewById(R.id.bind_phone_warn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_iv_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_tv_skip).getVisibility());

        // The button is selected while a code cannot be asked for. It stays selected with a valid
        // number typed but the terms unchecked, and clears once the terms are checked.
        View sendCode = activity.findViewById(R.id.login_authcode);
        ((EditText) activity.findViewById(R.id.login_phone_num)).setText("13812345678");
        assertTrue(sendCode.isSelected());
        ((CheckBox) activity.findViewById(R.id.bind_cb_agree)).setChecked(true);
        assertFalse(sendCode.isSelected());

        // Clicking selects the button again while the request runs. After the looper drains, the
        // failure clears it, shows the refusal toast and leaves the screen open.
        sendCode.performClick();
        assertTrue(sendCode.isSelected());
        ShadowLooper.idleMainLooper();
        assertFalse(sendCode.isSelected());
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeStepShowsTheMaskedNumberAndClearsARefusedCode() {
        // Extras are set by hand: the area code, the number in valuetwo, and 60 in valuefive. With
        // 60 given, the countdown reads 59 once setup returns.
        Intent intent = new Intent(host, AuthPhoneActivity.class);
        intent.putExtra("key_area_code", "+86");
        intent.putExtra("valueone", 10);
        intent.putExtra("valuetwo", "13812345678");
        intent.putExtra("valuethree", false);
        intent.putExtra("valuefour", false);
        intent.putExtra("valuefive", 60);
        AuthPhoneActivity activity = Robolectric.buildActivity(AuthPhoneActivity.class, intent).setup().get();

        // The number is masked to its first three and last three digits behind the area code, so
        // 13812345678 becomes +86138*****678.
        assertEquals(activity.getString(R.string.auth_code_has_send, "+86138*****678"),
                ((TextView) activity.findViewById(R.id.login_auth_send_num)).getText().toString());
        assertEquals(activity.getString(R.string.re_send_count_down, "59"),
                ((TextView) activity.findViewById(R.id.login_count_down)).getText().toString());

        VerificationCodeView code = activity.findViewById(R.id.verificationCodeInput);
        // Typing four digits submits the code with no button press. The failure shows the refusal
        // toast and empties the input.
        code.getEditText().setText("1234");
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getInputContent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordResetAsksForACodeAndChangeChecksThePassword() {
        // The reset screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        ResetPwdActivity.start(host, 1086);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        TextView sendCode = reset.findViewById(R.id.login_authcode);
        ((EditText) reset.findViewById(R.id.login_phone_num)).setText("13812345678");
        // On this screen a typed number alone leaves the button unselected, unlike the bind
        // screen.
        assertFalse(sendCode.isSelected());
        sendCode.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sendCode.isSelected());
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

        // The change screen takes the area code and number and shows them masked the same way as
        // the code step.
        ChangePwdActivity.start(host, "+86", "13812345678", null, 60, 1087);
        intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        assertEquals(change.getString(R.string.auth_code_has_send, "+86138*****678"),
                ((TextView) change.findViewById(R.id.phone_num_hint)).getText().toString());
        EditText password = change.findViewById(R.id.et_pwd_typein);
        // A five-character password draws the under-six toast instead of the refusal.
        password.setText("12345");
        change.findViewById(R.id.login_authcode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(change.getString(R.string.unvalid_pwd_less_6), ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.type_img_captcha_short)).setText("1234");
        password.setText("secret123");
        change.findViewById(R.id.login_authcode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void phoneSwitchTakesTheSettingsAreaCodesAndAsksForACodeOnceBothNumbersAreValid() {
        // Area codes come from bcy_country_code_settings, grouped by letter. The new-number editor
        // exposes group B with its one +55 entry.
        SharedPrefsStore.putString3("settings", "settings",
                "{\"bcy_country_code_settings\":{\"data\":{\"B\":[{\"code\":\"+55\",\"name\":\"Brazil\"}]}}}");
        SettingsInvocationHandler.refresh();
        SwitchBindPhoneActivity activity = Robolectric.buildActivity(SwitchBindPhoneActivity.class).setup().get();
        PhoneNumberEditor oldPhone = activity.findViewById(R.id.old_phone_num);
        PhoneNumberEditor newPhone = activity.findViewById(R.id.new_phone_num);
        assertEquals("+55", newPhone.getAreaCodes().get("B").get(0).getCode());

        View sendCode = activity.findViewById(R.id.login_authcode);
        // The button stays selected until both editors hold a number; filling only the old one is
        // not enough.
        assertTrue(sendCode.isSelected());
        ((EditText) oldPhone.findViewById(R.id.login_phone_num)).setText("13812345678");
        assertTrue(sendCode.isSelected());
        ((EditText) newPhone.findViewById(R.id.login_phone_num)).setText("13987654321");
        assertFalse(sendCode.isSelected());

        sendCode.performClick();
        assertTrue(sendCode.isSelected());
        ShadowLooper.idleMainLooper();
        assertFalse(sendCode.isSelected());
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountLinksShowTheServersLinksBindAnUnboundPlatformAndSendThePasswordCodeToTheBoundPhone() throws Exception {
        // Only the relevance path gets an answer. It holds a bound qq link, an unbound weibo link,
        // and a bound mobile whose full number the screen shows unmasked.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/token/relevance")
                ? "{\"status\":1,\"data\":{\"qq\":{\"name\":\"Penguin\",\"bind\":true},\"weibo\":{\"name\":\"\",\"bind\":false},"
                + "\"mobile\":{\"name\":\"13812345678\",\"bind\":true}}}"
                : null)) {
            // Sign-in precedes building the screen, which asks for the links as it starts; the
            // test then waits for the qq row to fill.
            LocalServer.signIn(7);
            UserRelevanceActivity activity = Robolectric.buildActivity(UserRelevanceActivity.class).setup().get();
            TextView qq = activity.findViewById(R.id.tv_qq);
            LocalServer.await(() -> "Penguin".contentEquals(qq.getText()));
            assertEquals("Penguin", qq.getText().toString());
            assertEquals(activity.getString(R.string.click_to_bind), ((TextView) activity.findViewById(R.id.tv_weibo)).getText().toString());
            assertEquals("13812345678", ((TextView) activity.findViewById(R.id.tv_phone_num)).getText().toString());

            // Tapping the unbound weibo row starts AuthActivity for a result with request code
            // 343.
            activity.findViewById(R.id.rl_bindweibo).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult auth = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());
            assertEquals(343, auth.requestCode);

            // Changing the password first asks for confirmation in a dialog naming the bound phone
            // from the server's answer. Confirming sends the code request, which fails with the
            // refusal toast.
            activity.findViewById(R.id.rl_changepwd).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(String.format(activity.getString(R.string.will_send_code), "13812345678"),
                    Shadows.shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        }
    }
}
