package com.calvito.bcywebview.biz.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older block list (package biz.Setting): each time it shows, it asks for the signed-in user's blocked users
 * with the user's token and lists their names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OlderBlockListActivityTest {
    private LocalServer server;
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/user/setting/block/list")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":[{\"uid\":\"5\",\"uname\":\"Troll\"},{\"uid\":\"6\",\"uname\":\"Spammer\"}]}";
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void listsTheBlockedUsers() throws Exception {
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);

        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Spammer", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertTrue(sent.get(0), sent.get(0).contains("session_key"));
    }
}
