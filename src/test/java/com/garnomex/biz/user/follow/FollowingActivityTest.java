package com.garnomex.biz.user.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The people a user follows as the user pages open them (FollowingActivity.start with the user's id and name): the
 * page of the pager asks the privacy setting first, then the first page of the list from the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FollowingActivityTest {
    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsThePeopleTheServerLists() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too (the signed-in user's detail among them):
            // only the page's privacy and list requests.
            if (path.startsWith("/apiv2/user/") && !path.equals("/apiv2/user/detail")) {
                paths.add(path);
            }
            String data = path.endsWith("/privacy/get") ? "{\"enable\":true}"
                    : "[{\"uid\":\"11\",\"uname\":\"Kiri\"},{\"uid\":\"12\",\"uname\":\"Mao\"}]";
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // What the application's start sets up for the avatars: the image pipeline. SoLoader reads
        // the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FollowingActivity.start(host, "1002", "Aya");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        FollowingActivity activity = Robolectric.buildActivity(FollowingActivity.class, intent).setup().get();
        waitFor(2);

        assertEquals(List.of("/apiv2/user/setting/privacy/get", "/apiv2/user/followlist"), paths.subList(0, 2));
        assertEquals(String.format(activity.getString(R.string.user_following), "Aya"),
                ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.user_follow_page_refresh_layout)).getRefreshableView();
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        TextView name = row.itemView.findViewById(R.id.user_name_tv);
        assertEquals("Mao", name.getText().toString());
    }

    private void waitFor(int count) throws InterruptedException {
        LocalServer.await(() -> paths.size() >= count);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("requests: " + paths, paths.size() >= count);
    }
}
