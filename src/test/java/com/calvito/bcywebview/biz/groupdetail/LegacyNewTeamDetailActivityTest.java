/*
 * Tests the team page against a local server that answers the group detail and post-list paths,
 * recording each decoded post-list form. Both tests use the same canned team 7, with two threads
 * and the viewer marked as a member. The first opens the page with "valueone" 7 and "valuefour"
 * "0" and expects threads asked newest first, type=create. It checks the thread order and the
 * membership button. The second opens the web-link screen with a link whose path ends in 7 and
 * expects gid=7 asked by likes, type=ding.
 */
package com.calvito.bcywebview.biz.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.webdetail.NewTeamDetail4WebSite;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.ForumThread;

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
 * The older team page, opened with the team id ("valueone") or by its web link: the team from the group detail
 * request above its threads, most liked first, or newest first when "valuefour" is "0".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyNewTeamDetailActivityTest {
    private LocalServer server;
    /**
     * One decoded post-list form per call, added by the server's thread.
     */
    private final List<String> threadPages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/group/detail")) {
                // is_member "true" is what makes the follow button read cancle_focus.
                return "{\"status\":1,\"data\":{\"group\":{\"gid\":\"7\",\"name\":\"Lineart club\",\"intro\":\"We ink\","
                        + "\"post_num\":\"2\",\"member_num\":\"3\",\"tags\":[{\"tag_name\":\"ink\"}]},"
                        + "\"is_member\":\"true\",\"admin\":{\"name\":\"Ann\"}}}";
            }
            if (path.equals("/api/group/listposts")) {
                threadPages.add(URLDecoder.decode(body, "UTF-8"));
                // Two threads, Ann's first, so their order in the list can be checked.
                return "{\"status\":1,\"data\":["
                        + "{\"post_id\":\"71\",\"gid\":\"7\",\"uname\":\"Ann\",\"plain\":\"First inks\",\"reply_count\":\"1\",\"ding_num\":\"4\"},"
                        + "{\"post_id\":\"72\",\"gid\":\"7\",\"uname\":\"Bo\",\"plain\":\"Brush pens\",\"reply_count\":\"0\",\"ding_num\":\"2\"}]}";
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheTeamAndItsThreads() throws Exception {
        // "valuefour" "0" selects newest first; the web-link test below sets no such extra and
        // gets type=ding.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTeamDetailActivity.class)
                .putExtra("valueone", "7").putExtra("valuefour", "0");
        NewTeamDetailActivity activity = Robolectric.buildActivity(NewTeamDetailActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();

        // Header and footer rows are subtracted, so 2 counts only the threads.
        LocalServer.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2
                && "Lineart club".equals(((TextView) activity.findViewById(R.id.tv_group_title)).getText().toString()));
        // With "valuefour" at "0" the first page is asked with type=create.
        assertTrue(threadPages.get(0), threadPages.get(0).contains("gid=7") && threadPages.get(0).contains("type=create")
                && threadPages.get(0).contains("p=1"));
        // Data items start right after the headers and keep the server's order.
        assertEquals("First inks", ((ForumThread) list.getAdapter().getItem(list.getHeaderViewsCount())).getPlain());
        assertEquals("Brush pens", ((ForumThread) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getPlain());
        // The membership in the detail reply turns the mark into its cancel-follow text.
        assertEquals(activity.getString(R.string.cancle_focus), ((TextView) activity.findViewById(R.id.tv_mark)).getText().toString());
    }

    @Test
    public void theWebLinkOpensTheTeamOfItsPath() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTeamDetail4WebSite.class)
                .setData(Uri.parse("https://community.example/group/list/7"));
        NewTeamDetail4WebSite activity = Robolectric.buildActivity(NewTeamDetail4WebSite.class, intent).setup().get();

        LocalServer.await(() -> !threadPages.isEmpty()
                && "Lineart club".equals(((TextView) activity.findViewById(R.id.tv_group_title)).getText().toString()));
        // The web link gives gid=7 from its path and the likes order, type=ding.
        assertTrue(threadPages.get(0), threadPages.get(0).contains("gid=7") && threadPages.get(0).contains("type=ding"));
    }
}
