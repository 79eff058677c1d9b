/*
 * Checks how a profile view model fills its header: it first takes the nickname and signature from
 * a feed item's author, then asks a local HTTP server for the user and copies in only the fields
 * still empty. setUp starts the server on a free loopback port, sets the ttnet.server property to
 * its address and registers the host, device, logging, thread, event, login, network and storage
 * services through BdpManager before any model is built. Each test builds the model with
 * profileOfFeedItem, calls loadUserInfo and blocks in waitFor until the load state leaves -1. The
 * server records each query string, so the tests can count requests and check their parameters.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState;
import com.bytedance.awemeopen.apps.framework.profile.ProfileViewModel;
import com.bytedance.awemeopen.bizmodels.dto.User2;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.garnomex.app.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A profile's header: shown first from the feed item, then completed (empty fields only) by the user the local server returns. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewModelTest {

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, so it is a thread-safe
     * copy-on-write list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Response status for every request. It is volatile so that a value a test sets is seen on the
     * server thread. A test sets 500 to make the request fail while the body stays the same.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the ttnet.server property below is built from
        // the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/aweme/open/export_sdk/user/profile", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // The user's sec_uid matches the feed author's. Its nickname and signature differ from
            // the feed values, so the test can tell which source each field came from.
            byte[] bytes = ("{\"err_no\":0,\"user\":{\"sec_uid\":\"sec-1\",\"nickname\":\"Server name\","
                    + "\"signature\":\"Hello from the server\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
        // Key-value storage is backed by the app's SharedPreferences, opened in private mode (0).
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @After
    public void tearDown() {
        // Stops the server at once and clears the property, so the next test gets its own server
        // and port.
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void serverUserFillsOnlyWhatTheFeedItemLeftEmpty() throws Exception {
        ProfileViewModel vm = profileOfFeedItem();
        assertEquals("Feed name", vm.getNickname().getValue());
        // The feed author has no signature, so this field starts empty and is the one the server
        // may fill.
        assertEquals("", vm.getSignature().getValue());

        vm.loadUserInfo(RuntimeEnvironment.getApplication());
        waitFor(vm);

        assertEquals(1, queries.size());
        // The query must name the author's sec_uid; the query text itself serves as the failure
        // message.
        assertEquals(queries.get(0), true, queries.get(0).contains("to_sec_uid=sec-1"));
        // The feed nickname stays even though the server sent a different one. The full server
        // user is kept apart and is read through getUser.
        assertEquals("Feed name", vm.getNickname().getValue());
        assertEquals("Hello from the server", vm.getSignature().getValue());
        assertEquals("Server name", vm.getUser().getValue().getNickname());
        // Load state 1 marks a load that finished and succeeded.
        assertEquals(Integer.valueOf(1), vm.getLoadState().getValue());

        // A loaded user is not asked for again.
        vm.loadUserInfo(RuntimeEnvironment.getApplication());
        assertEquals(1, queries.size());
    }

    @Test
    public void failedRequestKeepsTheFeedItemFields() throws Exception {
        // The body still holds a valid user. getUser staying null therefore shows that the body of
        // a failed response is not used.
        status = 500;
        ProfileViewModel vm = profileOfFeedItem();

        vm.loadUserInfo(RuntimeEnvironment.getApplication());
        waitFor(vm);

        // Load state 0 marks a load that finished and failed; the feed nickname is left as it was.
        assertEquals(Integer.valueOf(0), vm.getLoadState().getValue());
        assertEquals("Feed name", vm.getNickname().getValue());
        assertNull(vm.getUser().getValue());
    }

    /**
     * Builds a model whose feed holder wraps one item by author sec-1, named "Feed name" and with
     * no signature. reset and then loadProfileData run in that order before any server call, so
     * the header starts from the feed values.
     */
    private static ProfileViewModel profileOfFeedItem() {
        User2 author = new User2();
        author.setSecUid("sec-1");
        author.setNickname("Feed name");
        Aweme aweme = new Aweme();
        aweme.setAwemeId("7001");
        aweme.setAuthor(author);
        ProfileViewModel vm = new ProfileViewModel();
        vm.setFeedHolder(new AwemeState(aweme));
        vm.reset();
        vm.loadProfileData();
        return vm;
    }

    private static void waitFor(ProfileViewModel vm) throws InterruptedException {
        // Waits until the load state is no longer -1; both outcomes the tests check, 1 and 0, end
        // the wait.
        LocalServer.await(() -> vm.getLoadState().getValue() != -1);
    }
}
