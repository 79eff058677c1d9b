/*
 * Adds a playback control overlay on top of the texture video view and routes player events and
 * user actions between them. bind() stores the model and controller, registers the inner
 * PlaybackListener with the controller, and builds one control panel on its first call, chosen
 * from the model's layout flags. Player events then toggle the inherited loading spinner and cover
 * and forward state to the panel, while the panel's control callback is relayed to an
 * ActionCallback the host sets. The panel is added after the superclass's texture, spinner and
 * cover, so it draws above them.
 */
package com.ss.android.videoweb.sdk.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.panel.BaseControlPanel;
import com.ss.android.videoweb.sdk.panel.BottomControlPanel;
import com.ss.android.videoweb.sdk.panel.HorizontalPlayPanel;
import com.ss.android.videoweb.sdk.panel.ImmersePanel;
import com.ss.android.videoweb.sdk.panel.NormalControlPanel;
import com.ss.android.videoweb.sdk.player.PlaybackListener;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;

public class DetailVideoView extends TextureVideoView {

    private static final String TAG = "DetailVideoView2";

    public DetailVideoView(Context context) {
        super(context);
    }

    public DetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs from the superclass constructors, before this class's field initializers such as
     * playerCallback, so an override here must not use those fields.
     */
    @Override
    protected void initViews(Context context) {
        super.initViews(context);
    }


    //浮层
    private BaseControlPanel innerView;
    /**
     * Receives the panel's requests; it may stay null, and then every panel action is dropped.
     */
    private ActionCallback actionCallback;
    /**
     * Registered with the controller on each bind; every callback tolerates a panel that has not
     * been created yet.
     */
    private PlaybackListener playerCallback  = new PlaybackListener() {

        // Lets onVideoPlaying reach the panel only on the first onPlaying this view sees; it is
        // set true even when no panel exists yet, so later plays never forward it.
        private boolean firstPlayHandled = false;

        @Override
        public void onPreparing() {
            // The panel is hidden while preparing so only the spinner and cover show; onPrepared
            // makes it visible again.
            showLoading();
            showCover();
            if (innerView != null) {
                innerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPrepared() {
            hideLoading();
            // hideCover clears the cover flag, so a later onPreparing's showCover no longer brings
            // the cover back unless setCoverBitmap runs again.
            hideCover();
            if (innerView != null) {
                innerView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPlaying(boolean autoPlay) {
            hideLoading();
            hideCover();
            if (!firstPlayHandled && innerView != null) {
                innerView.onVideoPlaying();
            }
            firstPlayHandled = true;
        }

        @Override
        public void onProgress(int currentPosition, int duration) {

            if (innerView != null) {
                innerView.updateProgress(currentPosition, duration);
            }
        }

        @Override
        public void onCompletion() {
            hideCover();
            //播放结束
            if (innerView != null) {
                innerView.onVideoCompleted();
            }
        }

        @Override
        public void onPaused(boolean fromUser) {
            if (innerView != null) {
                innerView.onVideoPaused();
            }
        }

        @Override
        public void onResumed() {
            if (innerView != null) {
                innerView.onVideoResumed();
            }
        }

        @Override
        public void onError(int error, String errorMsg) {
            // Errors only log and put the panel into its loading state; playback is neither
            // stopped nor retried here.
            VideoWebLogger.logDebugWithTag(TAG, "onError:" + error + " desc:" + errorMsg);
            if (innerView != null) {
                innerView.onVideoLoading();
            }
        }

        @Override
        public void onStarted() {
            showLoading();
            if (innerView != null) {
                innerView.onVideoStarted();
            }
        }

        @Override
        public void onStopped() {
            if (innerView != null) {
                innerView.onVideoStopped();
            }
            // Marks the render view to keep its SurfaceTexture, so onSurfaceTextureDestroyed
            // returns false and the texture is not released with the view.
            setMuted(true); //静音状态
        }

        @Override
        public void onReleased() {
        }

    };

    @Override
    public void bind(VideoWebModel model, VideoController videoController) {
        super.bind(model, videoController);
        // Done before the early return, so a rebind registers the listener with the new controller
        // even though the existing panel is kept.
        this.controller.setPlayerCallback(playerCallback);
        // Only the first bind builds a panel; a later bind with another model keeps the panel
        // along with the model and controller it was given first.
        if (innerView != null) {
            return;
        }

        // Immersive vertical wins over horizontal; horizontal videos get HorizontalPlayPanel when
        // the bottom bar is enabled and BottomControlPanel otherwise; every other model gets
        // NormalControlPanel.
        if (model.isImmersiveVertical()) { //沉浸式竖屏视频
            innerView = new ImmersePanel(getContext());
        } else if (model.isHorizonVideo()) { //横屏视频
            innerView = model.isEnableBottomBar() ? new HorizontalPlayPanel(getContext()) : new BottomControlPanel(getContext());
        } else { //普通视频
            innerView = new NormalControlPanel(getContext());
        }
        innerView.setVideoWebModel(model);
        innerView.setVideoController(videoController);
        // Relays panel actions as wired here: back maps to onPauseRequested, the play toggle to
        // onPlayRequested and the fullscreen toggle's flag to onMuteChanged.
        innerView.setControlCallback(new BaseControlPanel.ControlCallback() {
            @Override
            public void onBackPressed() {
                if (actionCallback == null) return;
                actionCallback.onPauseRequested();
            }

            @Override
            public void onPlayToggle() {
                if (actionCallback == null) return;
                actionCallback.onPlayRequested();
            }

            @Override
            public void onFullscreenToggle(boolean muted) {
                if (actionCallback == null) return;
                actionCallback.onMuteChanged(muted);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(innerView, params);

    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * A drag on the full-screen video starts: the controls make way for the drag's dialog.
     */
    public void onGestureStart() {
        hideControlPanel();
    }

    public void hideControlPanel() {
        if (innerView != null) {
            innerView.hideControls();
        }
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        // A cover is shown only after bind has set videoModel; a null bitmap or an unbound view
        // hides it and clears coverVisible, which hideCover and showCover check.
        if (coverBitmap != null && coverImage != null && videoModel != null) {
            coverImage.setImageBitmap(coverBitmap);
            coverImage.setVisibility(View.VISIBLE);
            coverVisible = true;
        } else {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
            coverVisible = false;
        }
    }

    @Override
    public boolean isFullscreen() {
        // Fullscreen here means the panel is intercepting events, not the play mode; with no panel
        // it is false.
        return innerView != null && innerView.isInterceptingEvents();
    }

    @Override
    public void setPlayMode(int mode) {
        // The superclass ignores a repeated mode, but the panel is still told the mode on every
        // call.
        super.setPlayMode(mode);
        if (innerView != null) {
            innerView.setMode(mode);
        }
    }

    public void setBlackBackground() {
        setBackgroundColor(Color.BLACK);
    }

    public interface ActionCallback {

        void onPauseRequested();

        void onPlayRequested();

        void onMuteChanged(boolean muted);

    }

}
