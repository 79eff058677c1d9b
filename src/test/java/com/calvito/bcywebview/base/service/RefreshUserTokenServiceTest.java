package com.calvito.bcywebview.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The token refresh service as the start screen starts it for a signed-in user: it posts the session
 * token to the refresh path of the local server that ttnet.server names, stores the token that comes back
 * and the time of the refresh, and refreshes at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RefreshUserTokenServiceTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String answer = "{\"message\":\"success\",\"data\":{\"session_key\":\"fresh\"}}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // the app's other background requests may reach this server too: only the refresh counts
            if (path.startsWith("/passport/")) {
                requests.add(path + " " + body);
            }
            return answer;
        });
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // the preference helper keeps its store across tests: start with no refresh stored
        SPHelper.putLong(app, "bcy_refreshtoken", 0);
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void runService() {
        Intent intent = new Intent(app, RefreshUserTokenService.class);
        Robolectric.buildIntentService(RefreshUserTokenService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void refreshesTheTokenOnceADay() {
        runService();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/passport/refresh_token/ "));
        assertTrue(requests.get(0), requests.get(0).contains("session_key=session"));
        assertEquals("fresh", SessionManager.getInstance().getUserSession().getTokenOld());
        assertTrue(SPHelper.getLong(app, "bcy_refreshtoken", 0) > 0);

        // a second start on the same day sends nothing
        runService();
        assertEquals(1, requests.size());
    }

    @Test
    public void aFailedRefreshIsRetriedAtTheNextStart() {
        answer = "not json";
        runService();
        assertEquals(0, SPHelper.getLong(app, "bcy_refreshtoken", 0));

        answer = "{\"message\":\"success\",\"data\":{\"session_key\":\"fresh\"}}";
        runService();
        assertEquals(2, requests.size());
        assertEquals("fresh", SessionManager.getInstance().getUserSession().getTokenOld());
    }
}
