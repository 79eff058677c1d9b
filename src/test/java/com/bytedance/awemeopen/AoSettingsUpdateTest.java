package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.awemeopen.infra.base.settings.AoSettings2;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.settings.AoSettings;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.settings.service.data.AoSDKSettingsServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.setting.AoSDKSettingsService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.sun.net.httpserver.HttpServer;

import kotlin.jvm.functions.Function0;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's settings service as the SDK reads it (AoSettings2 over the AoSDKSettingsService the host
 * registers): settings fetched from a server on this machine, throttled updates, failures keep the last.
 */
@RunWith(RobolectricTestRunner.class)
public class AoSettingsUpdateTest {

    private HttpServer server;
    private volatile int status;
    private volatile String answer;
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final CountDownLatch firstRead = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app's own start-up requests (its settings ask /service/settings/v2/) may reach this server too: only
            // the SDK's settings (v3) count.
            if (exchange.getRequestURI().getPath().startsWith("/service/settings/v3/")) {
                queries.add(exchange.getRequestURI().getQuery());
                // the forced update's answer waits for the test's first read, so that the read sees nothing saved yet
                try {
                    firstRead.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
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
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
        BdpManager.getInstance().registerService(AoSDKSettingsService.class, new AoSDKSettingsServiceImpl());
        // AoSettings2 resolves its service once per process, and AoSettings keeps one store per SDK id: a test that
        // ran before may have made both. This one starts from a fresh lazy and no store, so that its first read
        // resolves the service registered here, over a store of this test's application.
        ((Map<?, ?>) field(AoSettings.class, "mAppSettingsMap").get(null)).clear();
        Object lazy = field(AoSettings2.class, "service$delegate").get(null);
        Method resolve = AoSettings2.class.getDeclaredMethod("service_delegate$lambda$0");
        resolve.setAccessible(true);
        field(lazy.getClass(), "initializer").set(lazy, (Function0<Object>) () -> {
            try {
                return resolve.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        field(lazy.getClass(), "_value").set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null));
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void settingsComeFromTheServerAndAFailedUpdateKeepsThem() throws Exception {
        status = 200;
        answer = "{\"message\":\"success\",\"data\":{\"settings\":{\"feed_config\":{\"auto_play\":true}},"
                + "\"ctx_infos\":\"ctx-1\",\"vid_info\":{\"feed_config\":\"v7\"},\"settings_time\":1700000000}}";
        // the first read starts the forced update and answers what is saved: nothing yet
        assertEquals(0, AoSettings2.INSTANCE.getSettingsByKey("feed_config").length());
        firstRead.countDown();
        waitFor(() -> AoSettings2.INSTANCE.getSettingsByKey("feed_config").length() > 0);

        assertTrue(AoSettings2.INSTANCE.getSettingsByKey("feed_config").optBoolean("auto_play"));
        assertEquals(1700000000L, AoSettings2.INSTANCE.getSettingsTime2());
        assertTrue(queries.get(0).contains("sdk_version_code="));

        // within a minute a plain update asks nothing; a forced one asks, and its failure keeps the settings
        int asked = queries.size();
        AoSettings2.INSTANCE.updateSettings2(false, "test");
        idle();
        assertEquals(asked, queries.size());
        status = 500;
        answer = "{}";
        AoSettings2.INSTANCE.updateSettings2(true, "test");
        waitFor(() -> queries.size() > asked);
        for (int i = 0; i < 5; i++) idle();
        assertTrue(queries.get(asked).contains("ctx_infos=ctx-1"));
        assertTrue(AoSettings2.INSTANCE.getSettingsByKey("feed_config").optBoolean("auto_play"));
        assertFalse(AoSettings2.INSTANCE.getSettingsByKey("other").has("auto_play"));
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
        }
        idle();
    }

    private void idle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
