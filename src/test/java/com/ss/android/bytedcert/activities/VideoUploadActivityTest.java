/*
 * Drives VideoUploadActivity, as PermissionActivity starts it under Robolectric, and reads the
 * outcome from the CertConfigManager singleton's result. The text to read is the image frame's
 * payload, and in the upload test tipText holds the path of the file used as the recording.
 * launch() grants camera and microphone, reports a camera feature, lets PermissionActivity start
 * the screen and builds the screen from the intent it sent. The tests cover cancelling with back
 * during the countdown, a device without a camera, and a full run through countdown, scrolling,
 * playback and upload to a local server set in the ttnet.server property.
 */
package com.ss.android.bytedcert.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.fragment.VideoPlayFragment;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.net.BytedCertResponse;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video check as the cert flow launches it (PermissionActivity.launch with the screen's launch spec, camera and
 * microphone granted): the record screen counts down and scrolls the text to read, the recording is played back,
 * and its upload to the cert server on this machine ends the check; back on the record screen cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadActivityTest {
    private HttpServer server;
    /**
     * Filled on the server thread and read on the test thread, hence copy-on-write; each entry is
     * the method, a space and the path.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The manager is a singleton shared across tests, so its result, payload and tipText are
        // reset before each one; otherwise a result from an earlier test could satisfy the checks.
        CertConfigManager.getInstance().reportResult(null);
        CertConfigManager.getImageFrame().setPayload("abcd");
        CertConfigManager.getImageFrame().tipText = null;
    }

    @After
    public void tearDown() {
        // Only the upload test starts a server.
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("ttnet.server");
    }

    private ActivityController<VideoUploadActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Under Robolectric the launch only records a started intent; the class check confirms
        // PermissionActivity forwarded to the video screen, which is then built from that same
        // intent.
        PermissionActivity.launch(app, VideoUploadActivity.createLaunchSpec(), null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VideoUploadActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoUploadActivity.class, started).setup();
    }

    @Test
    public void backOnTheRecordScreenCancelsTheCheck() {
        ActivityController<VideoUploadActivity> controller = launch();
        VideoUploadActivity screen = controller.get();
        TextView readText = screen.findViewById(R.id.tv_scroll_read);
        assertEquals("abcd", readText.getText().toString());

        screen.findViewById(R.id.bt_start_record).performClick();
        // The click's posted work runs when the looper is idled, after which the countdown shows
        // its first step, 3.
        ShadowLooper.idleMainLooper();
        TextView countDown = screen.findViewById(R.id.tv_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("3", countDown.getText().toString());

        screen.onBackPressed();
        BytedCertResponse result = CertConfigManager.getInstance().getResult();
        assertEquals(ErrorCodes.CertErrorCodes.USER_CANCELED.first.intValue(), result.errorCode);
        // The result is set at once on back, but finishing comes later, so the looper is advanced
        // 200 ms before checking.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutACameraTheCheckEndsBeforeTheRecordScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The permissions are granted but the camera feature is reported missing, so only the
        // feature check can end the flow.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        PermissionActivity.launch(app, VideoUploadActivity.createLaunchSpec(), null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        VideoUploadActivity screen = Robolectric.buildActivity(VideoUploadActivity.class, started).setup().get();

        BytedCertResponse result = CertConfigManager.getInstance().getResult();
        assertEquals(ErrorCodes.CertErrorCodes.CAMERA_UNAVAILABLE.first.intValue(), result.errorCode);
        assertTrue(screen.isFinishing());
        // No video fragment was added, showing the screen ended before the record step.
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_video));
    }

    @Test
    public void readTextEndsInPlaybackAndTheUploadEndsTheCheck() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /ucenter_auth/ is recorded and answered with status_code 0 and an empty
        // data object.
        server.createContext("/ucenter_auth/", exchange -> {
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] bytes = "{\"status_code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        File video = File.createTempFile("cert", "_src.mp4");
        // The file only needs to exist at the path put into tipText.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        CertConfigManager.getImageFrame().tipText = video.getAbsolutePath();

        VideoUploadActivity screen = launch().get();
        screen.findViewById(R.id.bt_start_record).performClick();
        // 3 s of countdown, half a second before the scroll, then the text's reading time (4 characters).
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_video) instanceof VideoPlayFragment);

        screen.findViewById(R.id.bt_upload_video).performClick();
        // Sleeps up to 100 times 50 ms while waiting for any result; the looper is not idled
        // inside this loop.
        for (int i = 0; i < 100 && CertConfigManager.getInstance().getResult() == null; i++) {
            Thread.sleep(50);
        }
        BytedCertResponse result = CertConfigManager.getInstance().getResult();
        assertNotNull(result);
        assertTrue(result.success);
        // Exactly one request, a POST to save_cert_video, reached the cert server.
        assertEquals(List.of("POST /ucenter_auth/save_cert_video"), uploads);
    }
}
