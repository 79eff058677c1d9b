/*
 * Opens ChangePwdActivity and ResetPwdActivity through their start methods from a plain host
 * activity, takes the intent from the host's started-for-result record and builds each screen with
 * it. No LocalServer runs here, so every code or password request fails and the screen shows the
 * refusal toast. The tests read the send button's selected state: it is set while input is invalid
 * or while a request is out, and cleared once the request has failed.
 */
package com.garnomex.biz.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.design.toast.MyToast;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The password screens as the user service opens them (goChangePwdForResult, goResetPwdForResult): the
 * code sent to a masked number, the password rules, and a request the account service refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PasswordScreensTest {
    /**
     * The activity each start method launches from; its shadow records the started intent.
     */
    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // App, KV and MyToast are set up before any screen is built; toasts are read back through
        // ShadowToast.
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void changePasswordChecksThePasswordAndKeepsTheScreenWhenRefused() {
        // Request code 1087. The hint masks the number: "+86" with "13812345678" shows as
        // "+86138*****678", keeping the first three and last three digits around five stars.
        ChangePwdActivity.start(host, "+86", "13812345678", null, 60, 1087);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();

        TextView hint = activity.findViewById(R.id.phone_num_hint);
        assertEquals(activity.getString(R.string.auth_code_has_send, "+86138*****678"), hint.getText().toString());

        EditText password = activity.findViewById(R.id.et_pwd_typein);
        password.setText("12345");
        activity.findViewById(R.id.login_authcode).performClick();
        ShadowLooper.idleMainLooper();
        // A five-character password is refused with the less-than-six toast once the looper has
        // run the click's work.
        assertEquals(activity.getString(R.string.unvalid_pwd_less_6), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.type_img_captcha_short)).setText("1234");
        password.setText("secret123");
        activity.findViewById(R.id.login_authcode).performClick();
        // With a four-character code and a nine-character password, the click sends a request, and
        // the button stays selected while it is out.
        assertTrue(activity.findViewById(R.id.login_authcode).isSelected());
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.login_authcode).isSelected());
        // The refused request clears the button and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetPasswordAsksForACodeOnlyForAValidNumber() throws Exception {
        // Request code 1086.
        ResetPwdActivity.start(host, 1086);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        TextView sendCode = activity.findViewById(R.id.login_authcode);
        EditText phone = activity.findViewById(R.id.login_phone_num);

        phone.setText("1381234567");
        // Ten digits keep the button selected; the eleventh digit clears it.
        assertTrue(sendCode.isSelected());
        phone.setText("13812345678");
        assertFalse(sendCode.isSelected());

        sendCode.performClick();
        // Selected again as soon as the request is sent, until it fails.
        assertTrue(sendCode.isSelected());
        // the code request goes to the account server, which is not there
        LocalServer.await(() -> !sendCode.isSelected());
        assertFalse(sendCode.isSelected());
        assertEquals("The account service is not available", ShadowToast.getTextOfLatestToast());
    }
}
