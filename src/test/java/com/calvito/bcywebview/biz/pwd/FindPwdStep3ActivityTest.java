/*
 * Each test gets a local server started in setUp and closed in tearDown. Its handler keeps every
 * resetPassword body in resets and the latest decoded body of each /api/account/ path in sent. It
 * answers the code check with tokens t1 and a1. The first two tests build the last step straight
 * from a PwdToken. The last two start from the first recovery screen: the phone route goes through
 * the code step to the last step, and the mail route opens the web screen.
 */
package com.calvito.bcywebview.biz.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.google.gson.Gson;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.PwdToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The last password-recovery step, started as the code step starts it (the "pwdtoken" extra): the new password
 * typed twice goes with both tokens to a server on this machine and the screen closes once it is taken; two
 * entries that differ are refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FindPwdStep3ActivityTest {

    private LocalServer server;
    /**
     * Every reset body, in arrival order, so the count can show that exactly one reset was sent.
     */
    private final List<String> resets = new CopyOnWriteArrayList<>();
    /**
     * Keyed by path, so a second request to the same path replaces the first body.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/account/resetPassword")) {
                resets.add(URLDecoder.decode(body, "UTF-8"));
            }
            if (path.startsWith("/api/account/")) {
                sent.put(path, URLDecoder.decode(body, "UTF-8"));
            }
            // The same t1 and a1 that start() puts in the extra, so both routes into the last step
            // carry equal tokens.
            if (path.equals("/api/account/checkFindPwdCode")) {
                return "{\"status\":1,\"data\":{\"token\":\"t1\",\"access_token\":\"a1\"}}";
            }
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds the last step with the "pwdtoken" extra, as the code step starts it; the token is
     * decoded from JSON with Gson.
     */
    private FindPwdStep3Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FindPwdStep3Activity.class);
        intent.putExtra("pwdtoken", new Gson().fromJson("{\"token\":\"t1\",\"access_token\":\"a1\"}", PwdToken.class));
        return Robolectric.buildActivity(FindPwdStep3Activity.class, intent).setup().get();
    }

    /**
     * The first entry goes in et_phone and the repeat in et_auth_code; tv_auth submits both.
     */
    private static void type(FindPwdStep3Activity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(password);
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(again);
        activity.findViewById(R.id.tv_auth).performClick();
    }

    @Test
    public void sendsTheNewPasswordWithBothTokensAndCloses() throws Exception {
        FindPwdStep3Activity activity = start();
        type(activity, "secret42", "secret42");

        // The reset goes through the local server, so the test waits for the screen to finish.
        LocalServer.await(activity::isFinishing);
        assertEquals(1, resets.size());
        // access_token is a1, so "token=t1" can only match the token field.
        assertTrue(resets.get(0), resets.get(0).contains("token=t1"));
        assertTrue(resets.get(0), resets.get(0).contains("access_token=a1"));
        assertTrue(resets.get(0), resets.get(0).contains("password=secret42"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.reset_pwd_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoEntriesThatDifferAreRefusedBeforeSending() throws Exception {
        FindPwdStep3Activity activity = start();
        type(activity, "secret42", "secret43");
        // The pause gives any request time to reach the server before resets is checked empty;
        // idleMainLooper then runs the posted toast.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.twice_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(resets.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recoveryByPhoneSendsTheCodeChecksItAndOpensTheNewPasswordStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first recovery screen needs no extras; from_phone starts the code step.
        FindPwdActivity first = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        first.findViewById(R.id.from_phone).performClick();
        Intent start = shadowOf(first).getNextStartedActivity();
        FindPwdStep2Activity activity = Robolectric.buildActivity(FindPwdStep2Activity.class, start).setup().get();

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        // view_code sends the typed number as "mobile" to sendFindPwdCode.
        activity.findViewById(R.id.view_code).performClick();
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText("1234");
        // Submitting the code is expected to get the tokens back, start the last step and finish
        // this screen.
        activity.findViewById(R.id.tv_auth).performClick();
        LocalServer.await(activity::isFinishing);

        // Read after the screen finished, so both account requests have been recorded.
        assertTrue(sent.get("/api/account/sendFindPwdCode").contains("mobile=13800138000"));
        assertTrue(sent.get("/api/account/checkFindPwdCode").contains("code=1234"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindPwdStep3Activity.class.getName(), next.getComponent().getClassName());
        // The token handed on is the one from the check answer: t1 and a1.
        PwdToken token = (PwdToken) next.getSerializableExtra("pwdtoken");
        assertEquals("t1", token.getToken());
        assertEquals("a1", token.getAccess_token());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoveryByMailOpensTheAppsWebScreen() {
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        activity.findViewById(R.id.from_email).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.garnomex.biz.web.activity.WebActivity.class.getName(), next.getComponent().getClassName());
        // The web screen's param_url is the app's forget_pwd string.
        assertEquals(activity.getString(R.string.forget_pwd), next.getStringExtra("param_url"));
    }
}
