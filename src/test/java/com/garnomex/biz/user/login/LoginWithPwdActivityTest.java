/*
 * Drives the password login screen under Robolectric with MMKV shadowed. One test checks that the
 * agreement line contains both the user agreement and the privacy policy strings. The other starts
 * a LocalServer whose handler answers by path and body, then submits the same phone and password
 * twice: first it gets a refusal, then an acceptance that signs in. It ends by logging out through
 * SessionManager.
 */
package com.garnomex.biz.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The password login as the quick login screen opens it (the login source as key_action_type):
 * the agreement line under the form names the user agreement and the privacy policy; a phone and password go to the
 * account server, whose refusal without a message shows the account service's, and whose acceptance signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LoginWithPwdActivityTest {

    @Test
    public void showsTheAgreementLine() throws Exception {
        // Both tests make the same start-up calls, App.onCreate then KV.init, before the activity
        // is built.
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        Intent intent = new Intent(app, LoginWithPwdActivity.class);
        intent.putExtra("key_action_type", "mine");
        LoginWithPwdActivity activity = Robolectric.buildActivity(LoginWithPwdActivity.class, intent).setup().get();
        // Runs the work queued on the main thread so the agreement text set during start-up is in
        // place before it is read.
        ShadowLooper.idleMainLooper();

        String agreement = ((TextView) activity.findViewById(R.id.login_user_agreement)).getText().toString();
        // Passing the full agreement text as the assertion message shows what the line held when
        // either string is missing.
        assertTrue(agreement, agreement.contains(activity.getString(com.garnomex.biz.base.R.string.bcy_user_agreement)));
        assertTrue(agreement, agreement.contains(activity.getString(com.garnomex.biz.base.R.string.bcy_user_privacy)));
    }

    @Test
    public void signsInWithAPhoneAndPasswordTheServerAccepts() throws Exception {
        // A one-element array lets the handler lambda read a reply that the test swaps at the
        // second attempt. The first reply is status 1009 with no message.
        String[] answer = {"{\"status\":1009}"};
        // The password-login path is answered only when the form body carries password=secret1.
        // /apiv2/user/login gets a fixed user 78. Every other path gets null.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/account/password/login")
                && body.contains("password=secret1") ? answer[0]
                : path.equals("/apiv2/user/login") ? "{\"status\":1,\"data\":{\"user_id\":\"78\"}}" : null)) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            Intent intent = new Intent(app, LoginWithPwdActivity.class).putExtra("key_action_type", "mine");
            LoginWithPwdActivity activity = Robolectric.buildActivity(LoginWithPwdActivity.class, intent).setup().get();
            ((EditText) activity.findViewById(R.id.login_phone_num)).setText("13812345678");
            ((EditText) activity.findViewById(R.id.login_pass_edt)).setText("secret1");
            // The agreement box is ticked before the login button is pressed.
            activity.findViewById(R.id.agree_check_box).performClick();

            activity.findViewById(R.id.tv_login).performClick();
            // The first attempt counts as done once tv_login is no longer selected.
            LocalServer.await(() -> !activity.findViewById(R.id.tv_login).isSelected());
            // A status 1009 refusal with no message of its own leads to the account service's
            // fixed text.
            assertEquals("The account service is not available", ShadowToast.getTextOfLatestToast());
            assertFalse(SessionManager.getInstance().isLogin());

            // The accepted reply gives user_id as the number 78, while the session's uid is
            // checked as the string "78".
            answer[0] = "{\"status\":1,\"data\":{\"user_id\":78,\"session_key\":\"sk-78\",\"mobile\":\"13812345678\"}}";
            activity.findViewById(R.id.tv_login).performClick();
            LocalServer.await(activity::isFinishing);
            assertTrue(SessionManager.getInstance().isLogin());
            assertEquals("sk-78", SessionManager.getInstance().getUserSession().getToken());
            assertEquals("78", SessionManager.getInstance().getUserSession().getUid());

            // Holds the logout result in an array so the anonymous callback can set it.
            boolean[] signedOut = {false};
            SessionManager.getInstance().logout(new SessionCallback() {
                @Override
                public void onRequest() {
                    signedOut[0] = true;
                }

                @Override
                public void onFailure() {
                }
            });
            // Only onRequest sets the flag, because onFailure is empty, so a failed logout never
            // ends this wait.
            LocalServer.await(() -> signedOut[0]);
            assertFalse(SessionManager.getInstance().isLogin());
        }
    }
}
