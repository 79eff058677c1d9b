/*
 * Tests the group question page against a local server that answers the group detail and
 * answer-list paths, recording each decoded answer-list form. The test opens the page for group 5
 * and waits for four list items and the question title. It checks that the first answer page was
 * asked by likes, then lays the list out and reads the question and first answer rows. Tapping the
 * time order asks for page 1 again without the likes type.
 */
package com.calvito.bcywebview.biz.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRecycleView;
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
 * The older group question page, opened with the group id ("valueone"): the question from the group detail
 * request above its answers, most liked first; the order switch asks for the first page again by time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyGaskDetailActivityTest {
    private LocalServer server;
    /**
     * One decoded form per answer-list call, in order; index 1 is the request made after the order
     * switch.
     */
    private final List<String> answerPages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/group/detail")) {
                // The group's name is the question text, shown in the title and in the first row.
                return "{\"status\":1,\"data\":{\"group\":{\"gid\":\"5\",\"uid\":\"9\",\"name\":\"Which brush for lineart?\","
                        + "\"intro\":\"Looking for a soft one\",\"member_num\":\"3\",\"post_num\":\"2\"}}}";
            }
            if (path.equals("/api/group/listposts")) {
                answerPages.add(URLDecoder.decode(body, "UTF-8"));
                // Two answers; the list adds two rows before them.
                return "{\"status\":1,\"data\":["
                        + "{\"item_id\":\"51\",\"uid\":\"1\",\"uname\":\"Ann\",\"plain\":\"The round one\",\"ctime\":\"1700000000\",\"multi\":[]},"
                        + "{\"item_id\":\"52\",\"uid\":\"2\",\"uname\":\"Bo\",\"plain\":\"A pencil brush\",\"ctime\":\"1700000000\",\"multi\":[]}]}";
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
    public void showsTheQuestionAndItsAnswersAndSwitchesTheOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaskDetailActivity.class).putExtra("valueone", "5");
        GaskDetailActivity activity = Robolectric.buildActivity(GaskDetailActivity.class, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();

        // Four items: the question row, the order-switch row and the two answers.
        LocalServer.await(() -> list.getAdapter().getItemCount() == 4
                && "Which brush for lineart?".equals(((TextView) activity.findViewById(R.id.tv_title_alpha)).getText().toString()));
        assertEquals(4, list.getAdapter().getItemCount());
        // The first page is asked by likes, type=ding, for page 1.
        assertTrue(answerPages.get(0), answerPages.get(0).contains("gid=5") && answerPages.get(0).contains("type=ding")
                && answerPages.get(0).contains("p=1"));
        // The list has no child views until it is measured and laid out; a 1080 by 1920 area is
        // enough for all four rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Which brush for lineart?", ((TextView) list.getChildAt(0).findViewById(R.id.gask_team_name)).getText().toString());
        // Row 2 is the first answer, Ann's.
        assertEquals("Ann", ((TextView) list.getChildAt(2).findViewById(R.id.talk_user_name_tv)).getText().toString());

        // The order switch sits in row 1.
        list.getChildAt(1).findViewById(R.id.gask_sort_time).performClick();
        LocalServer.await(() -> answerPages.size() == 2);
        // Switching to time drops type=ding and starts again at page 1.
        assertTrue(answerPages.get(1), !answerPages.get(1).contains("type=ding") && answerPages.get(1).contains("p=1"));
    }
}
