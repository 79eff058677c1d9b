/*
 * Walks SMS-code sign-in from a plain Activity standing in as the Mine page. goLoginPage starts
 * QuickLoginActivity; the test fills the phone, ticks the terms, asks for a code and types it. A
 * LocalServer records the latest body per path and answers the code-login path with whatever
 * signInAnswer each test set. signInWithCode is shared by both tests and returns the login
 * activity for their own checks. tearDown logs out when someone is signed in and then closes the
 * server.
 */
package com.garnomex.biz.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.payment.coin.mine.MyCoinActivity;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.verification.VerificationCodeView;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signing in from the login screen that Mine's "Log in" opens, as a person does: a phone number, the terms ticked,
 * "Get verification code", the code. The account SDK stand-in asks the server for the code and the sign-in; once the
 * server accepts, the app is signed in and the wallet (behind the login checkpoint) opens and loads the balance from
 * the server; a code the server refuses shows its message and signs no one in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class QuickLoginActivityTest {
    /**
     * Keyed by path, so a path that is requested twice keeps only its latest body.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    /**
     * Each test sets this before calling signInWithCode, and the handler returns it for
     * /account/sms/login.
     */
    private volatile String signInAnswer;
    private LocalServer server;
    private Activity mine;

    @Before
    public void setUp() throws Exception {
        // The balance reply carries 120 coins and 30 tickets; the wallet test expects their sum.
        server = LocalServer.start((path, body) -> {
            requests.put(path, body);
            switch (path) {
                case "/account/sms/send":
                    return "{\"status\":1,\"data\":{\"countdown\":60}}";
                case "/account/sms/login":
                    return signInAnswer;
                case "/apiv2/user/login":
                    return "{\"status\":1,\"data\":{\"user_id\":\"77\",\"user_name\":\"Ann\"}}";
                case "/app/user/virtual_account/balance":
                    return "{\"status\":1,\"data\":{\"avail_coin_sum\":120,\"avail_ticket_sum\":30}}";
                default:
                    return null;
            }
        });
        // Activities it starts are recorded on its shadow, and later reads of that shadow return
        // them.
        mine = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Starts true when nobody is signed in, so the logout is skipped. Both callbacks set it,
        // so either outcome ends the wait.
        boolean[] done = {!SessionManager.getInstance().isLogin()};
        if (!done[0]) {
            SessionManager.getInstance().logout(new SessionCallback() {
                @Override
                public void onRequest() {
                    done[0] = true;
                }

                @Override
                public void onFailure() {
                    done[0] = true;
                }
            });
            LocalServer.await(() -> done[0]);
        }
        // The server is closed only after the logout wait.
        server.close();
    }

    /** Mine → Log in: the phone, the terms, "Get verification code", then the code on the page that comes up. */
    private QuickLoginActivity signInWithCode(String code) throws Exception {
        CMC.getService(IAccountService.class).goLoginPage(mine, "mine");
        LocalServer.settle();
        Intent login = shadowOf(mine).getNextStartedActivity();
        // Confirms the login entry resolves to QuickLoginActivity before the activity is built
        // from that intent.
        assertEquals(QuickLoginActivity.class.getName(), login.getComponent().getClassName());
        QuickLoginActivity activity = Robolectric.buildActivity(QuickLoginActivity.class, login).setup().get();

        ((EditText) activity.findViewById(R.id.login_phone_num)).setText("13812345678");
        activity.findViewById(R.id.agree_check_box).performClick();
        activity.findViewById(R.id.auth_code_btn).performClick();
        // The code editor is looked up until it exists, which marks that the code request has been
        // answered.
        LocalServer.await(() -> activity.findViewById(R.id.verification_code_editor) != null);
        // The recorded body is the assertion message, so a failure shows what was sent.
        assertTrue(requests.get("/account/sms/send"), requests.get("/account/sms/send").contains("mobile=13812345678"));

        ((VerificationCodeView) activity.findViewById(R.id.verification_code_editor)).getEditText().setText(code);
        // Typing the code alone sends /account/sms/login; no button is pressed.
        LocalServer.await(() -> requests.containsKey("/account/sms/login"));
        LocalServer.settle();
        assertTrue(requests.get("/account/sms/login"), requests.get("/account/sms/login").contains("code=" + code));
        return activity;
    }

    @Test
    public void signsInWithACodeAndOpensTheWalletWithTheBalanceFromTheServer() throws Exception {
        // An accepted reply with numeric user_id 77 and session key sk-77.
        signInAnswer = "{\"status\":1,\"data\":{\"user_id\":77,\"session_key\":\"sk-77\",\"screen_name\":\"Ann\"}}";
        QuickLoginActivity activity = signInWithCode("123456");
        LocalServer.await(activity::isFinishing);

        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLogin());
        assertEquals("sk-77", session.getUserSession().getToken());
        // The same id 77 is checked both as a long and as the string uid.
        assertEquals(77, session.getUserSession().getTtuidLong());
        assertEquals("77", session.getUserSession().getUid());
        // The app-level login request must carry the session key from the SMS login reply.
        assertTrue(requests.get("/apiv2/user/login"), requests.get("/apiv2/user/login").contains("sk-77"));

        // the wallet is behind the login checkpoint: signed in, it opens at once
        assertTrue(CMC.dispatchDeepLink(mine, Uri.parse("bcyapp://bcy.net/mine/coin")));
        LocalServer.settle();
        Intent wallet = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyCoinActivity.class.getName(), wallet.getComponent().getClassName());
        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class, wallet).setup().get();
        TextView total = coins.findViewById(com.garnomex.biz.payment.R.id.tv_total_amount);
        // 150 is avail_coin_sum 120 plus avail_ticket_sum 30 from the balance reply.
        LocalServer.await(() -> "150".contentEquals(total.getText()));
        assertEquals("150", total.getText().toString());
        assertTrue(requests.containsKey("/app/user/virtual_account/balance"));
    }

    @Test
    public void aCodeTheServerRefusesShowsItsMessage() throws Exception {
        // A refusal carrying its own message, which the toast must show word for word.
        signInAnswer = "{\"status\":1105,\"message\":\"The code is wrong\"}";
        QuickLoginActivity activity = signInWithCode("654321");

        assertEquals("The code is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());
        // The absence of /apiv2/user/login shows the refusal stopped before the app-level login.
        assertFalse(requests.containsKey("/apiv2/user/login"));
    }
}
