package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The intro editor, opened as the profile editor opens it (the current intro as "desc"): saving sends the trimmed
 * text to the user data update call on a server on this machine and hands it back as "intro".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ChangeIntroActivityTest {

    private LocalServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the profile's count.
            if (path.startsWith("/apiv2/user/data/")) {
                bodies.add(path + " " + body);
            }
            return "{\"status\":1,\"data\":\"ok\"}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // The app passes its native-keyed encryption; the key library is not on this machine.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void savedIntroIsSentAndHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeIntroActivity.class).putExtra("desc", "old intro");
        try (ActivityController<ChangeIntroActivity> controller = Robolectric.buildActivity(ChangeIntroActivity.class, intent).setup()) {
            ChangeIntroActivity activity = controller.get();
            EditText input = activity.findViewById(R.id.et_desc);
            assertEquals("old intro", input.getText().toString());

            input.setText("  new intro  ");
            activity.findViewById(R.id.tv_save).performClick();
            LocalServer.await(() -> activity.isFinishing());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("new intro", shadowOf(activity).getResultIntent().getStringExtra("intro"));

            String sent = bodies.get(0);
            assertTrue(sent, sent.startsWith("/apiv2/user/data/update data="));
            String data = URLDecoder.decode(sent.substring(sent.indexOf('=') + 1), "UTF-8");
            // The first test of the run to set up BCYCaller chooses its encryptor (plain or reversed text).
            JSONObject params = new JSONObject(data.startsWith("{") ? data : new StringBuilder(data).reverse().toString());
            assertEquals("new intro", params.getString("self_intro"));
            assertEquals("profile_update", params.getString("request_source"));
        }
    }
}
