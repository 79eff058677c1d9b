/*
 * Drives the video landing page SDK end to end in a Robolectric activity. A provider whose
 * fragment shows a web view, a share listener and an ad-event listener are set, then the page
 * fragment is created for a model and committed into a container. The first test checks the web
 * page load, the show, play and play_over events, the share click and back closing the activity.
 * The second shows that a page created for a null model finishes its activity and has no view.
 * WebFragment.webView is static, which is how the provider hands out the view the fragment
 * created.
 */
package com.ss.android.videoweb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.videoweb.sdk.base.BaseVideoFragment;
import com.ss.android.videoweb.sdk.container.WebContainerProvider;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The video landing page as the commerce ad screen opens it: provider and share action set on the
 * SDK, the page created for the ad's model and put into the host's container.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLandingPageTest {
    /**
     * The first test registers this URL with the media player shadow, so the page's video prepares
     * from that entry.
     */
    private static final String VIDEO_URL = "http://127.0.0.1:1/landing.mp4";
    /**
     * The container gets this id so that the fragment transaction can target it. setId and replace
     * must use the same value.
     */
    private static final int CONTAINER_ID = 0x7f0f0001;

    /** The host's web part: a plain web view showing the ad's page. */
    public static class WebFragment extends Fragment {
        /**
         * Static so that the provider's getWebView() can return the view the fragment last
         * created. It keeps that view across tests.
         */
        static WebView webView;

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            webView = new WebView(inflater.getContext());
            // Reads the URL from the model that VideoWebManager holds, so the page's model must be
            // set before this web part is created.
            webView.loadUrl(VideoWebManager.getInstance().getVideoModel().getWebUrl());
            return webView;
        }
    }

    /**
     * Supplies the web part. handleBack returns false and leaves back handling to the page, and
     * release and setWebContainerProvider do nothing.
     */
    static class WebProvider extends AdFragmentProvider {
        @Override
        public Fragment createFragment(VideoWebModel model) {
            return new WebFragment();
        }

        @Override
        public WebView getWebView() {
            return WebFragment.webView;
        }

        @Override
        public boolean handleBack() {
            return false;
        }

        @Override
        public void release() {
        }

        @Override
        public void setWebContainerProvider(WebContainerProvider provider) {
        }
    }

    @After
    public void tearDown() {
        // The listener lives on the VideoWebManager singleton. Clearing it stops one test's list
        // from collecting another test's events.
        VideoWebManager.getInstance().setAdEventListener(null);
    }

    /**
     * Depth-first search that returns the first view of the type, including the root itself, or
     * null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pageShowsTheAdsWebPagePlaysItsVideoAndReportsIt() {
        // A 3000 ms video with no preparation delay, so the 4 s of looper time below covers it
        // from play to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<String> events = new ArrayList<>();
        // Each event is stored as tag/label/adId, for example detail_landingpage/play/42 for ad id
        // 42.
        VideoWebManager.getInstance().setAdEventListener((context, tag, label, adId, groupId, extra) -> events.add(tag + "/" + label + "/" + adId));
        List<VideoWebModel> shared = new ArrayList<>();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);

        WebProvider provider = new WebProvider();
        VideoWebSdk.setProvider(provider);
        VideoWebSdk.setShareListener((host, model) -> shared.add(model));
        VideoWebModel model = new VideoWebModel.VideoWebModelBuilder().setAdId(42L).setLogExtra("{}")
                .setWebUrl("http://127.0.0.1:1/landing.html").setVideoURL(VIDEO_URL).setVideoMute(true)
                .setVideoWidth(720).setVideoHeight(1280).setVideoType(1).build();
        BaseVideoFragment page = VideoWebSdk.createFragment(model);
        // commitNow runs the transaction at once, so the page and its web part have views before
        // the asserts. The looper idle then runs any work they posted.
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, page).commitNow();
        ShadowLooper.idleMainLooper();

        assertNotNull(WebFragment.webView);
        assertEquals("http://127.0.0.1:1/landing.html", org.robolectric.Shadows.shadowOf(WebFragment.webView).getLastLoadedUrl());
        assertTrue(events.contains("detail_landingpage/detail_show/42"));

        DetailVideoView videoView = find(page.getView(), DetailVideoView.class);
        // Calls the texture listener by hand with a surface the size of the video. The play events
        // are checked only after this call.
        videoView.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Four seconds of looper time covers the whole 3 s video, so play_over is reached.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(events.toString(), events.contains("detail_landingpage/play/42"));
        assertTrue(events.toString(), events.contains("detail_landingpage/play_over/42"));

        // The title bar's child at index 3 is clicked and must be the share control. If the bar's
        // children change order, this click hits another control.
        find(page.getView(), com.ss.android.videoweb.sdk.widget.TitleBar.class).getChildAt(3).performClick();
        assertEquals(List.of(model), shared);

        // The page handles back (true), and the host activity is finishing.
        assertTrue(page.onBackPressed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCreatedWithoutAModelClosesItsHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        VideoWebSdk.setProvider(new WebProvider());

        // As when the page is restored after the process died: the SDK holds no model.
        BaseVideoFragment page = VideoWebSdk.createFragment(null);
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, page).commitNow();

        // The page finishes its host activity while being created and has no view.
        assertTrue(activity.isFinishing());
        assertNull(page.getView());
    }
}
