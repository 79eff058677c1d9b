/*
 * Checks HomeTabFragment's pager against a channel list served by LocalServer. setUp serves two
 * channels, cid 11 Cosplay and cid 13 Comics, on /apiv2/channel/list and initialises App and
 * BCYCaller. Each test clears ChannelManager, waits until both channels have loaded, then adds the
 * fragment to a bare FragmentActivity. Posting a FeedRecord on EventBus must then turn the pager
 * to that channel's page. A channel's page index is 2 plus its position in the server's list.
 */
package com.garnomex.biz.stage.main.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.channel.ChannelManager;
import com.garnomex.commonbiz.service.feed.event.FeedRecord;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The other home tab (HomeTabFragment): after the follow and discover segments, one segment per channel the
 * server lists; it opens on discover, and a picked channel (FeedRecord) turns the pager to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HomeTabFragmentTest {
    /**
     * The id is given to the FrameLayout and used in the replace transaction; the two must match
     * for the fragment to find its container.
     */
    private static final int CONTAINER_ID = 0x7f0f0003;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Only the channel-list path answers; any other path gets null.
        server = LocalServer.start((path, body) -> path.startsWith("/apiv2/channel/list")
                ? "{\"status\":1,\"data\":[{\"cid\":11,\"name\":\"Cosplay\",\"type\":1},{\"cid\":13,\"name\":\"Comics\",\"type\":7}]}"
                : null);
        Application app = RuntimeEnvironment.getApplication();
        // App.onCreate runs before BCYCaller.init; init is given an identity lambda that returns
        // its text unchanged.
        App.onCreate(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void segmentsFollowTheServersChannelsAndAPickedChannelIsShown() throws Exception {
        ChannelManager.clearChannels();
        // Clearing first drops channels kept from an earlier test. Waiting for exactly two means
        // the pages are built from this server's list and not from a partial load.
        LocalServer.await(() -> ChannelManager.getChannels() != null && ChannelManager.getChannels().size() == 2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        HomeTabFragment home = new HomeTabFragment();
        // commitNow creates the fragment's view before the next line, so the hint and later
        // lookups act on a live view.
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, home).commitNow();
        home.setUserVisibleHint(true);
        LocalServer.settle();

        ViewPager pager = home.getView().findViewById(R.id.pager);
        // Four pages: Follow and Discover, then the two served channels.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Follow", pager.getAdapter().getPageTitle(0));
        assertEquals("Discover", pager.getAdapter().getPageTitle(1));
        assertEquals("Cosplay", pager.getAdapter().getPageTitle(2));
        assertEquals("Comics", pager.getAdapter().getPageTitle(3));
        // The pager opens on index 1, Discover.
        assertEquals(1, pager.getCurrentItem());

        FeedRecord picked = new FeedRecord();
        picked.title = "Comics";
        // feedId 13 is Comics, second in the server's list, so its page is 2 + 1 = 3.
        picked.feedId = 13;
        EventBus.getDefault().post(picked);
        LocalServer.settle();
        assertEquals(3, pager.getCurrentItem());
    }

    /** Its view rebuilt (detach, attach) while it lives on, the tab still turns to a picked channel. */
    @Test
    public void aRebuiltViewStillFollowsAPickedChannel() throws Exception {
        ChannelManager.clearChannels();
        LocalServer.await(() -> ChannelManager.getChannels() != null && ChannelManager.getChannels().size() == 2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        HomeTabFragment home = new HomeTabFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, home).commitNow();
        // Detach destroys the fragment's view and attach rebuilds it while the same instance lives
        // on, so the picked channel must reach the rebuilt pager.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        LocalServer.settle();

        FeedRecord picked = new FeedRecord();
        picked.title = "Cosplay";
        // feedId 11 is Cosplay, first in the server's list, so its page is 2 + 0 = 2.
        picked.feedId = 11;
        EventBus.getDefault().post(picked);
        LocalServer.settle();
        assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.pager)).getCurrentItem());
        // Removes the fragment before the test returns, so its lifecycle ends within this test.
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
    }
}
