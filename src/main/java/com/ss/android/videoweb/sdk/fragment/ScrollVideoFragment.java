/*
 * Shows an ad video in a header above a web page fragment, shrinking the header as the page
 * scrolls and floating the player to the right of the root view when the scroller reports a
 * collapsed state. onCreateView inflates the layout, reads the header heights from the arguments,
 * builds a VideoPlayer bound to playerListener, and then places the player and the provider's web
 * fragment. That order matters because each step reads fields the previous one sets.
 * VideoWebScroller drives the rest through its listener: height changes rescale the player to keep
 * the video's aspect ratio, and status changes move the player between headerLayout and rootView.
 * Playback callbacks become ad events, sent only when the manager has an ad event listener
 * registered.
 */
package com.ss.android.videoweb.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.android.videoweb.sdk.AdFragmentProvider;
import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.PlaybackListener;
import com.ss.android.videoweb.sdk.player.PlayerControlView;
import com.ss.android.videoweb.sdk.player.VideoPlayer;
import com.ss.android.videoweb.sdk.view.VideoWebScroller;
import com.ss.android.videoweb.sdk.view.VideoWebScrollListener;
import com.ss.android.videoweb.sdk.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollVideoFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back by readArguments.
     */
    private static final String KEY_HEADER_MIN_HEIGHT = "key_header_min_height";
    private static final String KEY_HEADER_ORI_HEIGHT = "key_header_ori_height";
    /**
     * Tag under which the provider's web fragment is placed in adWebLayout.
     */
    private static final String FRAGMENT_TAG = "webFrgTag";

    private VideoWebScroller scroller;
    private ViewGroup rootView;
    private TitleBar titleBar;
    private FrameLayout headerLayout;
    private PlayerControlView playerView;
    private VideoWebModel model;
    private AdFragmentProvider adProvider;
    private int headerMinHeight;
    private int headerOriHeight;
    /**
     * Set by the first start callback even when no listener is registered, so in that case no
     * start event is sent for this fragment later.
     */
    private boolean landingReported;
    // The events as VideoPlayer reports them: start, pause, resume, complete, error, replay (resume from the view).
    private PlaybackListener playerListener = new PlaybackListener() {
        private int duration;
        private int videoLength;

        @Override
        public void onProgress(int duration, int videoLength) {
            this.duration = duration;
            this.videoLength = videoLength;
        }

        @Override
        public void onStart(boolean autoPlay) {
            // Only the first start reports; its event name is auto_play or play depending on how
            // the player says playback began.
            if (landingReported) {
                return;
            }
            landingReported = true;

            if (VideoWebManager.getInstance().getAdEventListener() == null) {
                return;
            }
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
            }
            String eventName = autoPlay ? "auto_play" : "play";
            VideoWebManager.getInstance()
                    .getAdEventListener()
                    .onAdEvent(getContext(), "landing_ad", eventName, model.getAdId(), 0, extra);
        }

        @Override
        public void onPause(boolean completed) {
            // Each event method below builds its JSON even without a listener and drops it
            // silently when none is registered; JSON errors are swallowed.
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
            }
            if (VideoWebManager.getInstance().getAdEventListener() != null) {
                VideoWebManager.getInstance().getAdEventListener().onAdEvent(getContext(), "landing_ad", "play_pause", model.getAdId(), 0, extra);
            }
        }

        @Override
        public void onComplete() {
            JSONObject extra = new JSONObject();
            try {
                extra.put("duration", duration);
                extra.put("video_length", videoLength);
                // Truncated progress ratio, for example duration 9000 and videoLength 30000 give
                // 30.
                extra.put("percent", (int) (duration * 1.0 / videoLength * 100));
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
            }
            if (VideoWebManager.getInstance().getAdEventListener() != null) {
                VideoWebManager.getInstance().getAdEventListener().onAdEvent(getContext(), "landing_ad", "play_over", model.getAdId(), 0, extra);
            }
        }

        @Override
        public void onResume() {
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
            }
            if (VideoWebManager.getInstance().getAdEventListener() != null) {
                VideoWebManager.getInstance().getAdEventListener().onAdEvent(getContext(), "landing_ad", "play_continue", model.getAdId(), 0, extra);
            }
        }

        @Override
        public void onError(int code, String message) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("duration", duration);
                extra.put("video_length", videoLength);
                extra.put("percent", (int) (duration * 1.0 / videoLength * 100));
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");

                JSONObject data = new JSONObject();
                data.put("errorCode", code);
                // errorMsg is added only for a non-empty message; errorCode is always present.
                if (!TextUtils.isEmpty(message)) {
                    data.put("errorMsg", message);
                }
                extra.put("ad_extra_data", data);
            } catch (JSONException e) {
            }
            if (VideoWebManager.getInstance().getAdEventListener() != null) {
                VideoWebManager.getInstance().getAdEventListener().onAdEvent(getContext(), "landing_ad", "play_break", model.getAdId(), 0, extra);
            }
        }

        @Override
        public void onResumeFromView() {
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
            }
            if (VideoWebManager.getInstance().getAdEventListener() != null) {
                VideoWebManager.getInstance().getAdEventListener().onAdEvent(getContext(), "landing_ad", "replay", model.getAdId(), 0, extra);
            }
        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void onRenderStart() {

        }

        @Override
        public void onRelease() {

        }

    };

    /**
     * Returns null when minHeight exceeds oriHeight, while equal heights are accepted; for example
     * (200, 600) builds a fragment and (600, 200) returns null. readArguments expects the bundle
     * set here.
     */
    public static ScrollVideoFragment newInstance(int minHeight, int oriHeight) {
        if (minHeight > oriHeight) {
            return null;
        }
        ScrollVideoFragment fragment = new ScrollVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HEADER_MIN_HEIGHT, minHeight);
        bundle.putInt(KEY_HEADER_ORI_HEIGHT, oriHeight);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater
                .inflate(R.layout.video_web_scroll_fragment, container, false);
        // readArguments and setupPlayer must come before setupHeader, which uses the heights,
        // model, playerView and titleBar they set.
        readArguments();
        setupPlayer();
        setupHeader();
        return rootView;
    }

    private void readArguments() {
        headerMinHeight = getArguments().getInt(KEY_HEADER_MIN_HEIGHT);
        headerOriHeight = getArguments().getInt(KEY_HEADER_ORI_HEIGHT);
    }

    private void setupPlayer() {
        playerView = new PlayerControlView(getContext());
        VideoPlayer playerController = new VideoPlayer(playerView);
        playerController.setSource(playerListener);
        // The model read here is also used by setupHeader, the scroll listener and every playback
        // report.
        model = VideoWebManager.getInstance().getVideoModel();
        playerController.setMuted(model.isVideoMute());
        playerView.setVideoSizeAnimated(model.getVideoWidth(), model.getVideoHeight(), true);
        // The ADX flag is always passed as false here, with the model's video id and URL.
        playerController.setUrl(model.getVideoId(), model.getVideoURL(), false);
        // Looked up here so onStatusChanged can show it while the player floats and hide it when
        // the player returns.
        titleBar = rootView.findViewById(R.id.video_title_bar);
    }

    private void setupHeader() {
        headerLayout = rootView.findViewById(R.id.headerLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout
                .getLayoutParams();
        // The header starts at its full height; the scroller later shrinks it toward
        // headerMinHeight.
        layoutParams.height = headerOriHeight;
        headerLayout.setLayoutParams(layoutParams);
        // Width keeps the video's aspect ratio at the header height, for example a 600 px header
        // with a 1280x720 video gives 600 * 1280 / 720 = 1066.67, truncated to 1066.
        float width = (float) (headerOriHeight * model.getVideoWidth()) / model.getVideoHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) width, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        headerLayout.addView(playerView, lp);

        adProvider = VideoWebManager.getInstance().getWebFragmentProvider();
        // Any Throwable from creating or committing the web fragment is only printed, and the
        // header and scroller are still set up.
        try {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.adWebLayout, adProvider.createFragment(model), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        scroller = (VideoWebScroller) rootView.findViewById(R.id.parent);
        scroller.setScrollListener(new VideoWebScrollListener() {
            @Override
            public void onHeightChanged(int newHeight) {
                // Rescales the width with the new height, for example a 300 px height with a
                // 1280x720 video gives 533 px.
                float width = (float) (model.getVideoWidth() * newHeight) / model.getVideoHeight();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerView
                        .getLayoutParams();
                lp.height = newHeight;
                lp.width = (int) width;
                playerView.setLayoutParams(lp);
            }

            @Override
            public void onStatusChanged(int oldStatus, int newStatus) {
                // Status 2 shows the title bar and moves the player, with its current size, onto
                // rootView at right gravity in play mode 2.
                if (newStatus == 2) {

                    titleBar.setVisibility(View.VISIBLE);
                    headerLayout.removeView(playerView);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView
                            .getLayoutParams();
                    playerView.setPlayMode(2);
                    layoutParams.gravity = Gravity.RIGHT;
                    rootView.addView(playerView, layoutParams);
                } else if (newStatus == 1) {
                    titleBar.setVisibility(View.GONE);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            rootView.removeView(playerView);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView
                                    .getLayoutParams();
                            // Restores the centered placement that setupHeader used.
                            layoutParams.gravity = Gravity.CENTER;
                            playerView.setPlayMode(1);
                            headerLayout.addView(playerView, layoutParams);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, passing the scroller the header, the provider's web view and both
        // height bounds from the arguments.
        scroller.setup(headerLayout, adProvider.getWebView(), headerMinHeight, headerOriHeight);
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

}
