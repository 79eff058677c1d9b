/*
 * Opens the rank screen once per type against one LocalServer and checks which path each type
 * calls and where the results land. open fills a Message with a rank name, sub type and date, and
 * passes it along with the type. The handler records every path ending in /rank or /novelRank with
 * its decoded body. It answers novelRank with two novels and the other rank paths with two users.
 * The recorded list grows by one entry per opened screen, so indices 0, 1 and 2 belong to types
 * 151, 152 and 153.
 */
package com.calvito.bcywebview.biz.main.newdiscover.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshHeaderGridView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.Message;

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
 * The older rank screen, opened with its type ("valueone") and the message naming the ranking ("valuetwo"): the
 * card rankings (151, 152) fill the grid from their own paths, the novel ranking (153) the list, each novel's work
 * first among its tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RankActivityTest {
    /**
     * The rank name becomes the title; the sub type and date are sent as type and date.
     */
    private static RankActivity open(int type) {
        Message message = new Message();
        message.getData().setRank_name("Weekly");
        message.getData().setSub_type("cos");
        message.getData().setDate("20240101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("valueone", type).putExtra("valuetwo", message);
        return Robolectric.buildActivity(RankActivity.class, intent).setup().get();
    }

    @Test
    public void showsEachRankingFromItsPath() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Other paths get null and are not recorded.
            if (!path.endsWith("/rank") && !path.endsWith("/novelRank")) {
                return null;
            }
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            // The first novel has a title, an author and a work name with no tags; the second has
            // only a title.
            return path.endsWith("/novelRank")
                    ? "{\"status\":1,\"data\":[{\"title\":\"Sea\",\"uname\":\"Ann\",\"work\":\"Tides\",\"post_tags\":[]},{\"title\":\"Sky\",\"post_tags\":[]}]}"
                    : "{\"status\":1,\"data\":[{\"uname\":\"Ann\"},{\"uname\":\"Bob\"}]}";
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            RankActivity cards = open(151);
            GridView grid = ((PullToRefreshHeaderGridView) cards.findViewById(R.id.grid_header_gridview_ptrhgv)).getRefreshableView();
            // A set adapter means the first page arrived.
            LocalServer.await(() -> grid.getAdapter() != null);
            assertEquals("Weekly", ((TextView) cards.findViewById(R.id.base_action_bar_title)).getText().toString());
            assertEquals(2, grid.getAdapter().getCount());
            // Type 151 calls /api/api/rank for page 1 with the message's sub type and date.
            assertTrue(sent.toString(), sent.get(0).startsWith("/api/api/rank?") && sent.get(0).contains("type=cos")
                    && sent.get(0).contains("date=20240101") && sent.get(0).contains("p=1"));

            RankActivity other = open(152);
            // Type 152 adds the second recorded request.
            LocalServer.await(() -> sent.size() == 2);
            // That request goes to /api/statistics/rank.
            assertTrue(sent.get(1), sent.get(1).startsWith("/api/statistics/rank?"));

            RankActivity novels = open(153);
            ListView list = ((PullToRefreshListView) novels.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
            LocalServer.await(() -> list.getAdapter() != null);
            assertTrue(sent.get(2), sent.get(2).startsWith("/api/novel/novelRank?"));
            // Measure and lay out the list so its rows exist as children for findViewById.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // findViewById returns the first matching view, which is in the first novel's row.
            assertEquals("Sea", ((TextView) list.findViewById(R.id.novel_title)).getText().toString());
            // With no tags, the tags line is just the work name.
            assertEquals("Tides", ((TextView) list.findViewById(R.id.novel_tags)).getText().toString());
            // Two novel rows once headers and footers are subtracted.
            assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        }
    }
}
