/*
 * One test walks from the followed-works screen to the hot-works screen against an in-process
 * server that answers three paths, and it records the decoded body of the save call. Rows are read
 * through rows, which unwraps a header adapter, and through name, which builds a fresh row view to
 * read its title. The close is awaited while the main looper is idled in 200 ms steps, so any
 * posted close can run while the test polls.
 */
package com.calvito.bcywebview.biz.acgwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older followed-works screens: one's followed works are listed, and its button opens the hot works, where a
 * tapped work turns followed and the save sends that change and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AcgWorkActivityTest {

    /**
     * List views with headers wrap the adapter in a HeaderViewListAdapter; unwrapping makes index
     * 0 the first work rather than a header.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds a new row view, not a recycled one, so it shows the current state of that item.
     */
    private static String name(ListView list, int index) {
        return ((TextView) rows(list).getView(index, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsMyWorksAndSavesAFollowFromTheHotWorks() throws Exception {
        List<String> saved = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/api/user/getUserAcg":
                    // Only page 1 holds a work; any other page is empty, so the count stays at 1
                    // however many pages are asked for.
                    return URLDecoder.decode(body, "UTF-8").contains("p=1")
                            ? "{\"status\":1,\"data\":[{\"id\":\"11\",\"real_name\":\"Mine One\"}]}" : "{\"status\":1,\"data\":[]}";
                case "/api/hot/getHotAcg":
                    // Hot A starts unfollowed and Hot B followed, so tapping Hot A is the only
                    // change.
                    return "{\"status\":1,\"data\":[{\"id\":\"21\",\"real_name\":\"Hot A\",\"wf_status\":false},"
                            + "{\"id\":\"22\",\"real_name\":\"Hot B\",\"wf_status\":true}]}";
                case "/api/save/getSaveAcg":
                    saved.add(URLDecoder.decode(body, "UTF-8"));
                    return "{\"status\":1}";
                default:
                    return null;
            }
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            // The rows' covers are drawee views: the image pipeline the application's start sets up.
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(RuntimeEnvironment.getApplication());
            // Signed in as 42, the same uid the screen is given, and the title shown is the one
            // for one's own list.
            LocalServer.signIn(42);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineAcgActivity.class).putExtra("uid", "42");
            MineAcgActivity mine = Robolectric.buildActivity(MineAcgActivity.class, intent).setup().get();
            ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_lv)).getRefreshableView();
            LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 1);
            assertEquals("Mine One", name(list, 0));
            assertEquals(mine.getString(R.string.myorderacg),
                    ((TextView) mine.findViewById(R.id.base_action_bar_title)).getText().toString());

            mine.findViewById(R.id.tv_go_hotacg).performClick();
            Intent hotIntent = shadowOf(mine).getNextStartedActivity();
            assertEquals(HotAcgActivity.class.getName(), hotIntent.getComponent().getClassName());
            HotAcgActivity hot = Robolectric.buildActivity(HotAcgActivity.class, hotIntent).setup().get();
            ListView hotList = hot.findViewById(R.id.lv);
            LocalServer.await(() -> rows(hotList) != null && rows(hotList).getCount() == 2);
            assertEquals("Hot A", name(hotList, 0));
            TextView follow = rows(hotList).getView(0, null, hotList).findViewById(R.id.tv_follow);
            assertEquals(hot.getString(R.string.follow), follow.getText().toString());

            // performItemClick takes a list position, which counts headers, so the first data row
            // sits at the header count.
            int first = hotList.getHeaderViewsCount();
            hotList.performItemClick(hotList, first, first);
            // The row is rebuilt after the tap, so the label must come from the item's new state.
            follow = rows(hotList).getView(0, null, hotList).findViewById(R.id.tv_follow);
            assertEquals(hot.getString(R.string.followed), follow.getText().toString());

            hot.findViewById(R.id.base_action_bar_home_text_item).performClick();
            LocalServer.await(() -> !saved.isEmpty());
            // Only the change is sent, id 21 mapped to follow; Hot B, already followed, is left
            // out.
            assertTrue(saved.get(0), saved.get(0).contains("data={\"21\":\"follow\"}"));
            LocalServer.await(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return hot.isFinishing();
            });
            assertTrue(hot.isFinishing());
        }
    }
}
