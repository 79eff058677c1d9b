/*
 * Builds a FeedFragment the way a channel tab is built: note and commerce delegates, a
 * HyperFeedChannel, a FeedListPresenter with per-channel keys, and a FeedChannelPresenter. It then
 * shows the fragment in a bare FragmentActivity, and the local server answers the feed request.
 * show drives the timing: it waits for the first channel request, then repeatedly idles the main
 * looper so the answer gets bound into rows. The tests check note rows, an ad card's texts and
 * size, which landing page a tapped ad opens, and the failure state for a page without a feed
 * list. The server's answer is a volatile field set by each test before show is called.
 */
package com.garnomex.biz.feed.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.feed.R;
import com.garnomex.biz.commerce.activity.CommerceWebLandingActivity;
import com.garnomex.biz.feed.main.channel.FeedChannelPresenter;
import com.garnomex.biz.feed.main.channel.HyperFeedChannel;
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfig;
import com.garnomex.commonbiz.feedcore.commerce.CommerceFeedBlock;
import com.garnomex.commonbiz.feedcore.item.delegate.NoteDelegate;
import com.garnomex.lib.base.App;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The feed list screen, set up as the feed service sets up a channel tab, shows a channel's page from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FeedFragmentTest {

    private LocalServer server;
    /**
     * Synchronized because the server thread adds entries while show polls the list from the test
     * thread.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        // Records only channel paths but returns the current answer for every request.
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the channel's count.
            if (path.startsWith("/apiv2/channel/")) {
                paths.add(path);
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Wires a tab for one channel. The channel id becomes the channel's offset and part of both
     * preference keys, so channel 5 uses feed_day_request_count_5 and feed_last_request_time_5.
     * The name serves as the tab type and the session id, and forms the channel name "channel" +
     * name.
     */
    private FeedFragment channelTab(long channelId, String name) {
        FeedFragment fragment = new FeedFragment();
        fragment.setDelegates(Arrays.asList(new NoteDelegate(), new CommerceFeedBlock()));
        HyperFeedChannel channel = new HyperFeedChannel();
        channel.setOffset(channelId);
        channel.setTabType(name);
        channel.setSessionId(name);
        channel.setLogExtra("timeline");
        FeedListPresenter list = new FeedListPresenter(channel, new FeedPreloadConfig());
        list.setCountKey("feed_day_request_count_" + channelId);
        list.setTimeKey("feed_last_request_time_" + channelId);
        FeedChannelPresenter presenter = new FeedChannelPresenter(fragment, list);
        presenter.monitorName = name;
        fragment.setPresenter(presenter);
        fragment.setChannelName("channel" + name);
        return fragment;
    }

    /**
     * The first loop stops as soon as a channel request arrives, or after 100 × 50 ms = 5 s. The
     * second loop always runs 40 rounds, about 2 s, idling the main looper each round so work
     * posted after the answer runs before the view is returned.
     */
    private View show(FeedFragment fragment) throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        for (int i = 0; i < 100 && paths.isEmpty(); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return fragment.requireView();
    }

    @Test
    public void theChannelsNotesAreListed() throws Exception {
        answer = "{\"status\":1,\"data\":{\"data\":["
                + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"101\",\"type\":\"note\",\"plain\":\"first note\"}},"
                + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"102\",\"type\":\"note\",\"plain\":\"second note\"}}]}}";
        View view = show(channelTab(5L, "draw"));

        assertEquals("/apiv2/channel/hyperfeed", paths.get(0));
        RecyclerView list = view.findViewById(R.id.feed_list);
        // Exact 1080 × 1920 specs give the list a real size, so its first children are the first
        // two rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // At least two rather than exactly two, since the adapter's count may include more than
        // the served items.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertEquals("first note", ((TextView) list.getChildAt(0).findViewById(R.id.feed_intro)).getText().toString());
        assertEquals("second note", ((TextView) list.getChildAt(1).findViewById(R.id.feed_intro)).getText().toString());
    }

    @Test
    public void anAdCardShowsItsSourceTitleAndButton() throws Exception {
        // Each \\\" becomes \" in the served text, so raw_data is a JSON string that holds an
        // encoded JSON object; \\\"id\\\" is served as \"id\".
        String ad = "{\\\"id\\\":7,\\\"type\\\":\\\"web\\\",\\\"source\\\":\\\"Ad source\\\",\\\"title\\\":\\\"Ad title\\\","
                + "\\\"button_text\\\":\\\"Open\\\",\\\"label\\\":\\\"Ad\\\"}";
        answer = "{\"status\":1,\"data\":{\"data\":["
                + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"101\",\"type\":\"note\",\"plain\":\"first note\"}},"
                + "{\"tl_type\":\"rawdata_card\",\"rawdata_card_detail\":{\"card_type\":3,\"raw_data\":\"" + ad + "\"}}]}}";
        View view = show(channelTab(7L, "ad"));

        RecyclerView list = view.findViewById(R.id.feed_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 1 is the ad card, which follows the note at child 0.
        View card = list.getChildAt(1);
        assertEquals("Ad source", ((TextView) card.findViewById(R.id.commerce_top_title)).getText().toString());
        assertEquals("Ad title", ((TextView) card.findViewById(R.id.commerce_text)).getText().toString());
        assertEquals("Open", ((TextView) card.findViewById(R.id.creative_text)).getText().toString());
        // A height below the list's 1920 shows that the card wraps its content instead of filling
        // the list.
        assertTrue(card.getHeight() < 1920);
    }

    @Test
    public void aTappedAdOpensItsOwnLanding() throws Exception {
        String web = "{\\\"id\\\":8,\\\"type\\\":\\\"web\\\",\\\"title\\\":\\\"Wig sale\\\",\\\"web_url\\\":\\\"wig.html\\\"}";
        String app = "{\\\"id\\\":9,\\\"type\\\":\\\"app\\\",\\\"title\\\":\\\"Pixel Quest\\\",\\\"download_url\\\":\\\"pixelquest.html\\\"}";
        answer = "{\"status\":1,\"data\":{\"data\":["
                + "{\"tl_type\":\"rawdata_card\",\"tl_id\":\"8\",\"rawdata_card_detail\":{\"card_type\":3,\"raw_data\":\"" + web + "\"}},"
                + "{\"tl_type\":\"rawdata_card\",\"tl_id\":\"9\",\"rawdata_card_detail\":{\"card_type\":3,\"raw_data\":\"" + app + "\"}}]}}";
        View view = show(channelTab(8L, "ads"));

        RecyclerView list = view.findViewById(R.id.feed_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((View) list.getChildAt(0).findViewById(R.id.commerce_text).getParent()).performClick();

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommerceWebLandingActivity.class.getName(), opened.getComponent().getClassName());
        // The raw data carries the tapped web ad's title, so the landing page opened belongs to
        // that ad and not to the app ad.
        assertTrue(opened.getStringExtra(CommerceWebLandingActivity.PARAM_RAW_DATA).contains("Wig sale"));
    }

    @Test
    public void aFailedFirstPageSaysSo() throws Exception {
        // A data object with no inner list is what should produce the failure text.
        answer = "{\"status\":1,\"data\":{}}";
        View view = show(channelTab(6L, "cos"));

        TextView state = view.findViewById(R.id.feed_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(view.getContext().getString(R.string.biz_feed_state_fail), state.getText().toString());
    }
}
