/*
 * The handler keeps the switch in serverValue: each save body sets it, and every answer echoes it,
 * so the get call returns false until a save sends true. Only paths under /apiv2/user/setting/ are
 * recorded. The test initialises App, KV and the caller and opens the page through its start
 * method. It waits for the get request and checks the off image, then taps and waits for the save
 * and the on image.
 */
package com.garnomex.biz.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Q&A invitation setting, opened as the settings screen opens it: it shows the switch the server on this machine
 * holds (off), and a tap sends the opposite value and shows what the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class QnASettingActivityTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Marked volatile so a value written in the handler is seen by the answers built after it.
     */
    private volatile boolean serverValue = false;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheServerSwitchAndSendsTheOppositeOnTap() throws Exception {
        server = LocalServer.start((path, body) -> {
            String request = URLDecoder.decode(body, "UTF-8");
            if (path.endsWith("/invite/save")) {
                // A save body holding "value":true sets it, and any other save body clears it.
                serverValue = request.contains("\"value\":true");
            }
            // The app's own start-up requests may reach this server too: only the setting's count.
            if (path.startsWith("/apiv2/user/setting/")) {
                requests.add(path + " " + request);
            }
            // Every path, the get included, answers with the current value, so the page shows off
            // at first and on after the save.
            return "{\"status\":1,\"data\":{\"value\":" + serverValue + "}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        QnASettingActivity.start(settings);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        QnASettingActivity activity = Robolectric.buildActivity(QnASettingActivity.class, intent).setup().get();
        ImageView invitation = activity.findViewById(R.id.invitation_iv);

        waitFor(1);
        // The first recorded setting request has to be the get, and it has to carry the key
        // invite.
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/user/setting/group/invite/get "));
        assertTrue(requests.get(0), requests.get(0).contains("\"key\":\"invite\""));
        // switch_off matches the false held by serverValue when the page opens.
        assertEquals(R.drawable.switch_off, Shadows.shadowOf(invitation.getDrawable()).getCreatedFromResId());

        invitation.performClick();
        waitFor(2);
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/user/setting/group/invite/save "));
        // The tap sends the opposite of what was shown: off on screen becomes true in the save.
        assertTrue(requests.get(1), requests.get(1).contains("\"value\":true"));
        // The on image comes from the save's answer, which echoes true.
        assertEquals(R.drawable.switch_on, Shadows.shadowOf(invitation.getDrawable()).getCreatedFromResId());
    }

    /**
     * Count 1 waits for the get request, and count 2 for the save that follows the tap.
     */
    private void waitFor(int count) throws InterruptedException {
        LocalServer.await(() -> requests.size() >= count);
        // let the answer reach the main thread
        LocalServer.settle();
        // The count is asserted after the wait so that a count never reached fails and lists the
        // recorded requests.
        assertTrue("requests: " + requests, requests.size() >= count);
    }
}
