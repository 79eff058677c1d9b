/*
 * Tests the SDK's feed-list preload and its confirm-login dialog under Robolectric, against a JDK
 * HttpServer on a free loopback port. setUp starts the server, puts its base URL in the
 * "ttnet.server" system property and registers the SDK's services with BdpManager, including an
 * image service that only records display requests. The server answers every request with the body
 * in `answer`, so each test sets that before it starts any work, and it records the access-token
 * header of each /aweme/ request. Responses arrive on other threads, so tests poll with waitFor
 * and idle, which sleep and then drain the paused main looper before any assertion.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.awemeopen.apps.framework.AosControllerImpl;
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.ConfirmLoginDialogFragment;
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosConsumeCacheFeedListReason;
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosPreloadFeedListReason;
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.FeedListPreloadManager;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.export.api.preload.AosAwemePreloadModel;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.image.AoImageService;
import com.bytedance.awemeopen.servicesapi.image.ImageRequest;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Two jobs of the SDK's start path, against a server on this machine: the feed-list preload that
 * Aos runs on login changes (and the host through the controller), and the confirm-login dialog
 * shown before an automatic login.
 */
@RunWith(RobolectricTestRunner.class)
public class AosPreloadAndLoginDialogTest {

    /**
     * Created and started in each setUp and stopped in tearDown, so each test gets its own port.
     */
    private HttpServer server;
    /**
     * Body for every response; it must be set before the SDK sends a request, because the handler
     * calls getBytes on it.
     */
    private String answer;
    /**
     * One entry per /aweme/ request in arrival order, added on the server's thread; its size is
     * how tests count SDK requests.
     */
    private final List<String> tokens = new ArrayList<>();
    /**
     * Every ImageRequest the SDK passes to display, in call order.
     */
    private final List<ImageRequest> images = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the default queue
        // length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app's own start-up requests may reach this server too: only the SDK's count.
            if (exchange.getRequestURI().getPath().startsWith("/aweme/")) {
                tokens.add(exchange.getRequestHeaders().getFirst("access-token"));
            }
            // Every path, the SDK's or not, gets status 200 and the same body.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Giving the byte length up front sends a fixed Content-Length rather than chunked
            // output.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The port is known only after binding, so the URL can be built only after create and
        // start.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        // Reports "wifi" as the network type for any context.
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
        // Each storage name maps to the SharedPreferences of that name in mode 0 (private).
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
        // initialize and prefetch do nothing and openPreview reports false, so display is the only
        // call a test can observe.
        BdpManager.getInstance().registerService(AoImageService.class, new AoImageService() {
            @Override public void initialize(Context context) { }
            @Override public void display(Context context, ImageRequest request) { images.add(request); }
            @Override public void prefetch(Context context, ImageRequest request) { }
            @Override public boolean openPreview(Activity context, String title, List<String> urls, int index) { return false; }
        });
        // a sign-in in an earlier test preloads as the SDK does on a login change: start from an empty cache
        FeedListPreloadManager.INSTANCE.consumeCacheData(AosConsumeCacheFeedListReason.SDK_LOGIN_DISCARD);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        // Cleared so the next test's setUp sets the URL of its own server rather than this closed
        // one.
        System.clearProperty("ttnet.server");
    }

    @Test
    public void preloadFillsTheCacheOnceAndConsumingEmptiesIt() throws Exception {
        // Two items, ids 21 and 22, both of type 0, so the cache should hold exactly two.
        answer = "{\"status_code\":0,\"aweme_list\":[{\"aweme_id\":\"21\",\"aweme_type\":0},"
                + "{\"aweme_id\":\"22\",\"aweme_type\":0}]}";
        // The first preload must reach the server; waitFor returns once one token is recorded.
        FeedListPreloadManager.INSTANCE.preloadFeedList(AosPreloadFeedListReason.HOST_INVOKE_PRELOAD);
        waitFor(() -> !tokens.isEmpty());
        // Ten idle rounds, about half a second plus looper drains, give the response time to be
        // parsed and cached before the second preload.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // the cache is fresh: a second preload asks the server nothing
        FeedListPreloadManager.INSTANCE.preloadFeedList(AosPreloadFeedListReason.SDK_ON_LOGIN);
        idle();

        List<Aweme> cached = FeedListPreloadManager.INSTANCE.consumeCacheData(AosConsumeCacheFeedListReason.RECOMMEND_PAGE_CONSUME);
        // One request in all shows that the SDK_ON_LOGIN preload sent nothing.
        assertEquals(1, tokens.size());
        assertEquals(2, cached.size());
        assertEquals("21", cached.get(0).getAwemeId());
        // A second consume gets an empty list, so consuming also clears the cache.
        assertTrue(FeedListPreloadManager.INSTANCE.consumeCacheData(AosConsumeCacheFeedListReason.RECOMMEND_PAGE_CONSUME).isEmpty());
    }

    @Test
    public void anItemPreloadedOverAnHourAgoIsFetchedAgain() throws Exception {
        // The single item has id 31, the same id the preload model names.
        answer = "{\"status_code\":0,\"aweme_list\":[{\"aweme_id\":\"31\",\"aweme_type\":0}]}";
        AosControllerImpl.INSTANCE.preload(new AosAwemePreloadModel("31", 0));
        waitFor(() -> tokens.size() == 1);
        for (int i = 0; i < 10; i++) {
            idle();
        }

        // Moves Robolectric's simulated clock forward two hours, past the hour the test's name
        // gives, without a real wait.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        AosControllerImpl.INSTANCE.preload(new AosAwemePreloadModel("31", 0));
        // A second request reaching the server means the cached entry was not reused.
        waitFor(() -> tokens.size() == 2);

        // waitFor never fails on its own, so this assertion is what fails the test if the refetch
        // never came.
        assertEquals(2, tokens.size());
    }

    @Test
    public void loginDialogShowsTheAccountOfItsToken() throws Exception {
        // A user reply with err_no 0, nickname "Lin" and a single avatar URL.
        answer = "{\"err_no\":0,\"user\":{\"sec_uid\":\"sec-1\",\"nickname\":\"Lin\","
                + "\"avatar_thumb\":{\"url_list\":[\"http://127.0.0.1/a.jpg\"]}}}";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfirmLoginDialogFragment dialog = ConfirmLoginDialogFragment.Companion.newInstance("token-1");
        dialog.show(activity.getSupportFragmentManager());
        // Waits for at least two display calls; the test expects the last one to carry the avatar.
        waitFor(() -> images.size() >= 2);

        TextView nickname = dialog.requireView().findViewById(com.bytedance.awemeopen.apps.framework.R.id.tv_nickname);
        assertEquals("Lin", nickname.getText().toString());
        // The profile request carried the dialog's own token in its access-token header.
        assertEquals("token-1", tokens.get(0));
        // Takes the last display request, whose first URL must be the avatar from the reply.
        assertEquals("http://127.0.0.1/a.jpg", images.get(images.size() - 1).urls.get(0));
    }

    @Test
    public void loginDialogComesBackWhenItsActivityIsRecreated() throws Exception {
        answer = "{\"err_no\":0,\"user\":{\"sec_uid\":\"sec-1\",\"nickname\":\"Lin\","
                + "\"avatar_thumb\":{\"url_list\":[\"http://127.0.0.1/a.jpg\"]}}}";
        // setup() takes the activity through create, start and resume so the dialog can be shown.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ConfirmLoginDialogFragment.Companion.newInstance("token-1").show(controller.get().getSupportFragmentManager());
        // Recreating only after the first request arrives means the rebuilt dialog must load the
        // user again.
        waitFor(() -> tokens.size() >= 1);

        // a rotation: the framework builds the dialog anew from its arguments
        controller.recreate();

        // After recreate, controller.get() returns the new activity; the dialog is expected to be
        // the first fragment its manager holds.
        ConfirmLoginDialogFragment dialog = (ConfirmLoginDialogFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        TextView nickname = dialog.requireView().findViewById(com.bytedance.awemeopen.apps.framework.R.id.tv_nickname);
        // The rebuilt dialog fills its nickname asynchronously, so the test waits for the text
        // before asserting.
        waitFor(() -> "Lin".contentEquals(nickname.getText()));
        assertEquals("Lin", nickname.getText().toString());
    }

    /**
     * Polls up to 150 times, roughly 70 ms each (20 ms here plus 50 ms in idle), about 10.5 s in
     * all. It returns quietly when the condition holds or the polls run out, then drains the
     * looper once more.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /**
     * The sleep gives background threads time to post results, and idle() then runs everything
     * queued on Robolectric's paused main looper.
     */
    private void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
