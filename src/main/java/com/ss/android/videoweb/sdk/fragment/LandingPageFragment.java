/*
 * Hosts a landing page whose ad video plays either in a black frame built in code (horizontal
 * videos) or inside an inflated scroll layout (other videos), and reports playback to
 * VideoWebManager as ad events. onCreateView reads the shared VideoWebModel and builds a
 * PlayerControlView driven by a VideoPlayer. onViewCreated then hands the container and player to
 * HorizontalVideoHelper or VideoWebLayoutManager and sets the video URL. Player callbacks flow
 * into playerListener, which posts JSON events and tells the layout helper when playback
 * completes; resume and configuration changes are forwarded to the helpers too. onPause releases a
 * prepared player and onResume restarts it, unless the finishing flag set by onBackPressed or
 * setFinishing skips that cycle, and the package-private moveTo methods shift the player view
 * between videoContainer and a caller's RelativeLayout.
 */
package com.ss.android.videoweb.sdk.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.base.BaseVideoFragment;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.PlaybackListener;
import com.ss.android.videoweb.sdk.player.PlayerControlView;
import com.ss.android.videoweb.sdk.player.VideoPlayer;
import com.ss.android.videoweb.sdk.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageFragment extends BaseVideoFragment implements View.OnTouchListener {

    /**
     * Screen width minus 8dp, in pixels; moveToSmallWindow subtracts the small window's width from
     * it to get the left margin, so the window's right edge sits 8dp from the screen edge.
     */
    private int maxWidth;
    /**
     * Created only for non-horizontal videos and null otherwise, which is why the callbacks and
     * onDestroy check it before use.
     */
    private VideoWebLayoutManager portraitHelper;
    private VideoPlayer playerController;
    private FrameLayout videoContainer;
    private Activity activity;
    private VideoWebModel model;
    /**
     * Created only for horizontal videos; once onViewCreated has run, exactly one of this and
     * portraitHelper is set.
     */
    private HorizontalVideoHelper horizontalHelper;
    /**
     * Set by the first onStart so that the "play" event is sent only once per fragment
     * instance.
     */
    private boolean playReported;
    /**
     * Set in onPause when a prepared player is released, then read and cleared in onResume.
     */
    private boolean shouldResumePlay = false;
    /**
     * While true, onPause skips releasing the player, so a page that is closing is not marked for
     * resuming playback.
     */
    private boolean finishing = false;
    private PlayerControlView playerView;
    /**
     * Turns player callbacks into ad events. It keeps the last progress values so that the
     * completion and error reports can include how far playback got.
     */
    // The events as VideoPlayer reports them: start, pause, resume, complete, error, replay (resume from the view).
    private PlaybackListener playerListener = new PlaybackListener() {
        // Last values passed to onProgress; both stay 0 until the first progress callback and are
        // only read by the completion and error reports.
        private int duration;
        private int videoLength;

        @Override
        public void onProgress(int duration, int videoLength) {
            this.duration = duration;
            this.videoLength = videoLength;
        }

        // Only the first start reports, under the category detail_landingpage, while every other
        // event uses landing_ad; later starts, including the restart in onResume, send nothing. A
        // JSONException here is swallowed and the event still goes out with whatever keys were
        // added.
        @Override
        public void onStart(boolean autoPlay) {
            if (playReported) {
                return;
            }
            playReported = true;

            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
            }
            VideoWebManager.getInstance()
                    .sendAdEvent(activity, "detail_landingpage", "play", model.getAdId(), 0, extra);
        }

        @Override
        public void onPause(boolean completed) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoWebManager.getInstance()
                    .sendAdEvent(activity, "landing_ad", "play_pause", model.getAdId(), 0, extra);
        }

        @Override
        public void onComplete() {
            JSONObject extra = new JSONObject();
            try {
                extra.put("duration", duration);
                extra.put("video_length", videoLength);
                // Truncated progress ratio, for example duration 15000 and videoLength 60000 give
                // 0.25 * 100 = 25.
                extra.put("percent", (int) (duration * 1.0 / videoLength * 100));
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoWebManager.getInstance()
                    .sendAdEvent(activity, "landing_ad", "play_over", model.getAdId(), 0, extra);
            // Only one helper exists at a time, so only the active layout is told that playback
            // finished.
            if (horizontalHelper != null) {
                horizontalHelper.onPlayComplete();
            }
            if (portraitHelper != null) {
                portraitHelper.onPlayComplete();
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
                e.printStackTrace();
            }
            VideoWebManager.getInstance()
                    .sendAdEvent(activity, "landing_ad", "play_continue", model.getAdId(), 0,
                            extra);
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
                if (!TextUtils.isEmpty(message)) {
                    data.put("errorMsg", message);
                }
                extra.put("ad_extra_data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoWebManager.getInstance().sendAdEvent(activity, "landing_ad", "play_break", model.getAdId(), 0,
                    extra);
        }

        @Override
        public void onResumeFromView() {
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", model.getLogExtra());
                extra.put("is_ad_event", 1);
                extra.put("refer", "video");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoWebManager.getInstance().sendAdEvent(activity, "landing_ad", "replay", model.getAdId(), 0, extra);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Cached for the event calls, which pass it as the context to sendAdEvent.
        activity = getActivity();
        model = VideoWebManager.getInstance().getVideoModel();
        // Without a shared model the activity closes and a null view is returned, so the framework
        // skips onViewCreated. playerController stays null, which is what onResume and onDestroy
        // test.
        if (model == null) {
            activity.finish();
            return null;
        }
        playerView = new PlayerControlView(activity);
        playerController = new VideoPlayer(playerView);
        playerController.setSource(playerListener);
        if (model != null) {
            playerController.setMuted(model.isVideoMute());
        }
        // For example, a 1080 px screen at density 3 gives 1080 - 24 = 1056.
        maxWidth = ViewUtils.getScreenWidth(getContext()) - (int) ViewUtils
                .dipToPixels(getContext(), 8);
        // For horizontal videos the player view is added here to a FrameLayout that fills its
        // parent. In the other case the player view is not added here; VideoWebLayoutManager
        // receives it in onViewCreated.
        if (model.isHorizonVideo()) {
            videoContainer = new FrameLayout(activity);
            videoContainer.setBackgroundColor(0xff000000);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(lp);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            playerView.setLayoutParams(lp);
            videoContainer.addView(playerView);

        } else {
            videoContainer = (FrameLayout) inflater
                    .inflate(R.layout.video_web_scroll_fragment, container, false);
        }
        videoContainer.setBackgroundColor(0xff000000);
        return videoContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every touch on the root is consumed by onTouch.
        view.setOnTouchListener(this);
        if (model.isHorizonVideo()) {
            horizontalHelper = new HorizontalVideoHelper(this, videoContainer, model, false);
            // Sizes the player to the model's video dimensions with animation; the portrait layout
            // leaves sizing to VideoWebLayoutManager.
            playerView.setVideoSizeAnimated(model.getVideoWidth(), model.getVideoHeight(), true);
        } else {
            portraitHelper = new VideoWebLayoutManager(this, videoContainer, playerView, model);
        }
        // For an ADX video the id argument is an empty string and the ADX flag is passed as true;
        // otherwise the model's video id is passed.
        playerController.setUrl(model.isAdxVideo() ? "" : model.getVideoId(), model.getVideoURL(),
                model.isAdxVideo());
        // The optional external listener is told once the player view has been created and placed.
        if (VideoWebManager.getInstance().getPlayStateListener() != null) {
            VideoWebManager.getInstance().getPlayStateListener().onPlayerViewReady(playerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            // In the horizontal layout the helper gets the current video height and
            // shouldResumePlay is cleared without restarting the player here. The portrait layout
            // reattaches its web view and restarts playback only if onPause released it.
            if (model.isHorizonVideo()) {
                horizontalHelper.onResume(playerView.getVideoHeight());
            } else {
                portraitHelper.attachWebView();
                if (!playerController.isPlaying() && shouldResumePlay) {
                    playerController.start();
                }
            }
            shouldResumePlay = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            // Playback that never reached a stopped state is reported as play_break with the last
            // progress values before anything is torn down.
            if (!playerController.isStopped()) {
                playerListener.onError(0, "");
            }
            if (portraitHelper != null) {
                portraitHelper.release();
            }
            VideoWebManager.getInstance().getWebFragmentProvider().release();
            // The player is stopped last, after the helpers and the web fragment provider are
            // released.
            playerController.stop();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (horizontalHelper != null) {
            horizontalHelper.onConfigurationChanged(newConfig);
        }
        if (portraitHelper != null) {
            portraitHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onBackPressed() {
        Log.d("VideoWebAd", "onBackPressed: ");
        // While the player is looping, back returns true and the activity is not finished.
        if (playerController != null && playerController.isLooping()) {
            return true;
        }
        getActivity().finish();
        // Set after finish() so the onPause that follows skips the release and resume marking.
        finishing = true;
        return false;
    }

    @Override
    public void setFinishing(boolean isFinishing) {
        finishing = isFinishing;
    }

    public VideoPlayer getPlayerController() {
        return playerController;
    }

    /**
     * Unlike onBackPressed, this leaves finishing unchanged, so the next onPause still releases a
     * prepared player unless setFinishing(true) was called.
     */
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // Remember to continue playback on resume unless the page is being closed
        if (playerController != null && playerController.isPrepared() && !finishing) {
            playerController.release();
            shouldResumePlay = true;
        }
        super.onPause();
    }


    /**
     * Needs playerView to be a child of videoContainer, because its params are cast to
     * FrameLayout.LayoutParams. It resizes the view to 178x100dp, 52dp from the top, with its
     * right edge at maxWidth; at density 3 that is 534x300 px with left margin 1056 - 534 = 522.
     * Play mode 2 is set and playback started before the view joins the given container.
     */
    void moveToSmallWindow(RelativeLayout container) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        int width = (int) ViewUtils.dipToPixels(getContext(), 178);
        int height = (int) ViewUtils.dipToPixels(getContext(), 100);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.START;
        lp.setMargins(maxWidth - lp.width, (int) ViewUtils.dipToPixels(getContext(), 52), 0, 0);
        videoContainer.removeView(playerView);
        playerView.setPlayMode(2);
        playerView.setVideoSizeAnimated(width, height, false);
        playerController.start();
        playerView.setLayoutParams(lp);
        container.addView(playerView);
    }

    /**
     * Inverse of moveToSmallWindow: needs the player's params to be RelativeLayout.LayoutParams,
     * so the view must sit in the given container. It takes the model's raw video width and height
     * as pixel sizes, clears the margins and sets play mode 1. It then reinserts the view at index
     * 0 of videoContainer, beneath any other children.
     */
    void moveToFullScreen(RelativeLayout container) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        int videoWidth = model.getVideoWidth();
        int videoHeight = model.getVideoHeight();
        lp.width = videoWidth;
        lp.height = videoHeight;
        lp.setMargins(0, 0, 0, 0);
        container.removeView(playerView);
        playerView.setPlayMode(1);
        playerView.setVideoSizeAnimated(videoWidth, videoHeight, true);
        playerController.start();
        videoContainer.addView(playerView, 0, lp);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume all touches so they do not reach views underneath
        return true;
    }

    /**
     * Reports that the resize window was shown (othershow, refer resize_window).
     */
    public void reportResizeWindowShow() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", "resize_window");
            extra.put("log_extra", model.getLogExtra());
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoWebManager.getInstance().sendAdEvent(activity, "landing_ad", "othershow", model.getAdId(), 0, extra);
    }

    /**
     * Reports that the resize window was closed (close, refer resize_window).
     */
    public void reportResizeWindowClose() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", "resize_window");
            extra.put("log_extra", model.getLogExtra());
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoWebManager.getInstance().sendAdEvent(activity, "landing_ad", "close", model.getAdId(), 0, extra);
    }

    /**
     * Reports the automatic switch to the full page (auto_full_page), with refer landing_page
     * rather than resize_window.
     */
    public void reportAutoFullPage() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", "landing_page");
            extra.put("log_extra", model.getLogExtra());
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoWebManager.getInstance()
                .sendAdEvent(activity, "landing_ad", "auto_full_page", model.getAdId(), 0, extra);
    }
}
