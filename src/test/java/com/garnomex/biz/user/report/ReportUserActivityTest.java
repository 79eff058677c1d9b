package com.garnomex.biz.user.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioGroup;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.design.toast.MyToast;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report-a-user screen as the greeting list opens it (an intent with the user): a reason that
 * needs no description is sent to the user API on the local server, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ReportUserActivityTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sendsTheCheckedReasonForTheUserAndCloses() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the report's count.
            if (path.startsWith("/apiv2/user/denounce")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return "{\"status\":1,\"data\":\"ok\"}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The app's start passes its native-keyed encryptor; the key library is not on this machine.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);

        UserDetail user = new UserDetail();
        user.setUid("42");
        user.setUname("someone");
        Intent intent = new Intent(app, ReportUserActivity.class);
        intent.putExtra("user", user);
        ReportUserActivity activity = Robolectric.buildActivity(ReportUserActivity.class, intent).setup().get();

        // Nothing checked: the button sends nothing.
        activity.findViewById(R.id.report_button).performClick();
        assertTrue(requests.isEmpty());

        ((RadioGroup) activity.findViewById(R.id.rg_report)).check(R.id.rb_report_illegal);
        activity.findViewById(R.id.report_button).performClick();
        LocalServer.await(() -> activity.isFinishing());
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/apiv2/user/denounceUser "));
        assertTrue(request, request.contains("\"uid\":\"42\""));
        String type = app.getResources().getStringArray(R.array.user_report_type)[1];
        assertTrue(request, request.contains("\"type\":\"" + type + "\""));
        assertFalse(request, request.contains("\"reason\""));
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }
}
