/*
 * Robolectric tests of the commerce module's service, fetched from CMC after CommerceModule is
 * registered. Two tests ask the service to start an ad landing from a plain host activity, check
 * which activity the fired intent names, and build that activity to read its title, web view or
 * download bar. The third installs the service's video ad listener, feeds it a finished play and a
 * pause, and collects the AdTrackInfo events posted on the default EventBus.
 */
package com.garnomex.biz.commerce.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity;
import com.garnomex.biz.commerce.activity.CommerceWebLandingActivity;
import com.garnomex.biz.commerce.cmc.CommerceModule;
import com.garnomex.commonbiz.commerce.R;
import com.garnomex.commonbiz.service.commerce.ICommerceService;
import com.garnomex.commonbiz.service.commerce.model.AdTrackInfo;
import com.garnomex.commonbiz.service.commerce.model.TraceLogId;
import com.garnomex.commonbiz.widget.text.ProgressTextView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.ss.android.adwebview.WebView4Ad;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The commerce module's service as the Application registers it: the ad landing screens it starts for a feed ad, and
 * the video SDK's ad events it turns into ad-track posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommerceServiceTest {
    /**
     * One ad used by both landing tests. Its web_title "Spring sale" is shown on both pages, its
     * title "Sale app" is the download page's subtitle, and log_extra is a JSON string nested
     * inside the JSON.
     */
    private static final String RAW = "{\"id\":41,\"web_url\":\"http://127.0.0.1:8080/ad.html\",\"web_title\":\"Spring sale\","
            + "\"title\":\"Sale app\",\"log_extra\":\"{\\\"rit\\\":1}\",\"download_url\":\"http://127.0.0.1:8080/app.apk\"}";
    /**
     * A plain activity whose shadow records the intents the service fires.
     */
    private Activity host;
    private ICommerceService service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The module is registered before getService asks CMC for the service.
        CMC.registerModule(new CommerceModule());
        service = CMC.getService(ICommerceService.class);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webLandingShowsTheAdPageAndClosesOnItsTraceEvent() {
        // The trace id "tl-9" given here is the one posted later to close the page.
        service.startWebLandingActivity(host, RAW, 41L, "{\"rit\":1}", "tl-9");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommerceWebLandingActivity.class.getName(), started.getComponent().getClassName());

        CommerceWebLandingActivity page = Robolectric.buildActivity(CommerceWebLandingActivity.class, started).setup().get();
        assertEquals("Spring sale", ((TextView) page.findViewById(R.id.commerce_landing_title)).getText().toString());
        WebView4Ad webView = page.findViewById(R.id.commerce_ad_landing_web_view);
        // The shadow web view reports the RAW web_url as the last URL it was asked to load.
        assertEquals("http://127.0.0.1:8080/ad.html", shadowOf(webView).getLastLoadedUrl());

        // Checked right after the post, so the page must react while the post is being delivered.
        EventBus.getDefault().post(new TraceLogId("tl-9"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadLandingShowsTheAppBarBoundToTheDownloader() {
        service.startWebDownloadLandingActivity(host, RAW, 41L, "{\"rit\":1}", "tl-9");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommerceWebDownloadLandingActivity.class.getName(), started.getComponent().getClassName());

        CommerceWebDownloadLandingActivity page = Robolectric.buildActivity(CommerceWebDownloadLandingActivity.class, started).setup().get();
        // The download landing shows its progress bar, which the plain web landing test does not
        // check.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_button_container).getVisibility());
        assertEquals("Spring sale", ((TextView) page.findViewById(R.id.commerce_download_landing_title)).getText().toString());
        assertEquals("Sale app", ((TextView) page.findViewById(R.id.commerce_download_landing_sub_title)).getText().toString());
        // Bound to the downloader, the idle state asks for a download.
        assertEquals(page.getString(R.string.commerce_download_now), ((ProgressTextView) page.findViewById(R.id.progress_button)).getText());
    }

    @Test
    public void videoAdEventsBecomeAdTrackPosts() throws Exception {
        List<AdTrackInfo> posts = new ArrayList<>();
        Object subscriber = new TrackSubscriber(posts);
        EventBus.getDefault().register(subscriber);
        try {
            // Installs the ad event listener that the next lines call through VideoWebManager.
            service.initCommerceAd(host);
            // The duration 1200 and log extra "le" must come back on the play_over post.
            JSONObject extra = new JSONObject().put("duration", 1200).put("log_extra", "le");
            VideoWebManager.getInstance().getAdEventListener().onAdEvent(host, "detail_landingpage", "play_over", 41L, 0L, extra);
            VideoWebManager.getInstance().getAdEventListener().onAdEvent(host, "detail_landingpage", "play_pause", 41L, 0L, new JSONObject());
        } finally {
            // Unregistering in finally keeps a failing test from leaving the subscriber on the
            // shared default bus.
            EventBus.getDefault().unregister(subscriber);
        }
        // A finished play counts as a valid play first; a pause posts nothing.
        assertEquals(2, posts.size());
        assertEquals("play_valid", posts.get(0).getTrackLabel());
        assertEquals("play_over", posts.get(1).getTrackLabel());
        assertEquals(1200L, posts.get(1).getDuration());
        assertEquals(41L, posts.get(1).getAdId());
        assertEquals("le", posts.get(1).getLogExtra());
    }

    public static class TrackSubscriber {
        /**
         * The test's own list; each posted AdTrackInfo is appended in delivery order.
         */
        private final List<AdTrackInfo> posts;

        TrackSubscriber(List<AdTrackInfo> posts) {
            this.posts = posts;
        }

        @Subscribe
        public void onTrack(AdTrackInfo info) {
            posts.add(info);
        }
    }
}
