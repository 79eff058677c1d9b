/*
 * Checks the auth-based login service end to end under Robolectric: a sign-in is started, the auth
 * response is handed straight to the entry activity, and the code exchange goes to a LocalServer
 * whose answer the test sets. The single test runs three sign-ins in order against the same login
 * object: a refused code, an accepted one, and an immediate retry that is refused without a
 * request. Callback results and the bodies of /oauth/ requests collect in thread-safe lists, and
 * waitFor lets background work finish before main-looper tasks run.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.dyauth.AoLoginServiceDyAuthImpl;
import com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AOBaseLoginType;
import com.bytedance.awemeopen.servicesapi.login.AccessTokenCallback;
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.garnomex.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Douyin sign-in through the host's AoLoginService (the SDK's douyin-auth base): Douyin's answer reaches the
 * entry activity, whose auth code is traded for a token at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DouYinAuthLoginTest {

    private LocalServer server;
    /**
     * Read by the server's handler thread and written by the test thread, hence volatile; one
     * answer serves every request until the test changes it.
     */
    private volatile String answer;
    /**
     * Bodies of /oauth/ requests in order; copy-on-write lists let the server and callback threads
     * append while the test reads.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * One entry per callback: "ok <token> <openId>" on success, the error string as given on
     * failure.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * Client key and secret are fixed so the test can find client_key=key-1 in the exchange body.
     */
    private final AoLoginServiceDyAuthImpl login = new AoLoginServiceDyAuthImpl() {
        @Override public String getClientKey() { return "key-1"; }
        @Override public String getClientSecret() { return "secret-1"; }
    };

    @Before
    public void setUp() throws Exception {
        // The handler receives each request's path and body and its return value, the current
        // answer, is sent back.
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the sign-in's count.
            if (path.startsWith("/oauth/")) {
                bodies.add(body);
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @After
    public void tearDown() {
        // Only the server is closed here; the services registered in setUp stay registered.
        server.close();
    }

    @Test
    public void aRefusedCodeKeepsNothingAnAcceptedOneIsTradedForATokenAndAQuickRetryIsRefused() throws Exception {
        // the SDK allows a sign-in 20 s after boot or after the last success
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        // Twenty-one seconds clears the 20 s limit by one, so this first attempt goes ahead. Error
        // code 10008 and its description come back joined by a comma in the fail message, and no
        // token is stored.
        answer = "{\"data\":{\"error_code\":10008,\"description\":\"code expired\"}}";
        signInAndAnswer("code-old");
        waitFor(() -> !results.isEmpty());
        assertEquals("douyin auth login fail: 10008,code expired", results.get(0));
        assertNull(login.getAccessTokenResult());

        answer = "{\"data\":{\"error_code\":0,\"access_token\":\"tok-1\",\"open_id\":\"open-1\"}}";
        // The good code's exchange is bodies.get(1), since the refused one was index 0.
        AosDouYinEntryActivity entry = signInAndAnswer("code-9");
        waitFor(() -> results.size() > 1);
        assertTrue(bodies.get(1).contains("code=code-9"));
        assertTrue(bodies.get(1).contains("client_key=key-1"));
        assertEquals("ok tok-1 open-1", results.get(1));
        assertEquals("tok-1", login.getAccessTokenResult().getAccessToken());
        // After handing on the token the entry activity finishes itself.
        assertTrue(entry.isFinishing());

        // a new sign-in right after a success asks nothing
        signIn();
        // Checked right after signIn with no wait, so this refusal reaches the callback
        // synchronously; bodies staying at two shows no exchange was sent.
        assertEquals("douyin auth login fail: -103,the time is too short since the last successful request", results.get(2));
        assertEquals(2, bodies.size());
    }

    private void signIn() {
        // A new host activity for each sign-in; every sign-in here uses login type LIKE.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        login.login(host, AOBaseLoginType.AOLoginType_LIKE, new AccessTokenCallback() {
            @Override public void onSuccess(AoAccessTokenResult result) { results.add("ok " + result.getAccessToken() + " " + result.getOpenId()); }
            @Override public void onError(String error) { results.add(error); }
        });
    }

    /** No Douyin app here: the sign-in request goes nowhere, and Douyin's answer is handed to the entry activity. */
    private AosDouYinEntryActivity signInAndAnswer(String authCode) {
        signIn();
        // The entry activity is built directly and given a response that carries only the auth
        // code.
        AosDouYinEntryActivity entry = Robolectric.buildActivity(AosDouYinEntryActivity.class).setup().get();
        Authorization.Response response = new Authorization.Response();
        response.authCode = authCode;
        entry.a(response);
        return entry;
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is passed to LocalServer.await, then the main looper is idled so callbacks
        // posted to it run before the asserts.
        LocalServer.await(done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
