/*
 * Starts the setting screen through its login-checked start with no setting, so the screen has to
 * fetch one. A local server records each /apiv2/user/setting/ request as its path, a space and the
 * URL-decoded body. It answers the fetch with "all" and the save with "saved". The test waits for
 * the marks to match the loaded value, taps the other row and checks the save request, the swapped
 * marks and the toast.
 */
package com.calvito.bcywebview.biz.privatemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The older private-message setting screen, started through its login-checked start (the app's
 * "login" handler, a signed-in user, no setting passed): it loads the setting from the local
 * server, shows who may send messages, and a tap on the other row saves it and shows the server's
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PrivateMessageSettingActivityTest {
    /**
     * Started in the test and closed after each run.
     */
    private LocalServer server;
    /**
     * A copy-on-write list, so the handler can add requests while the test reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void loadsAndSavesWhoMaySendMessages() throws Exception {
        // Any path that is neither get nor save gets null.
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/user/setting/")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            if (path.equals("/apiv2/user/setting/get")) {
                return "{\"status\":1,\"data\":{\"message\":{\"send\":\"all\"}}}";
            }
            return path.equals("/apiv2/user/setting/message/save") ? "{\"status\":1,\"data\":\"saved\"}" : null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // The handler must be registered and user 42 signed in before start, since start is
        // login-checked.
        PassManager.register("login", new LoginInterceptor());
        LocalServer.signIn(42);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing null for the setting makes the screen load it from the server.
        PrivateMessageSettingActivity.start(host, null);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        PrivateMessageSettingActivity activity = Robolectric.buildActivity(PrivateMessageSettingActivity.class, intent).setup().get();
        View followed = activity.findViewById(R.id.select_one_iv);
        View everyone = activity.findViewById(R.id.select_two_iv);
        // A loaded "send":"all" is expected to show the second mark and hide the first.
        waitUntil(() -> everyone.getVisibility() == View.VISIBLE);
        // The first recorded request is the fetch, with stype "message".
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/user/setting/get ")
                && requests.get(0).contains("\"stype\":\"message\""));
        assertEquals(View.GONE, followed.getVisibility());

        // Tapping the first row saves "follow", after which the marks swap.
        activity.findViewById(R.id.rl_select_one).performClick();
        waitUntil(() -> followed.getVisibility() == View.VISIBLE);
        // Exactly two requests, the fetch and the save, so saving does not reload the setting.
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/user/setting/message/save ")
                && requests.get(1).contains("\"status\":\"follow\""));
        assertEquals(View.GONE, everyone.getVisibility());
        // The toast shows the save answer's data string, not a local resource.
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Asserts the condition again after await, so the test fails at this point if await returned
     * while the condition still held false.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        LocalServer.await(condition);
        assertTrue(condition.getAsBoolean());
    }
}
