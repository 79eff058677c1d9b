/*
 * Robolectric tests of the two video landing pages placed into a host activity's container: setUp
 * registers a fake 3000 ms video with ShadowMediaPlayer and gives the shared VideoWebManager an
 * event listener, a model and a web fragment provider. Each test then shows a page with show(),
 * starts playback with playIn() and checks the page's views and the recorded events. The manager
 * is a singleton, so setUp must run before any page is shown, because pages and WebFragment read
 * the model from it. tearDown clears only the listener; the model and provider stay set for the
 * next test.
 */
package com.ss.android.videoweb.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.videoweb.sdk.AdFragmentProvider;
import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.container.WebContainerProvider;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.PlayerControlView;
import com.ss.android.videoweb.sdk.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The first video landing pages (LandingPageFragment with its VideoWebLayoutManager, ScrollVideoFragment), put
 * into a host's container with the ad's model and web part set on the SDK: the video plays in the header over the
 * ad's web page, and the plays are reported to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLandingPageTest {
    /**
     * Registered with ShadowMediaPlayer in setUp and set as the model's video URL, so the fake
     * player can answer for this data source.
     */
    private static final String VIDEO_URL = "http://127.0.0.1:1/first.mp4";
    /**
     * The id given to the FrameLayout in show(); the page fragment is put into that container by
     * this id.
     */
    private static final int CONTAINER_ID = 0x7f0f0002;
    /**
     * Each ad event is recorded as "tag/label/adId", for example "landing_ad/play_over/42", and
     * the tests check entries with contains.
     */
    private final List<String> events = new ArrayList<>();

    /** The host's web part: a web view showing the ad's page. */
    public static class WebFragment extends Fragment {
        /**
         * Static so that the provider's getWebView and the tests can reach the view without
         * holding the fragment; it is overwritten each time a page creates a WebFragment.
         */
        static WebView webView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            webView = new WebView(inflater.getContext());
            webView.loadUrl(VideoWebManager.getInstance().getVideoModel().getWebUrl());
            return webView;
        }
    }

    @Before
    public void setUp() {
        // A 3000 ms video with no preparation delay; the rendering-start info is sent 100 ms into
        // playback.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(3000, 0);
        video.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), video);
        VideoWebManager manager = VideoWebManager.getInstance();
        manager.setAdEventListener((context, tag, label, adId, groupId, extra) -> events.add(tag + "/" + label + "/" + adId));
        // Ad id 42 appears in every expected event, "Spring sale" is checked in the title bar, and
        // 1280x720 sets the video's aspect ratio for the scroll page.
        manager.setVideoModel(new VideoWebModel.VideoWebModelBuilder().setAdId(42L).setLogExtra("{}").setWebTitle("Spring sale")
                .setWebUrl("http://127.0.0.1:1/first.html").setVideoURL(VIDEO_URL).setVideoMute(true)
                .setVideoWidth(1280).setVideoHeight(720).setVideoType(1).build());
        // Each page gets a new WebFragment; handleBack returning false leaves back handling to the
        // page.
        manager.setWebFragmentProvider(new AdFragmentProvider() {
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
        });
    }

    @After
    public void tearDown() {
        // The manager outlives the test, so a listener left here would write into a list owned by
        // a finished test instance.
        VideoWebManager.getInstance().setAdEventListener(null);
    }

    /**
     * commitNow adds the fragment synchronously, and idling the main looper then runs the tasks
     * posted while the page's views were built, so the returned root already holds the web view
     * and the player.
     */
    private View show(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page.getView();
    }

    /**
     * Takes the first child of the header as the player; a call on the surface callback starts
     * playback, and 4 simulated seconds pass the 3000 ms duration, so the video has completed when
     * this returns.
     */
    private static PlayerControlView playIn(View root) {
        FrameLayout header = root.findViewById(R.id.headerLayout);
        PlayerControlView player = (PlayerControlView) header.getChildAt(0);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return player;
    }

    @Test
    public void landingPagePlaysTheVideoOverTheAdsPage() {
        View root = show(new LandingPageFragment());

        // The web part shows the model's URL and sits inside the page's adWebLayout.
        assertEquals("http://127.0.0.1:1/first.html", Shadows.shadowOf(WebFragment.webView).getLastLoadedUrl());
        assertSame(root.findViewById(R.id.adWebLayout), WebFragment.webView.getParent());
        TitleBar titleBar = root.findViewById(R.id.video_title_bar);
        // The title text is read from the title bar's second child.
        assertEquals("Spring sale", ((TextView) titleBar.getChildAt(1)).getText().toString());

        playIn(root);
        assertTrue(events.toString(), events.contains("detail_landingpage/play/42"));
        assertTrue(events.toString(), events.contains("landing_ad/play_over/42"));
    }

    @Test
    public void scrollPageShowsTheVideoAtTheHeadersHeight() {
        ScrollVideoFragment page = new ScrollVideoFragment();
        Bundle args = new Bundle();
        args.putInt("key_header_min_height", 120);
        args.putInt("key_header_ori_height", 360);
        page.setArguments(args);
        View root = show(page);

        // The header starts at key_header_ori_height, 360, not at key_header_min_height, 120.
        assertEquals(360, page.getHeaderLayout().getLayoutParams().height);
        assertSame(root.findViewById(R.id.adWebLayout), WebFragment.webView.getParent());
        PlayerControlView player = playIn(root);
        // The expected width keeps the model's aspect ratio at the header's height: 360 * 1280 /
        // 720 = 640.
        assertEquals(640, player.getLayoutParams().width);
        assertTrue(events.toString(), events.contains("landing_ad/auto_play/42"));
        assertTrue(events.toString(), events.contains("landing_ad/play_over/42"));
    }

    @Test
    public void scrollPageWithoutAnAdListenerPlaysToTheEnd() {
        // Removes the listener that setUp set, so the page's event reports have nowhere to go;
        // playback must still reach the end and show the replay view.
        VideoWebManager.getInstance().setAdEventListener(null);
        View root = show(ScrollVideoFragment.newInstance(120, 360));

        PlayerControlView player = playIn(root);
        assertTrue(player.isReplayShowing());
    }
}
