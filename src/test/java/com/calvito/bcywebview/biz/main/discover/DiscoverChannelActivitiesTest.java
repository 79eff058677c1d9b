/*
 * Checks three discover channel screens against one LocalServer. The server records every
 * /api/work/ or /api/coser/ request as its path plus the decoded body, answers getTopCoser with
 * two creators and answers every other recorded path with two works. Each test opens a screen
 * through open, which supplies the range and tab extras, waits for the list to hold both entries
 * and lays it out. The test then checks the first request sent and one row. A fourth test leaves
 * the range out and reads the argument the screen passes to its BestFragment.
 */
package com.calvito.bcywebview.biz.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.main.discover.cos.CosActivity;
import com.calvito.bcywebview.biz.main.discover.fragment.BestFragment;
import com.calvito.bcywebview.biz.main.discover.illust.IllustActivity;
import com.calvito.bcywebview.biz.main.discover.novel.NovelActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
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
 * The older discover channels (cos, illust, novel), opened on the tab their "valuethree" names: the newest works
 * and the top creators show what the server lists for the channel's kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DiscoverChannelActivitiesTest {
    private LocalServer server;
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/api/work/") && !path.startsWith("/api/coser/")) {
                return null;
            }
            // Recording the path together with the body lets one string carry both the endpoint,
            // checked by prefix, and the type field, checked by contains.
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            return path.endsWith("/getTopCoser") ? "{\"status\":1,\"data\":[{\"uname\":\"Ann\"},{\"uname\":\"Bob\"}]}"
                    : "{\"status\":1,\"data\":[{\"uname\":\"Ann\",\"title\":\"Sea\",\"post_tags\":[]},{\"uname\":\"Bob\",\"title\":\"Sky\",\"post_tags\":[]}]}";
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AbsListView open(Class<? extends Activity> screen, int tab, int listId) throws Exception {
        // valuetwo is "week" and valuethree is the tab; cos and novel use tab 1 for the works
        // grid, and illust uses tab 2 for the creator list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("valuetwo", "week").putExtra("valuethree", tab);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // listId is found again on each check because the tab's list may not be built yet; a count
        // of two matches each server answer.
        LocalServer.await(() -> activity.findViewById(listId) != null
                && ((AbsListView) activity.findViewById(listId)).getAdapter().getCount() == 2);
        AbsListView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void cosShowsItsNewestWorks() throws Exception {
        AbsListView grid = open(CosActivity.class, 1, R.id.discover_work_grid);
        assertTrue(sent.toString(), sent.get(0).startsWith("/api/work/getNewWork?") && sent.get(0).contains("type=11"));
        assertEquals("Bob", ((TextView) grid.getChildAt(1).findViewById(R.id.card_name)).getText().toString());
    }

    @Test
    public void illustShowsItsTopCreators() throws Exception {
        AbsListView list = open(IllustActivity.class, 2, R.id.top_coser_list);
        // Illust tab 2 asks getTopCoser with type=13. Each creator row is itself a TextView
        // holding the name, so child 0 reads "Ann".
        assertTrue(sent.toString(), sent.get(0).startsWith("/api/coser/getTopCoser?") && sent.get(0).contains("type=13"));
        assertEquals("Ann", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void novelShowsItsNewestNovels() throws Exception {
        AbsListView list = open(NovelActivity.class, 1, R.id.discover_work_grid);
        assertTrue(sent.toString(), sent.get(0).contains("type=31"));
        // Novel rows show the work's title in novel_title, so the second row reads "Sky" rather
        // than a user name.
        assertEquals("Sky", ((TextView) list.getChildAt(1).findViewById(R.id.novel_title)).getText().toString());
    }

    @Test
    public void cosOpenedWithoutARangeRanksTheLastDay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosActivity.class).putExtra("valuethree", 1);
        FragmentActivity activity = Robolectric.buildActivity(CosActivity.class, intent).setup().get();
        LocalServer.await(() -> activity.findViewById(R.id.discover_work_grid) != null
                && ((AbsListView) activity.findViewById(R.id.discover_work_grid)).getAdapter().getCount() == 2);
        BestFragment best = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BestFragment) {
                best = (BestFragment) fragment;
            }
        }
        // With no valuetwo extra the screen hands "lastday" to its BestFragment, whereas open
        // passes "week". If no BestFragment is attached, best stays null and this line throws.
        assertEquals("lastday", best.getArguments().getString("valuetwo"));
    }
}
