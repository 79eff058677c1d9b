/*
 * Before each test a LocalServer starts that records every request as its path plus decoded
 * parameters. It answers the topic list, recommendation and topic detail paths from fixed JSON.
 * User 7 is signed in before each test, and the server is closed after it. Each of the three tests
 * waits for adapters or recorded requests and then asserts. rows and title read row text through
 * the adapter underneath any header wrapper, so positions count from the first data row.
 */
package com.calvito.bcywebview.biz.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.webdetail.TopicActivity4WebSite;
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
 * The older topic screens: the topic list shows the server's topics and opens one; a topic asks for itself with
 * the user's token and shows its title, its typed recommendations and the topics recommended beside it; a web link to a topic opens the topic it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TopicScreensTest {
    /**
     * Takes four numbers: id and title number of the first topic, then of the second. For example
     * 3,3,4,4 gives ids 3 and 4 titled "Topic 3" and "Topic 4".
     */
    private static final String TOPICS = "{\"status\":1,\"data\":[{\"special_id\":%d,\"title\":\"Topic %d\",\"cover_link\":\"\"},"
            + "{\"special_id\":%d,\"title\":\"Topic %d\",\"cover_link\":\"\"}]}";
    private LocalServer server;
    /**
     * Every request lands here, including paths answered with null, so tests can check what
     * parameters were sent.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Decoding before recording lets the tests match special_id=42 and token=session
            // literally.
            String params = URLDecoder.decode(body, "UTF-8");
            sent.add(path + "?" + params);
            switch (path) {
                case "/api/special/getSpecialList":
                    // The list screen gets topics 3 and 4; the recommendation path below gets
                    // topics 5 and 6.
                    return String.format(TOPICS, 3, 3, 4, 4);
                case "/api/recommend/getRecommend":
                    return String.format(TOPICS, 5, 5, 6, 6);
                case "/api/special/getSpecial":
                    // Has three recommendations: a typed work, a work whose data has no type, and
                    // a typed user. The detail test expects two rows, so the untyped entry must
                    // not appear.
                    return "{\"status\":1,\"data\":{\"title\":\"Summer fest\",\"intro\":\"All about it\",\"recommend\":["
                            + "{\"about\":\"Must see\",\"type\":\"work\",\"data\":{\"type\":\"cos\",\"title\":\"Beach cos\"}},"
                            + "{\"about\":\"Untyped\",\"type\":\"work\",\"data\":{\"title\":\"Dropped\"}},"
                            + "{\"about\":\"Our pick\",\"type\":\"user\",\"data\":{\"type\":\"coser\",\"uname\":\"Ann\"}}]}}";
                default:
                    return null;
            }
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        // The detail test expects the getSpecial request sent while signed in to carry
        // token=session.
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * When the adapter is null, instanceof is false and null comes back, so callers can poll this
     * before the response arrives.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds a fresh row view with no view to reuse and reads its topic_item_title text. This
     * works for topic rows and recommendation rows alike.
     */
    private static String title(ListView list, int position) {
        return ((TextView) rows(list).getView(position, null, list).findViewById(R.id.topic_item_title)).getText().toString();
    }

    @Test
    public void theTopicListShowsTheTopicsAndOpensOne() throws Exception {
        TopicDetailListActivity activity = Robolectric.buildActivity(TopicDetailListActivity.class).setup().get();
        // The pull-to-refresh view holds the ListView that getRefreshableView returns.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
        // Polls until the two served topics are listed.
        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        assertEquals("Topic 3", title(list, 0));
        assertEquals("Topic 4", title(list, 1));

        // Item positions in performItemClick include header views, so adding the header count
        // makes first + 1 the second topic, id 4.
        int first = list.getHeaderViewsCount();
        list.performItemClick(new View(activity), first + 1, first + 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The valueone extra carries the tapped topic's special_id.
        assertEquals(4, opened.getIntExtra("valueone", 0));
    }

    @Test
    public void aTopicShowsItsRecommendationsAndTheTopicsBesideIt() throws Exception {
        // valueone 42 is the id the detail screen must send as special_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("valueone", 42);
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();
        ListView beside = activity.findViewById(R.id.topic_footer_list);
        // The main list fills from getSpecial and the footer list from getRecommend, so the test
        // waits for both.
        LocalServer.await(() -> rows(list) != null && beside.getAdapter() != null);

        assertEquals("Summer fest", ((TextView) activity.findViewById(R.id.topic_detail_title)).getText().toString());
        // Three recommendations are served but only two rows appear, because the untyped work is
        // left out.
        assertEquals(2, rows(list).getCount());
        assertEquals("Beach cos", title(list, 0));
        // The user recommendation's row title is its user name.
        assertEquals("Ann", title(list, 1));
        assertEquals(2, beside.getAdapter().getCount());
        // The footer list reads the getRecommend answer, ids 5 and 6, so position 1 is "Topic 6".
        assertEquals("Topic 6", title(beside, 1));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/special/getSpecial?")
                && s.contains("special_id=42") && s.contains("token=session")));
    }

    @Test
    public void aWebLinkOpensTheTopicItNames() throws Exception {
        // The last path segment, 77, is the topic id the screen must request.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/special/77"),
                RuntimeEnvironment.getApplication(), TopicActivity4WebSite.class);
        TopicActivity4WebSite activity = Robolectric.buildActivity(TopicActivity4WebSite.class, intent).setup().get();
        // Waits until getSpecial has been seen, then checks that both it and getRecommend carried
        // special_id=77.
        LocalServer.await(() -> sent.stream().anyMatch(s -> s.startsWith("/api/special/getSpecial?")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/special/getSpecial?") && s.contains("special_id=77")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/recommend/getRecommend?") && s.contains("special_id=77")));
    }
}
