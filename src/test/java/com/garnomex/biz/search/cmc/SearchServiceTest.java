/*
 * Runs the search module through CMC against a LocalServer that answers the search endpoints with
 * fixed JSON, then drives SearchActivity and reads its views. setUp starts the server, initialises
 * App, KV and the network caller, and registers SearchCmcModule. Each test then gets
 * ISearchService from CMC, calls gotoSearch from a bare host activity, and builds SearchActivity
 * from the started intent. Tests that depend on server data poll with LocalServer.await, laying
 * out the decor view on each poll so list rows exist. The global_server_settings key decides which
 * result tabs appear.
 */
package com.garnomex.biz.search.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.search.R;
import com.garnomex.biz.search.ui.home.SearchActivity;
import com.garnomex.commonbiz.model.search.SearchTab;
import com.garnomex.commonbiz.service.search.ISearchService;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search module as the app registers it: its service opens the search screen with the caller's words, and the
 * result tabs are the ones the server's settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SearchServiceTest {
    private LocalServer server;
    /**
     * Decoded bodies of the autoComplete requests only. It is a CopyOnWriteArrayList so the server
     * handler can append while the test thread reads it inside await.
     */
    private final List<String> suggestions = new CopyOnWriteArrayList<>();
    /**
     * The content_list cards that the catalog/list reply embeds. The field is volatile and read on
     * every request, so a test can change it between requests, as the hot-words refresh test does.
     * The default is one word card, lanterns.
     */
    private volatile String hotCards = "{\"card_type\":\"word\",\"hot_search_word\":{\"key_word\":\"lanterns\"}}";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            // Request bodies arrive URL-encoded, and decoding them lets the suggestion check match
            // the plain fragment "query":"cosplay".
            String body = URLDecoder.decode(sent, "UTF-8");
            // The app's own start-up requests may reach this server too: only the suggestions count.
            if (path.equals("/apiv2/search/autoComplete")) {
                suggestions.add(body);
            }
            // Two collection cards with total 2. Together with the head row, the collection list
            // reaches the three adapter items that the Columns test waits for.
            if (path.equals("/apiv2/search/collection")) {
                return "{\"status\":1,\"data\":{\"total\":2,\"results\":["
                        + "{\"tl_type\":\"collection_card\",\"collection_detail\":{\"collection_id\":\"1\",\"title\":\"Lantern Walks\"}},"
                        + "{\"tl_type\":\"collection_card\",\"collection_detail\":{\"collection_id\":\"2\",\"title\":\"Paper Lanterns\"}}]}}";
            }
            // One catalog named All, marked selected, followed by whatever cards hotCards holds at
            // the moment the request arrives.
            if (path.equals("/apiv2/catalog/list")) {
                return "{\"status\":1,\"data\":{\"catalog_list\":[{\"catalog_id\":1,\"name\":\"All\",\"selected\":true}],"
                        + "\"content_list\":[" + hotCards + "]}}";
            }
            // Two tag circles whose log_param values are escaped JSON strings carrying result_id
            // r1 and r2. The circle test taps the second row and expects r2.
            if (path.equals("/apiv2/search/circle")) {
                return "{\"status\":1,\"data\":{\"offset\":2,\"results\":["
                        + "{\"id\":\"1\",\"name\":\"Lantern Walks\",\"type\":\"tag\",\"log_param\":\"{\\\"result_id\\\":\\\"r1\\\"}\"},"
                        + "{\"id\":\"2\",\"name\":\"Paper Lanterns\",\"type\":\"tag\",\"log_param\":\"{\\\"result_id\\\":\\\"r2\\\"}\"}]}}";
            }
            // Every other path, including the app's own start-up requests, gets a success status
            // with an empty data array.
            return "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        // App, KV and BCYCaller are initialised as the app's start would do. Registering
        // SearchCmcModule afterwards is what lets CMC.getService return the search service in
        // every test.
        App.onCreate(app);
        KV.init(app);
        // The app's start passes its native-keyed encryptor; the key library is not on this machine.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        CMC.registerModule(new SearchCmcModule());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void gotoSearchOpensTheSearchScreenWhichAsksForSuggestions() throws Exception {
        // A plain Activity serves only as the context gotoSearch starts from, so its shadow holds
        // the intent that was started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(ISearchService.class).gotoSearch(from, new ISearchService.SearchParam("cosplay", false));

        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
        // Suggestions are requested asynchronously, so the test waits for the first recorded
        // autoComplete body. The assertion then requires exactly one request, and that request
        // must carry the keyword.
        LocalServer.await(() -> !suggestions.isEmpty());
        assertTrue(String.valueOf(suggestions), suggestions.size() == 1 && suggestions.get(0).contains("\"query\":\"cosplay\""));
    }

    @Test
    public void theSearchScreenShowsTheServersHotWords() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(ISearchService.class).gotoSearch(from, new ISearchService.SearchParam("", false));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        LocalServer.await(() -> {
            // Each poll measures and lays out the decor view at a fixed 1080x1920 so the lists
            // attach their rows. The hot-word TextView can be found only once a row is bound.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return root.findViewById(R.id.rank_keyword_tv) != null;
        });

        assertEquals("All", ((TextView) root.findViewById(R.id.catalog_title)).getText().toString());
        assertEquals("lanterns", ((TextView) root.findViewById(R.id.rank_keyword_tv)).getText().toString());
    }

    @Test
    public void theColumnsTabShowsEveryCollectionFound() throws Exception {
        // The settings list a single tab, of type collection, so the result list shown is the
        // collection search's.
        KV.defaultKV().put("global_server_settings", "{\"search_config\":{\"search_tabs\":[{\"name\":\"Columns\",\"tab_type\":\"collection\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(ISearchService.class).gotoSearch(from, new ISearchService.SearchParam("lanterns", true));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        LocalServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            SmartRefreshRecycleView results = root.findViewById(R.id.search_collection_refresh_layout);
            // Three adapter items are one head row plus the two collections the server returns.
            // Stopping at any other count would make the child indexes below wrong.
            return results != null && results.getRecycleView().getAdapter().getItemCount() == 3;
        });

        // the head row, then both collections on the one screen
        RecyclerView list = ((SmartRefreshRecycleView) root.findViewById(R.id.search_collection_refresh_layout)).getRecycleView();
        // Child 0 is the head row, so the two titles sit at children 1 and 2, in the server's
        // order.
        assertEquals("Lantern Walks", ((TextView) list.getChildAt(1).findViewById(R.id.feed_collection_title)).getText().toString());
        assertEquals("Paper Lanterns", ((TextView) list.getChildAt(2).findViewById(R.id.feed_collection_title)).getText().toString());
    }

    @Test
    public void tappingTheSecondCircleFoundOpensItWithItsOwnRowsParams() throws Exception {
        // The only tab is a circle tab, so the recycler below holds circle search results.
        KV.defaultKV().put("global_server_settings", "{\"search_config\":{\"search_tabs\":[{\"name\":\"Circles\",\"tab_type\":\"circle\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(ISearchService.class).gotoSearch(from, new ISearchService.SearchParam("lanterns", true));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        LocalServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Waits until both circle rows are laid out as children, because the click below needs
            // child 1 to exist.
            return ((SmartRefreshRecycleView) root.findViewById(R.id.recycler)).getRecycleView().getChildCount() == 2;
        });

        ((SmartRefreshRecycleView) root.findViewById(R.id.recycler)).getRecycleView().getChildAt(1).performClick();
        // what the circle screen takes as it starts: the tapped row's rank and log params
        EntranceInfo entrance = EntranceManager.getInstance().getEntranceInfoAndClear();
        // The tapped row is child 1, so rank is 1. Its result_id r2 comes from that row's own
        // log_param and not the first row's r1.
        assertEquals(1, entrance.getParams().getInt("rank"));
        assertEquals("r2", entrance.getParams().getString("result_id"));
    }

    @Test
    public void hotWordsRefreshedWithACardAboveShowEachWordsNewRank() throws Exception {
        // Four word cards in the order lanterns, kites, masks, fans, which makes fans the fourth
        // row before the refresh.
        hotCards = "{\"card_type\":\"word\",\"hot_search_word\":{\"key_word\":\"lanterns\"}},{\"card_type\":\"word\",\"hot_search_word\":{\"key_word\":\"kites\"}},"
                + "{\"card_type\":\"word\",\"hot_search_word\":{\"key_word\":\"masks\"}},{\"card_type\":\"word\",\"hot_search_word\":{\"key_word\":\"fans\"}}";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(ISearchService.class).gotoSearch(from, new ISearchService.SearchParam("", false));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        LocalServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return ((RecyclerView) root.findViewById(R.id.hot_search_rank_recycler)).getChildCount() == 4;
        });

        // a pinned card comes in above the same words when the catalog is picked again
        hotCards = "{\"card_type\":\"pinned\",\"hot_search_word\":{\"key_word\":\"festival\"}}," + hotCards;
        ((View) root.findViewById(R.id.catalog_title).getParent()).performClick();
        // After the catalog is picked again, the list must reach five rows: the pinned card plus
        // the same four words.
        LocalServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return ((RecyclerView) root.findViewById(R.id.hot_search_rank_recycler)).getChildCount() == 5;
        });

        // Child 4 is fans, moved down one place by the pinned card, and its rank text must now
        // read 5 instead of its earlier fourth place.
        View fans = ((RecyclerView) root.findViewById(R.id.hot_search_rank_recycler)).getChildAt(4);
        assertEquals("fans", ((TextView) fans.findViewById(R.id.rank_keyword_tv)).getText().toString());
        assertEquals("5", ((TextView) fans.findViewById(R.id.rank_position_tv)).getText().toString());
    }

    @Test
    public void tabsAreTheOnesTheServerSettingsList() {
        ISearchService search = CMC.getService(ISearchService.class);
        // An empty settings string yields an empty tab list and no error.
        KV.defaultKV().put("global_server_settings", "");
        assertTrue(search.getSearchTabs().isEmpty());

        // Two tabs are listed. The check on index 1 shows that the list keeps the order the
        // settings give.
        KV.defaultKV().put("global_server_settings", "{\"search_config\":{\"search_tabs\":["
                + "{\"name\":\"Notes\",\"tab_type\":\"note\"},{\"name\":\"Users\",\"tab_type\":\"user\"}]}}");
        List<SearchTab> tabs = search.getSearchTabs();
        assertEquals(2, tabs.size());
        assertEquals("user", tabs.get(1).getTabType());
    }
}
