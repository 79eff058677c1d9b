/*
 * Checks the data source behind a profile's works list against a local HTTP server. The server
 * answers every published-video request with the same page: one item with id 11, cursor 20 and
 * has_more true. Each request's query string is recorded, so the tests can check which sec_uid and
 * cursor each page was asked for. The first test loads a refreshed page and then the next one,
 * tracing the cursor from 0 to 20. The second changes the sec_uid while a page is in flight and
 * checks that its result never reaches the callback. Services are registered through BdpManager
 * before each test.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.awemeopen.apps.framework.profile.works.ProfileWorksDataSource;
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState;
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback;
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
import java.util.concurrent.atomic.AtomicReference;

/** A profile's works page from a local server: pages follow the server's cursor; a page answered after the profile changed is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWorksDataSourceTest {

    private HttpServer server;
    /**
     * Appended on the server's handler thread and read on the test thread, hence the copy-on-write
     * list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/aweme/open/export_sdk/user/published_video", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // max_cursor is sent as the string "20" and must come back from getCursor as the long
            // 20; has_more true is what getHasMore should then report.
            byte[] bytes = ("{\"status_code\":0,\"max_cursor\":\"20\",\"has_more\":true,"
                    + "\"aweme_list\":[{\"aweme_id\":\"11\",\"aweme_type\":0}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Builds the address from the port the system actually bound for port 0.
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
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void nextPageStartsAtTheCursorTheServerGave() throws Exception {
        ProfileWorksDataSource works = new ProfileWorksDataSource();
        works.updateSecUid("sec-1");
        // refresh true asks for the first page, so the query carries cursor=0.
        Page first = load(works, true);
        assertNull(first.error.get());
        assertEquals(1, first.items.get().size());
        assertEquals("11", first.items.get().get(0).getAweme().getAwemeId());
        assertEquals(20L, works.getCursor());
        assertTrue(works.getHasMore());

        // refresh false continues from the stored cursor, so the second query must carry
        // cursor=20.
        assertNull(load(works, false).error.get());
        assertTrue(queries.get(0), queries.get(0).contains("to_sec_uid=sec-1") && queries.get(0).contains("cursor=0"));
        assertTrue(queries.get(1), queries.get(1).contains("cursor=20"));
    }

    @Test
    public void pageOfAnEarlierProfileIsDropped() throws Exception {
        ProfileWorksDataSource works = new ProfileWorksDataSource();
        works.updateSecUid("sec-1");
        Page page = new Page();
        // Starts a first-page load for sec-1 without waiting for it, then switches the data source
        // to sec-2 while that load is in flight.
        works.loadData(true, page);
        works.updateSecUid("sec-2");
        // Polls up to 50 times at 20 ms each, about one second, until the sec-1 request reaches
        // the server.
        for (int i = 0; i < 50 && queries.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Gives the server's answer 200 ms to come back and be handled.
        Thread.sleep(200);
        // Runs anything posted to the main looper, so a callback posted there would already have
        // fired before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the sec-1 request was sent; the switch to sec-2 did not start a request of its own.
        assertEquals(1, queries.size());
        // Neither callback ran, and the cursor stayed at 0 even though the server answered with
        // 20.
        assertNull(page.items.get());
        assertNull(page.error.get());
        assertEquals(0L, works.getCursor());
    }

    private static Page load(ProfileWorksDataSource works, boolean refresh) throws InterruptedException {
        Page page = new Page();
        works.loadData(refresh, page);
        // Returns once either callback has stored something; success and error both end the wait.
        LocalServer.await(() -> !(page.items.get() == null && page.error.get() == null));
        return page;
    }

    /**
     * Records the last page or error. The fields are AtomicReferences because the callbacks may
     * run on a different thread from the test that reads them.
     */
    private static final class Page implements PageLoadCallback<AwemeState> {
        final AtomicReference<List<? extends AwemeState>> items = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();

        @Override
        public void onSuccess(List<? extends AwemeState> data, boolean hasMore) {
            items.set(data);
        }

        @Override
        public void onError(Exception e) {
            error.set(e);
        }
    }
}
