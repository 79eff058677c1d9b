/*
 * Serves a fixed byte array from a local HttpServer that is started before each test and stopped
 * after it. That file is downloaded through the Downloader builder, and the main-thread listener
 * is awaited by draining the Robolectric main looper in awaitOutcome. The finished download is
 * checked on disk, and its id is wrapped in an AdDownloadModel for the handler chain. A request
 * for a path with no handler checks the failure code. A third test checks
 * DownloadReporter.buildReport against settings JSON and faked storage stats.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.ss.android.downloadad.core.model.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AppDownloadConfig;
import com.ss.android.downloadlib.addownload.handler.DownloadHandlerChain;
import com.ss.android.downloadlib.addownload.report.DownloadReporter;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** An app package downloaded the way the app's callers start it (Downloader.with ... download()), then routed by the handler chain. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {
    /**
     * Only the bytes matter, because the saved file is compared with them. The content need not be
     * a valid package.
     */
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and base reads it back after start, so no fixed
        // port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            // The declared length is APK.length, so exactly these bytes complete the response when
            // the stream closes.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops with no delay, so each test gets a fresh server on a new port.
        server.stop(0);
    }

    @Test
    public void downloadedApkIsWrittenAndHandedBackByTheHandlerChain() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk");
        // Holds either the DownloadInfo on success or the BaseException on failure. awaitOutcome
        // only waits for it to become non-null.
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The returned id is what the AdDownloadModel below is built from, tying the handler chain
        // to this download.
        int id = Downloader.with(RuntimeEnvironment.getApplication())
                .url(base + "/app.apk").savePath(dir.getPath()).name("app.apk")
                .retryCount(1).showNotification(false)
                .mainThreadListener(new AbsDownloadListener() {
                    @Override
                    public void onSuccessed(DownloadInfo info) {
                        outcome.set(info);
                    }

                    @Override
                    public void onFailed(DownloadInfo info, BaseException e) {
                        outcome.set(e);
                    }
                }).download();
        awaitOutcome(outcome);

        DownloadInfo info = (DownloadInfo) outcome.get();
        // 100 is expected once every declared byte has arrived. The file comparison then checks
        // the content at savePath plus name.
        assertEquals(100, info.getDownloadProcess());
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "app.apk").toPath()));

        AdDownloadModel model = new AdDownloadModel(id, new JSONObject().put("pause_optimise_switch", 1));
        AtomicReference<AdDownloadModel> handedBack = new AtomicReference<>();
        // The chain is expected to hand the same model object back to the callback, not a
        // different one.
        DownloadHandlerChain.getInstance().handle(model, 1, handedBack::set);
        assertSame(model, handedBack.get());
    }

    @Test
    public void missingFileFailsAfterRetries() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The server has no context for /missing.apk, so the JDK HttpServer answers 404. After the
        // retries, the listener should see a BaseException carrying that status.
        Downloader.with(RuntimeEnvironment.getApplication())
                .url(base + "/missing.apk").savePath(RuntimeEnvironment.getApplication().getCacheDir().getPath())
                .retryCount(2)
                .mainThreadListener(new AbsDownloadListener() {
                    @Override
                    public void onFailed(DownloadInfo info, BaseException e) {
                        outcome.set(e);
                    }
                }).download();
        awaitOutcome(outcome);
        assertEquals(404, ((BaseException) outcome.get()).getErrorCode());
    }

    @Test
    public void reportNeedsMasterSwitchAndSpaceBelowLimit() throws Exception {
        // Fakes the data directory as 1,000,000 blocks, with 500,000 free and 500,000 available,
        // so buildReport compares against a fixed amount of space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        AppDownloadConfig.setSettingsJson(new JSONObject().put("report_space_info", 1));
        // With report_space_info alone the report stays empty. report_download_info has to be on
        // as well.
        assertEquals(0, DownloadReporter.buildReport().length());

        AppDownloadConfig.setSettingsJson(new JSONObject().put("report_download_info", 1).put("report_space_info", 1)
                .put("report_download_info_min_available_size", 1));
        // With a limit of 1 the available space is not below it, so there is no "su" entry. With
        // Integer.MAX_VALUE it is below, and "su" appears.
        assertNull(DownloadReporter.buildReport().opt("su"));

        AppDownloadConfig.setSettingsJson(new JSONObject().put("report_download_info", 1).put("report_space_info", 1)
                .put("report_download_info_min_available_size", Integer.MAX_VALUE));
        assertNotNull(DownloadReporter.buildReport().opt("su"));
    }

    /**
     * Polls for up to 10 seconds. The listeners are registered through mainThreadListener, so
     * their calls wait on the main looper, which each pass drains before sleeping 10 ms. A timeout
     * ends in a failed assertNotNull rather than a hang.
     */
    private static void awaitOutcome(AtomicReference<Object> outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(outcome.get());
    }
}
