package com.calvito.bcywebview.base.data.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.LoginUser;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.dao.UserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The stored login moves from the old database into KV, and its avatar comes from the user detail call (BCYUserApi) to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LoginDataTransporterTest {
    private LocalServer server;
    private final List<String> paths = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            // The app's other start-up requests (its own user detail among them, for a user an earlier test left
            // signed in) may reach this server too: only the transfer's detail request, which asks for the face of
            // the stored user with its token, counts.
            synchronized (paths) {
                if (path.startsWith("/apiv2/user/") && URLDecoder.decode(sent, "UTF-8").contains("\"face\":\"f\",\"session_key\":\"tok\"")) {
                    paths.add(path);
                }
            }
            return "{\"status\":1,\"data\":{\"avatar\":\"http://127.0.0.1/a.png\"}}";
        });
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void storedLoginMovesToKvOnceWithTheAvatarFromTheServer() throws Exception {
        LoginUser user = new LoginUser();
        user.setUid("42");
        user.setToken("tok");
        user.setUname("name");
        new UserDao(app).addUser(user);

        // The app's start, when it runs, found no stored login and set the done flag: cleared as before the first start.
        KV.defaultKV().put("login_user_transported", Boolean.FALSE);
        ShadowLooper.idleMainLooper();
        synchronized (paths) {
            paths.clear();
        }
        LoginDataTransporter.transportLoginData(app);
        KV stored = KV.withID("login_user");
        LocalServer.await(() -> stored.getString("avatar") != null);

        assertEquals("tok", stored.getString("token"));
        assertEquals("42", stored.getString("uid"));
        assertEquals("name", stored.getString("uname"));
        assertEquals("http://127.0.0.1/a.png", stored.getString("avatar"));
        assertTrue(KV.defaultKV().getBool("login_user_transported"));
        assertEquals(List.of("/apiv2/user/detail"), paths);

        // The done flag stops a second transfer: no second request.
        LoginDataTransporter.transportLoginData(app);
        ShadowLooper.idleMainLooper();
        assertEquals(1, paths.size());
    }
}
