/*
 * Tests the mix feed's loader, its episode sheet and its activity under Robolectric, with a JDK
 * HttpServer on a loopback port reached through the ttnet.server property. The handler answers
 * /mix/detail with a mix of thirty updated episodes and /mix/aweme with two episodes, cursor 18
 * and has_more true, records both kinds of request in order, and gives {} to anything else. The
 * loader tests set a mix id and current episode, install a callback and wait for it. The sheet
 * test fills the activity-scoped view model by hand before opening the dialog, and the activity
 * test starts the feed from a tapped episode and waits for its requests.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.feed.mix.MixAwemeFeedActivity;
import com.bytedance.awemeopen.apps.framework.feed.mix.MixAwemeListDialogViewModel;
import com.bytedance.awemeopen.apps.framework.feed.mix.MixFeedLoader;
import com.bytedance.awemeopen.apps.framework.feed.mix.MixItemViewHolder;
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState;
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState;
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ExtendedLoadCallback;
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ResultCallback;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.fresco.AoImageServiceImpl;
import com.bytedance.awemeopen.infra.plugs.settings.service.data.AoSDKSettingsServiceImpl;
import com.bytedance.awemeopen.infra.plugs.simplayer.AoSimPlayerServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.image.AoImageService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.player.AoPlayerService;
import com.bytedance.awemeopen.servicesapi.setting.AoSDKSettingsService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.garnomex.app.LocalServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The mix feed: its loader's first window of episodes, fetched from a server on this machine, and
 * its episode sheet, opened as the mix feed opens it (the activity-scoped view model's showDialog,
 * with the mix, the episodes and the current position set).
 */
@RunWith(RobolectricTestRunner.class)
public class MixFeedTest {

