/*
 * Checks that the channel list fetched from a local server is filtered by type and shown by the
 * older channel editor after its two fixed rows, and that picking a row in the newer editor posts
 * a FeedRecord and closes that editor. Each test gets its own LocalServer from setUp, which
 * answers every request with the same four-channel JSON. The handler records channel API paths in
 * a list that the first test waits on. The second test receives events through onPicked, and only
 * while the test is registered on the default EventBus.
 */
package com.garnomex.biz.feed.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.feed.R;
import com.garnomex.biz.feed.channel.manage.ManageChannelActivity;
import com.garnomex.biz.feed.channel.manage.NewManageChannelActivity;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.service.feed.event.FeedRecord;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The channel list fetched from a server on this machine, filtered by type, and shown by the channel editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ManageChannelTest {

    /**
     * Started fresh in setUp and closed in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    /**
     * Channel API paths in the order they arrived; the first test waits until this is non-empty.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Filled by onPicked only while this test object is registered on the default bus.
     */
    private final List<FeedRecord> picked = new ArrayList<>();

    /**
     * EventBus's default POSTING mode delivers on the posting thread, so a record posted during
     * the click is already here when the click returns.
     */
    @Subscribe
    public void onPicked(FeedRecord record) {
        picked.add(record);
    }

    @Before
    public void setUp() throws Exception {
        // Every path, including ones that are not recorded, gets the same answer.
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the channels' count.
            if (path.startsWith("/apiv2/channel/")) {
                paths.add(path);
            }
            // Four channels of types 1, 4, 1 and 7; the third id still fits in a long.
            return "{\"status\":1,\"data\":["
                    + "{\"cid\":11,\"name\":\"Cosplay\",\"type\":1},"
                    + "{\"cid\":12,\"name\":\"Live\",\"type\":4},"
                    + "{\"cid\":7073672970182335519,\"name\":\"OC\",\"type\":1},"
                    + "{\"cid\":13,\"name\":\"Comics\",\"type\":7}]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void fetchedChannelsOfAllowedTypesAreShownAfterTheTwoFixedOnes() throws Exception {
        // Clearing the stored list means the wait below only ends once a list with Comics has been
        // stored again, not on a value left by an earlier test.
        ChannelManager.clearChannels();
        // (an earlier test's fetch may still land first: wait for this server's answer)
        LocalServer.await(() -> !paths.isEmpty() && ChannelManager.getChannels() != null
                && ChannelManager.getChannels().stream().anyMatch(channel -> "Comics".equals(channel.name)));
        assertEquals("/apiv2/channel/list", paths.get(0));
        List<Channel> channels = ChannelManager.getChannels();
        assertNotNull(channels);
        // type 4 is not an allowed type; the OC show channel stays out while its experiment is off
        assertEquals(2, channels.size());
        assertEquals("Cosplay", channels.get(0).name);
        assertEquals("Comics", channels.get(1).name);

        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, start only records the intent, so the test takes that intent and
        // builds the activity from it to keep its extras.
        ManageChannelActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        ManageChannelActivity activity = Robolectric.buildActivity(ManageChannelActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.channel_list_container);
        // Measure and layout create and bind the rows; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Four rows means the two fixed rows plus the two fetched channels, so fetched Cosplay
        // sits at position 2.
        assertEquals(4, list.getAdapter().getItemCount());
        TextView third = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.channel_name);
        assertEquals("Cosplay", third.getText().toString());
    }

    @Test
    public void pickingAChannelInTheEditorPostsItAndClosesTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(new Channel(0L, "Follow", 0));
        channels.add(new Channel(21L, "Cosplay", 1));
        channels.add(new Channel(22L, "Comics", 7));
        NewManageChannelActivity.Launcher.launch(app, 1, channels);
        Intent started = shadowOf(app).getNextStartedActivity();
        NewManageChannelActivity activity = Robolectric.buildActivity(NewManageChannelActivity.class, started).setup().get();
        // it opens out of edit mode: the tip and the button say so
        assertEquals(activity.getString(R.string.channel_click_to_enter), ((TextView) activity.findViewById(R.id.tv_drag_tips)).getText().toString());
        assertEquals(activity.getString(R.string.channel_start_adjusting), ((TextView) activity.findViewById(R.id.tv_finish)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.channel_list_container);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // One row per channel passed in, with no fixed rows added.
        assertEquals(3, list.getAdapter().getItemCount());

        // The test registers only around the click, and unregisters in finally even if the click
        // throws, so this instance is never left on the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.channel_name).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, picked.size());
        // Position 2 is the third passed channel, Comics with id 22, and its id and title carry
        // into the record.
        assertEquals(22L, picked.get(0).feedId);
        assertEquals("Comics", picked.get(0).title);
        assertTrue(activity.isFinishing());
    }
}
