/*
 * Opens the followed-groups screen with the app, the KV store and BCYCaller initialised. It runs
 * against a LocalServer that answers /apiv2/group/userGroups with one group and records the
 * decoded body, and gives every other path a success with null data. The test polls the main
 * looper until the list holds a row, then checks the paging fields sent and the group's name in
 * the first row.
 */
package com.calvito.bcywebview.biz.main.group.focused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The followed-groups screen: it asks the local server for the first page of the user's groups
 * and lists each group under its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FocusedGroupActivityTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheFollowedGroups() throws Exception {
        server = LocalServer.start((path, body) -> {
            String answer = "{\"status\":1,\"data\":null}";
            if (path.equals("/apiv2/group/userGroups")) {
                requests.add(URLDecoder.decode(body, "UTF-8"));
                answer = "{\"status\":1,\"data\":[{\"gid\":\"5\",\"name\":\"Cosplay talk\",\"post_num\":\"3\"}]}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        FocusedGroupActivity activity = Robolectric.buildActivity(FocusedGroupActivity.class,
                new Intent(app, FocusedGroupActivity.class)).setup().get();
        RecyclerView list = null;
        // Polls for at most five seconds. Each pass sleeps 20 ms, runs the main looper's queued
        // tasks so that posted results reach the view, and looks the list up again because the
        // refresh view may not exist yet.
        long deadline = System.currentTimeMillis() + 5000;
        while ((list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            SmartRefreshRecycleView refresh = activity.findViewById(R.id.pull_to_refresh_view);
            list = refresh == null ? null : refresh.getRefreshableView();
        }

        // The decoded body carries the paging fields as quoted key-value pairs, so page 1 with a
        // limit of 20 appears as "p":"1" and "limit":"20".
        assertTrue(requests.get(0), requests.get(0).contains("\"p\":\"1\"") && requests.get(0).contains("\"limit\":\"20\""));
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns a holder only after layout, which is why the
        // measure and layout calls come first.
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.group_new_item_title_one);
        assertEquals("Cosplay talk", title.getText().toString());
    }
}