    private HttpServer server;
    /**
     * Path and query of each mix request in arrival order: the detail first, then each /mix/aweme
     * page.
     */
    private final List<String> queries = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any other path, such as app start-up traffic, gets an empty JSON object and is not
            // recorded.
            String answer = "{}";
            if (path.endsWith("/mix/detail")) {
                queries.add(path + "?" + exchange.getRequestURI().getQuery());
                // updated_to_episode 30 is the mix length that the loader's window is kept within.
                answer = "{\"data\":{\"mix_info\":{\"mix_id\":\"m1\",\"mix_name\":\"Cooking\",\"statis\":{\"updated_to_episode\":30}}}}";
            } else if (path.endsWith("/mix/aweme")) {
                queries.add(path + "?" + exchange.getRequestURI().getQuery());
                // The same page answers every /mix/aweme request, including the earlier-episodes
                // load in the second test.
                answer = "{\"log_pb\":{\"impr_id\":\"imp-9\"},\"data\":{\"cursor\":18,\"has_more\":true,\"aweme_list\":["
                        + "{\"aweme_id\":\"e4\",\"aweme_type\":0},{\"aweme_id\":\"e5\",\"aweme_type\":0}]}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The URL uses the port the system actually assigned.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @After
    public void tearDown() {
        // Stops with no grace delay and clears the property for the next test.
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void loaderFetchesTheEpisodesAroundTheCurrentOne() throws Exception {
        // The mix id and current episode are set before the callback; installing the refresh
        // callback is the only step the test takes before waiting for a page.
        MixFeedLoader loader = new MixFeedLoader();
        loader.setMixId("m1");
        loader.setCurrentEpisode(10);
        AtomicReference<List<? extends AwemeState>> loaded = new AtomicReference<>();
        // Index 0 holds hasMoreForward and index 1 hasMore; an array lets the anonymous callback
        // write them.
        boolean[] more = new boolean[2];
        loader.setRefreshCallback(new ExtendedLoadCallback<AwemeState>() {
            @Override public void onSuccess(List<? extends AwemeState> data, boolean hasMoreForward, boolean hasMore) {
                loaded.set(data);
                more[0] = hasMoreForward;
                more[1] = hasMore;
            }
            // Errors are rethrown as AssertionError on whichever thread delivers them.
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        // Waits for the first page, which comes after both the detail and the page request.
        LocalServer.await(() -> loaded.get() != null);

        // Seven episodes either side of the tenth, within the thirty the mix has: offset 3, 15 asked.
        assertEquals(2, queries.size());
        assertTrue(queries.get(0), queries.get(0).endsWith("/mix/detail?mix_id=m1"));
        assertTrue(queries.get(1), queries.get(1).contains("/mix/aweme?"));
        assertTrue(queries.get(1), queries.get(1).contains("mix_id=m1"));
        // Worked: 10 minus 7 gives cursor 3, and 7 + 1 + 7 gives count 15.
        assertTrue(queries.get(1), queries.get(1).contains("cursor=3"));
        assertTrue(queries.get(1), queries.get(1).contains("count=15"));
        assertEquals(2, loaded.get().size());
        assertEquals("e4", loaded.get().get(0).getAweme().getAwemeId());
        // The page's log_pb impr_id reaches the loaded aweme.
        assertEquals("imp-9", loaded.get().get(0).getAweme().getLogPb().getImprId());
        // The window starts at offset 3, so earlier episodes remain, and the answer's has_more was
        // true.
        assertTrue(more[0]);
        assertTrue(more[1]);
        // The loader keeps the answer's cursor, 18, which is 3 + 15, the end of the requested
        // window.
        assertEquals(18, loader.getCursor());
        // The detail answer's mix_name reaches the loader's canLoadForward live data, which holds
        // the mix itself.
        assertEquals("Cooking", loader.getCanLoadForward().getValue().getMixName());
    }

    @Test
    public void loadingForwardToEpisodeOneStillOffersEpisodeZero() throws Exception {
        MixFeedLoader loader = new MixFeedLoader();
        loader.setMixId("m1");
        loader.setCurrentEpisode(28);
        AtomicReference<List<? extends AwemeState>> loaded = new AtomicReference<>();
        loader.setRefreshCallback(new ExtendedLoadCallback<AwemeState>() {
            @Override public void onSuccess(List<? extends AwemeState> data, boolean hasMoreForward, boolean hasMore) {
                loaded.set(data);
            }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        LocalServer.await(() -> loaded.get() != null);

        // The window starts at episode 21, so twenty earlier ones are asked from episode 1.
        boolean[] more = new boolean[1];
        AtomicReference<List<? extends AwemeState>> earlier = new AtomicReference<>();
        // Installing the forward callback is the only step before the wait, and the earlier load
        // follows it.
        loader.setLoadForwardCallback(new ResultCallback<AwemeState>() {
            @Override public void onSuccess(List<? extends AwemeState> data, boolean hasMore) {
                more[0] = hasMore;
                earlier.set(data);
            }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        LocalServer.await(() -> earlier.get() != null);

        // queries.get(2) is the third request, after the detail and the first page; 21 minus 20
        // gives cursor 1.
        assertTrue(queries.toString(), queries.get(2).contains("cursor=1"));
        // Start index 1 leaves episode 0 unloaded, which is why the forward load still reports
        // more.
        assertEquals(1, loader.getStartIndex());
        assertTrue(more[0]);
    }

    @Test
    public void episodeSheetListsTheMixAndSelectsTheTappedEpisode() {
        Gson gson = new Gson();
        // Duration is in milliseconds: 125000 ms is 125 s, shown as 02:05.
        Aweme first = gson.fromJson("{\"aweme_id\":\"a1\",\"desc\":\"Knife skills\",\"video\":{\"duration\":125000},"
                + "\"statistics\":{\"digg_count\":7},\"mix_info\":{\"mix_id\":\"m1\",\"statis\":{\"current_episode\":1}}}", Aweme.class);
        // 3725000 ms is 3725 s, that is 62 minutes and 5 s, shown as 62:05 with minutes not folded
        // into hours.
        Aweme second = gson.fromJson("{\"aweme_id\":\"a2\",\"desc\":\"Stock\",\"video\":{\"duration\":3725000},"
                + "\"mix_info\":{\"mix_id\":\"m1\",\"statis\":{\"current_episode\":2}}}", Aweme.class);
        List<AwemeState> episodes = new ArrayList<>();
        episodes.add(new AwemeState(first));
        episodes.add(new AwemeState(second));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sheet reads the mix, list, position and visibility set on this activity-scoped view
        // model.
        MixAwemeListDialogViewModel vm = MixAwemeListDialogViewModel.Companion.getInstance(activity);
        vm.getMixStructLiveData().setValue(gson.fromJson(
                "{\"mix_id\":\"m1\",\"mix_name\":\"Cooking\",\"statis\":{\"updated_to_episode\":12}}", MixStruct.class));
        vm.getListStateLiveData().setValue(new ListState<>(episodes, episodes));
        vm.getPositionLiveData().setValue(1);
        vm.getVisibleLiveData().setValue(false);
        // Both ends of the mix are loaded: the sheet asks for no more episodes.
        vm.setAllowPreload(false);
        vm.setAllowRefresh(false);
        vm.showDialog$app(activity, null);
        // One idle lets the dialog's views attach before they are found by id.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cooking", ((TextView) activity.findViewById(R.id.mix_name)).getText().toString());
        // updated_to_episode 12 from the mix struct fills the update line.
        assertEquals("Aos mix update episode 12", ((TextView) activity.findViewById(R.id.mix_updated_episode)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Exact 1080 by 1920 specs make the list attach rows, so findViewHolderForAdapterPosition
        // finds both.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        MixItemViewHolder row = (MixItemViewHolder) list.findViewHolderForAdapterPosition(0);
        // The row title joins the episode number from mix_info.statis.current_episode with the
        // desc.
        assertEquals("Episode 1 | Knife skills", row.getTitle().getText().toString());
        assertEquals("02:05", row.getDurationView().getText().toString());
        // digg_count 7 comes from statistics; the second episode has no statistics and its count
        // is not checked.
        assertEquals("7", row.getCountView().getText().toString());
        MixItemViewHolder secondRow = (MixItemViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Episode 2 | Stock", secondRow.getTitle().getText().toString());
        assertEquals("62:05", secondRow.getDurationView().getText().toString());

        // The tap sets the selected item to the same Aweme object passed in, checked by identity.
        row.itemView.performClick();
        assertSame(first, vm.getSelectedItemLiveData().getValue());
    }

    @Test
    public void mixFeedOpensOnTheTappedEpisodeUnderTheMixBar() throws Exception {
        // Player, image and settings services are registered only for this test, on top of those
        // from setUp.
        BdpManager.getInstance().registerService(AoPlayerService.class, new AoSimPlayerServiceImpl());
        BdpManager.getInstance().registerService(AoImageService.class, new AoImageServiceImpl());
        BdpManager.getInstance().registerService(AoSDKSettingsService.class, new AoSDKSettingsServiceImpl());
        Application app = RuntimeEnvironment.getApplication();
        Aweme episode = new Gson().fromJson("{\"aweme_id\":\"931\",\"aweme_type\":0,\"desc\":\"Dumplings at dawn\","
                + "\"author\":{\"uid\":\"8\",\"sec_uid\":\"s8\",\"nickname\":\"Lin\"}}", Aweme.class);
        // Starts from the application context with mix m1 named Cooking; the 10 leads to the
        // cursor 3 checked below and the 30 to the updated-episode line.
        MixAwemeFeedActivity.Companion.start(app, episode, "m1", "Cooking", 10, 30, 0L, "homepage_hot");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MixAwemeFeedActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent so the activity receives the extras that start put on it.
        MixAwemeFeedActivity activity = Robolectric.buildActivity(MixAwemeFeedActivity.class, started).setup().get();
        View root = activity.getWindow().getDecorView();
        // AosHomeFeedTest.texts gathers the texts under the decor view; the wait ends once the
        // tapped episode's desc is shown.
        LocalServer.await(() -> AosHomeFeedTest.texts(root).contains("Dumplings at dawn"));

        assertEquals("Cooking", ((TextView) activity.findViewById(R.id.mix_name)).getText().toString());
        assertEquals("Aos mix update episode 30", ((TextView) activity.findViewById(R.id.mix_updated_episode)).getText().toString());
        // Then the episodes around the tenth come from the server.
        LocalServer.await(() -> queries.size() == 2);
        LocalServer.settle();
        assertTrue(queries.toString(), queries.get(1).contains("cursor=3"));
    }
}
