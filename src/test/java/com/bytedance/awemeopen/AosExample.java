/*
 * Runs the SDK's home feed the way a host would, from start to screen. A LocalServer answers any
 * path ending in /feed with one made-up video item and every other path with an empty app object.
 * The host registers each service the SDK looks up through BdpManager, and then Aos's controller
 * opens the feed. Robolectric builds the activity from the intent the controller started and waits
 * until the item's description is shown. The test then prints every shown text and draws the
 * window into a PNG; native graphics mode is what makes that drawing produce real pixels.
 */
package com.bytedance.awemeopen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bytedance.awemeopen.apps.framework.feed.home.AosHomeFeedActivity;
import com.bytedance.awemeopen.awemesdk.lifecycle.Aos;
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfigBuilder;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.fresco.AoImageServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.settings.service.data.AoSDKSettingsServiceImpl;
import com.bytedance.awemeopen.infra.plugs.simplayer.AoSimPlayerServiceImpl;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's example of the embedded short-video SDK (com.bytedance.awemeopen), which nothing in the app calls: a
 * host's part and no more. A server on this machine answers the SDK's feed with one made-up video (and the settings
 * requests with none); the host registers the services the SDK asks for (its identity, device, log, crash reports,
 * threads, events, sign-in, the network against that server, player, images, settings, storage) and opens the SDK's
 * home feed through Aos's controller.
 * Prints the texts on screen and saves a PNG (-Dpng=FILE, by default target/aos.png). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AosExample {

    @Test
    public void openTheHomeFeed() throws Exception {
        // The handler chooses by path alone and ignores the request body, so only a path ending in
        // /feed gets the video list.
        try (LocalServer server = LocalServer.start((path, body) -> !path.endsWith("/feed") ? "{\"data\":{\"app\":{}}}"
                : "{\"status_code\":0,\"log_pb\":{\"impr_id\":\"imp-1\"},\"has_more\":false,\"aweme_list\":["
                + "{\"aweme_id\":\"901\",\"aweme_type\":0,\"desc\":\"Noodles by the river\",\"statistics\":{\"digg_count\":41,\"collect_count\":17},"
                + "\"author\":{\"uid\":\"7\",\"sec_uid\":\"s7\",\"nickname\":\"Mei\"}}]}")) {
            // The SDK's services are all registered before openFeedActivity is called, so that the
            // SDK finds them when it starts.
            Application app = RuntimeEnvironment.getApplication();
            BdpManager services = BdpManager.getInstance();
            services.registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
            // The device-info service is a lambda that answers "wifi" for any context.
            services.registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
            services.registerService(AoLogService.class, new AoLogServiceImpl());
            services.registerService(AoEnsureService.class, new AoEnsureServiceImpl());
            services.registerService(AoThreadService.class, new AoThreadServiceImpl());
            services.registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
            services.registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
            services.registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
            services.registerService(AoPlayerService.class, new AoSimPlayerServiceImpl());
            services.registerService(AoImageService.class, new AoImageServiceImpl());
            services.registerService(AoSDKSettingsService.class, new AoSDKSettingsServiceImpl());
            // Key-value storage is the app's own SharedPreferences under whatever name the SDK
            // asks for; mode 0 is Context.MODE_PRIVATE.
            services.registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));

            // The controller shows no page itself. It starts an activity, and that request is read
            // back below as the shadow application's next started intent.
            Aos.INSTANCE.getController().openFeedActivity(app, FeedsHomePageConfigBuilder.Companion.newBuilder().build());
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist and are laid out before they are read.
            Activity feed = Robolectric.buildActivity(AosHomeFeedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            View root = feed.getWindow().getDecorView();
            // The feed item arrives from the server after the page opens, so the screen is read
            // only once its description text is shown.
            LocalServer.await(() -> AosHomeFeedTest.texts(root).contains("Noodles by the river"));
            LocalServer.settle();

            AosHomeFeedTest.texts(root).forEach(text -> System.out.println("Text: " + text));
            // Math.max(1, ...) keeps the bitmap at least 1 x 1, because createBitmap rejects a
            // zero width or height, which is what a view that was never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // -Dpng=FILE overrides the path. With the default path the target folder must already
            // exist, since FileOutputStream creates no folders.
            String png = System.getProperty("png", "target/aos.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        }
    }
}
