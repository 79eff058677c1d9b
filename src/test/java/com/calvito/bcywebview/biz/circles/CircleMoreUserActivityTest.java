/*
 * Drives the active-user list through its first page, a load of the next page and a pull to
 * refresh, against a local server that answers only the active-users path. The handler decodes and
 * records each request's parameters in order. It puts the requested page number into the names it
 * returns, so a row's text shows which page it came from. The pull listeners are read from the
 * list's private fields by reflection and called directly in place of scrolling and pulling. rows
 * and row read the screen's own adapter beneath the header wrapper.
 */
package com.calvito.bcywebview.biz.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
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
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older circle's active-user list, started with the topic id and user type its callers put ("valueone",
 * "valuetwo"): each page is asked for with both and the page number, and the users' names are listed; a later page
 * adds to the rows and a pull starts again at page 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleMoreUserActivityTest {
    private LocalServer server;
    /**
     * Decoded request bodies in order: index 0 is the first page, 1 the next page and 2 the
     * refresh.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/circle/activeUsers")) {
                return null;
            }
            String params = URLDecoder.decode(body, "UTF-8");
            sent.add(params);
            // Keeps only the digits after the last p=; for example, a body ending in &p=2 becomes
            // 2. The \b stops a match inside a longer key, and a body with no p= comes back whole.
            String page = params.replaceAll(".*\\bp=(\\d+).*", "$1");
            // Two users per page, named by page: page 2, for example, gives Ann2 and Bo2.
            return "{\"status\":1,\"data\":[{\"uid\":\"1\",\"uname\":\"Ann" + page + "\"},{\"uid\":\"2\",\"uname\":\"Bo" + page + "\"}]}";
        });
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    /** The rows the screen's adapter holds (the list adds the pull layouts around them). */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping it gives counts and positions without those extra rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String row(ListView list, int position) {
        // Builds the row view afresh with no recycled view and takes its text, so the list does
        // not need to be laid out.
        return ((TextView) rows(list).getView(position, null, list)).getText().toString();
    }

    @Test
    public void listsThePagesOfActiveUsers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CircleMoreUserActivity.class).putExtra("valueone", "t9").putExtra("valuetwo", "coser");
        CircleMoreUserActivity activity = Robolectric.buildActivity(CircleMoreUserActivity.class, intent).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.topic_refresh_lv);
        ListView list = refresh.getRefreshableView();

        // The adapter can still be null before the screen sets it, hence the null check.
        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        assertEquals("Ann1", row(list, 0));
        assertTrue(sent.get(0), sent.get(0).contains("id=t9") && sent.get(0).contains("type=coser") && sent.get(0).contains("p=1"));

        // The last-item listener asks for page 2, whose rows are added after the first two: Ann1,
        // Bo1, Ann2, Bo2, so row 3 is Bo2.
        ReflectionHelpers.<PullToRefreshBase.OnLastItemVisibleListener>getField(refresh, "onLastItemVisibleListener")
                .onLastItemVisible();
        LocalServer.await(() -> rows(list).getCount() == 4);
        assertEquals("Bo2", row(list, 3));

        // The refresh listener starts again at page 1 and replaces the rows, so the count drops
        // back to 2 and the third request carries p=1.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(refresh, "onRefreshListener").onRefresh(refresh);
        LocalServer.await(() -> rows(list).getCount() == 2);
        assertEquals("Ann1", row(list, 0));
        assertTrue(sent.get(2), sent.get(2).contains("p=1"));
    }
}
