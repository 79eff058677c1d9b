/*
 * Opens the stats screen the way a caller does, through UserStatsActivity.start on a host
 * activity. It checks that a single stats request fills a RecyclerView with a header, stat tiles
 * and a footer. The server handler answers only paths under /apiv2/user/stats and records each
 * one. App, KV, Fresco and BCYCaller are set up before the activity is built. Items are created
 * and bound straight through the adapter, so no layout pass is needed.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stats page as the mine/statistics link opens it: the stats from the server on this machine fill its list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserStatsActivityTest {
    /**
     * Started inside the test and closed in tearDown, even when an assertion fails.
     */
    private LocalServer server;
    /**
     * Stats paths requested, in order.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheStatsThatTheServerSends() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/user/stats")) {
                return null;
            }
            paths.add(path);
            // A user block plus two stats: likes with count 37 at 80 percent, and fans with count
            // 5 at 20 percent.
            return "{\"status\":1,\"data\":{\"user\":{\"uid\":42,\"uname\":\"Aya\",\"join_days\":12},"
                    + "\"like\":{\"count\":37,\"percent\":\"80\"},\"fan\":{\"count\":5,\"percent\":\"20\"}}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Points the native library directory at the JVM temp folder before Fresco.initialize
        // runs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds and launches the intent; the host's next started activity hands it back, so
        // the screen gets exactly what start put in.
        UserStatsActivity.start(host);
        UserStatsActivity activity = Robolectric.buildActivity(UserStatsActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle);
        // Waits for at least four items; the exact count is checked below.
        LocalServer.await(() -> list.getAdapter().getItemCount() >= 4);

        // Exactly one stats request was made.
        assertEquals(List.of("/apiv2/user/stats"), paths);
        // The header, a tile for each stat the server sent (likes first), the QR footer.
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(4, adapter.getItemCount());
        // Position 0 is created and bound directly, without laying out the list.
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        assertEquals("Aya", ((TextView) header.itemView.findViewById(R.id.stats_uname)).getText().toString());
        RecyclerView.ViewHolder tile = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(tile, 1);
        // Position 1 is the likes tile: its name is total_get_zannum and its number is 37.
        assertEquals(activity.getString(R.string.total_get_zannum),
                ((TextView) tile.itemView.findViewById(R.id.statistics_brick_name)).getText().toString());
        assertEquals("37", ((TextView) tile.itemView.findViewById(R.id.statistics_brick_num)).getText().toString());
        // The tile has a background drawable.
        assertTrue(tile.itemView.getBackground() != null);
    }
}
