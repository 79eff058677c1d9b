/*
 * Checks that the recommend feed, obtained as a FeedLoader from ServiceRegistry, sends its request
 * to a LocalServer and turns the answer into a list of items. The server replies to every request
 * with whatever the answer field holds, so the test sets the page before calling loadFeeds. setUp
 * registers the host, device, logging, thread, event, login, network and storage services through
 * BdpManager. The test then waits until the callback reports either success or an error, and
 * checks which items the list kept.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.common.feedrequest.FeedConfig;
import com.bytedance.awemeopen.common.feedrequest.FeedLoader;
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's recommend feed, looked up through its service registry, loads the page a server on this machine returns. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryFeedTest {

    private LocalServer server;
    /**
     * Read by the server's handler each time a request arrives; it stays null until a test sets
     * it.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        // The handler ignores path and body and returns answer as it stands when the request
        // arrives.
        server = LocalServer.start((path, body) -> answer);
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
        server.close();
    }

    @Test
    public void recommendFeedKeepsSupportedItemsAndStampsThePagesLogPb() throws Exception {
        // The page holds two items, id 11 with type 0 and id 12 with type 101; its log_pb carries
        // impr_id imp-1.
        answer = "{\"status_code\":0,\"log_pb\":{\"impr_id\":\"imp-1\"},\"aweme_list\":["
                + "{\"aweme_id\":\"11\",\"aweme_type\":0},{\"aweme_id\":\"12\",\"aweme_type\":101}]}";
        AtomicReference<List<? extends Aweme>> loaded = new AtomicReference<>();
        AtomicReference<Exception> failed = new AtomicReference<>();

        FeedLoader feed = ServiceRegistry.INSTANCE.getService(FeedLoader.class);
        feed.loadFeeds(RuntimeEnvironment.getApplication(), new FeedConfig(), new ListLoadCallback<Aweme>() {
            @Override public void onSuccess(List<? extends Aweme> data) { loaded.set(data); }
            @Override public void onError(Exception e) { failed.set(e); }
        });
        // Waits until either callback has run.
        LocalServer.await(() -> !(loaded.get() == null && failed.get() == null));

        assertNull(failed.get());
        // Only the type-0 item is kept, so one of the two items comes back.
        assertEquals(1, loaded.get().size());
        assertEquals("11", loaded.get().get(0).getAwemeId());
        // The kept item carries the page-level impr_id, although the item's own JSON had no
        // log_pb.
        assertEquals("imp-1", loaded.get().get(0).getLogPb().getImprId());
    }
}
