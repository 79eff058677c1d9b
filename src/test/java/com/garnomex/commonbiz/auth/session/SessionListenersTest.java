/*
 * Exercises login, session expiry and web logout with the test acting as the EventBus subscriber
 * and a LocalServer acting as the app's server. setUp starts the server and registers this
 * instance on the default bus; tearDown undoes both, because the bus is process-wide. The tests
 * record bus events and login request bodies into lists and then assert on the session, on the
 * events, and on the toast or screens that were started.
 */
package com.garnomex.commonbiz.auth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.model.AuthMarker;
import com.garnomex.commonbiz.net.BanRecommendHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login state changes as the app's session listeners see them: a login (as the login screens call it) fills the
 * session and is announced on the event bus; an answer that reports an expired session signs the user out, tells the
 * app's session listener (a toast and the main screen) and announces the logout; a web page's logout hands the user
 * to the login screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SessionListenersTest {
    /**
     * Filled by the subscriber methods, which may run on a background thread, so the list is safe
     * to read from the test thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Filled on the server's thread with the raw bodies of login requests.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set by each login test before the request goes out, and read on the server's thread, hence
     * volatile.
     */
    private volatile String loginAnswer;
    private LocalServer server;

    @Subscribe
    public void onLogin(AuthCredential event) {
        events.add(event);
    }

    @Subscribe
    public void onLogout(AuthMarker event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Login requests get loginAnswer; banrec always answers status 100, which the expiry test
        // relies on; every other path gets null.
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/user/login")) {
                requests.add(body);
                return loginAnswer;
            }
            if (path.equals("/apiv2/item/banrec")) {
                return "{\"status\":100,\"message\":\"expired\",\"data\":null}";
            }
            return null;
        });
        // Each test starts signed out, so an empty uid afterwards means that no login was stored.
        SessionManager.getInstance().getUserSession().setBcyUid("");
        // Registers after the server starts, so no event is missed once a test begins.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The bus is shared by the whole process, so without this, later tests would still deliver
        // events to this instance.
        EventBus.getDefault().unregister(this);
        server.close();
    }

    @Test
    public void loginFillsTheSessionAndIsAnnounced() throws Exception {
        // Status 1 with user data: user_id and user_name should land in the session.
        loginAnswer = "{\"status\":1,\"data\":{\"user_id\":\"77\",\"user_name\":\"Ann\",\"avatar\":\"http://127.0.0.1/a.png\"}}";
        LoginUserInfo[] loaded = new LoginUserInfo[1];
        // The arguments carry the session token, the login type, a flag and the bd token; the
        // credential checks below map the first and last of these.
        SessionManager.getInstance().loginToBcy("session-77", "reset_password", true, "bd-77", callback(loaded));
        // The user info callback and the bus event arrive separately and asynchronously, so the
        // test waits for both.
        LocalServer.await(() -> loaded[0] != null && !events.isEmpty());

        // The session token must appear in the posted login body.
        assertTrue(requests.toString(), requests.get(0).contains("session-77"));
        UserSession session = SessionManager.getInstance().getUserSession();
        assertEquals("77", session.getUid());
        assertEquals("Ann", session.getUserName());
        assertEquals("reset_password", session.getLoginType());
        AuthCredential credential = (AuthCredential) events.get(0);
        assertEquals("session-77", credential.getToken());
        // The bd token travels as the credential's token secret.
        assertEquals("bd-77", credential.getTokenSecret());
    }

    @Test
    public void aRefusedLoginLeavesTheSessionAndAnnouncesNothing() throws Exception {
        // Status 0 means refused: onComplete should run while onUserInfoLoaded should not.
        loginAnswer = "{\"status\":0,\"message\":\"refused\",\"data\":null}";
        boolean[] completed = new boolean[1];
        LoginUserInfo[] loaded = new LoginUserInfo[1];
        SessionManager.getInstance().loginToBcy("session-78", "phone", true, "bd-78", new UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(LoginUserInfo info) {
                loaded[0] = info;
            }

            @Override
            public void onComplete() {
                completed[0] = true;
            }
        });
        LocalServer.await(() -> completed[0]);
        // Waits for any late work after onComplete, so that the empty-event and empty-uid checks
        // cannot pass only because they ran too early.
        LocalServer.settle();

        assertTrue(completed[0]);
        assertEquals(null, loaded[0]);
        assertEquals("", SessionManager.getInstance().getUserSession().getUid());
        assertTrue(events.isEmpty());
    }

    @Test
    public void anExpiredSessionSignsOutAndTellsTheListener() throws Exception {
        // the network layer is built once a process: earlier tests may have built it without this start's interceptors
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BCYCaller.class, "sRetrofitCache")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BCYCaller.class, "sServiceCache")).clear();
        // A signed-in session must exist first, so that the expired answer has something to sign
        // out.
        LocalServer.signIn(42);
        // Any request that goes through the rebuilt network layer would do; banrec is used because
        // the server answers it with the expired status, and the test checks only side effects,
        // not the callbacks.
        BanRecommendHelper.banRecommendUser2(BanRecommendHelper.USER, 5, new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
            }

            @Override
            public void onDataError(BCYNetError error) {
            }
        });
        // The logout marker on the bus is the signal that the expiry was handled.
        LocalServer.await(() -> !events.isEmpty());
        LocalServer.settle();

        assertTrue(events.get(0) instanceof AuthMarker);
        assertEquals("", SessionManager.getInstance().getUserSession().getUid());
        assertEquals("登录态已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The session listener starts the main screen from the application context, so the started
        // intent is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aWebPagesLogoutHandsTheUserToTheLoginScreens() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs as a web page's logout would, with the page as the context that gets finished.
        SessionManager.getInstance().resetLoginStates(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the login screen over the main screen
        List<String> started = new ArrayList<>();
        // Drains every intent the page started, in order, until none is left.
        for (Intent intent; (intent = shadowOf(page).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(2, started.size());
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()) && started.contains(QuickLoginActivity.class.getName()));
        assertTrue(page.isFinishing());
    }

    /**
     * Records only the loaded info and ignores completion; the success test waits on the loaded
     * info together with the bus event.
     */
    private static UserInfoCallback callback(LoginUserInfo[] loaded) {
        return new UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(LoginUserInfo info) {
                loaded[0] = info;
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
