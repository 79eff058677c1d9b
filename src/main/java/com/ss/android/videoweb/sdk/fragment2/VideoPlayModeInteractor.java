/*
 * Moves one DetailVideoView between normal, full-screen and floating hosts. Each move goes to the
 * matching PlayModeHandler and is then recorded on the view with setPlayMode and reported to
 * VideoWebManager's play-state listener. When autoRotate is set, entering portrait or landscape
 * also sets the activity orientation and clears or sets the full-screen window flag.
 * setModeHandlers must be called before any mode change, because switchPlayMode calls the other
 * handlers' getHostView without a null check.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ss.android.videoweb.sdk.base.VideoBackHandler;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;

/**
 * As a VideoBackHandler it lets the host try leaving full screen first on back press.
 */
public class VideoPlayModeInteractor implements VideoBackHandler {

    private static final String TAG = "VideoPlayModeInteractor";

    private final boolean autoRotate;

    public VideoPlayModeInteractor(@NonNull DetailVideoView videoContainer, boolean autoRotate) {
        this.videoContainer = videoContainer;
        this.autoRotate = autoRotate;
    }

    /**
     * Returns true at once when the view is already inline. Otherwise it switches with type 1, and
     * returns false only if the switch fails, as when the normal handler is null.
     */
    public boolean enterPortraitMode() {
        if (isPortraitVideo()) {
            return true;
        }

        if (switchPlayMode(1)) {
            Activity activity = ViewUtils.findActivity(videoContainer);
            if (autoRotate && activity != null) {
                // The orientation and flag changes are made only when autoRotate is set and an
                // activity can be found from the view.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            return true;
        }
        return false;
    }

    public boolean enterLandscapeMode() {
        if (isLandscapeVideo()) {
            return true;
        }
        // Type 3 is full-screen mode; the fragment enters it when the video is muted.
        if (switchPlayMode(3)) {
            Activity activity = ViewUtils.findActivity(videoContainer);
            if (autoRotate && activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            return true;
        }
        return false;
    }

    /**
     * Small-window mode changes neither orientation nor window flags.
     */
    public boolean enterSmallWindowMode() {
        if (isSmallWindowVideo()) {
            return true;
        }
        if (switchPlayMode(2)) {
            return true;
        }
        return false;
    }

    /**
     * The type codes are 1 for normal, 3 for full screen and 2 for floating. getHostView is called
     * on the other two handlers and its result is discarded. Only the target handler is checked
     * for null. An unknown type returns false without touching the view or notifying the listener.
     */
    private boolean switchPlayMode(int type) {
        switch (type) {
            // 普通模式
            case 1:
                fullScreenHandler.getHostView();
                floatingHandler.getHostView();

                if (null == normalHandler) return false;
                normalHandler.applyMode(videoContainer);
                break;

            // 全屏模式
            case 3:
                normalHandler.getHostView();
                floatingHandler.getHostView();

                if (null == fullScreenHandler) return false;
                fullScreenHandler.applyMode(videoContainer);
                break;

            // 小窗口模式
            case 2:
                normalHandler.getHostView();
                fullScreenHandler.getHostView();

                if (null == floatingHandler) return false;
                floatingHandler.applyMode(videoContainer);
                break;

            default:
                return false;
        }

        // The same integer type is stored on the view and passed to the play-state listener.
        videoContainer.setPlayMode(type);
        if (VideoWebManager.getInstance().getPlayStateListener() != null) {
            VideoWebManager.getInstance().getPlayStateListener().onPlayModeChanged(type);
        }

        return true;
    }

    /**
     * All three queries read the mode from the view itself, not from any state kept here.
     */
    public boolean isPortraitVideo() {
        return videoContainer.isInlineMode();
    }

    public boolean isLandscapeVideo() {
        return videoContainer.isFullscreenMode();
    }

    public boolean isSmallWindowVideo() {
        return videoContainer.isSmallWindowMode();
    }

    private DetailVideoView videoContainer = null;
    private PlayModeHandler normalHandler;
    private PlayModeHandler fullScreenHandler;
    private PlayModeHandler floatingHandler;

    public void setModeHandlers(@NonNull PlayModeHandler normalHandler, @NonNull PlayModeHandler fullScreenHandler,
                                @NonNull PlayModeHandler floatingHandler) {
        this.normalHandler = normalHandler;
        this.fullScreenHandler = fullScreenHandler;
        this.floatingHandler = floatingHandler;
    }

    /**
     * The press is consumed only when the view is full screen and switching back to portrait
     * succeeds; otherwise false lets the caller continue its own back handling.
     */
    @Override
    public boolean onBackPressed() {
        if (null == videoContainer) {
            return false;
        }

        if (videoContainer.isFullscreenMode()) {
            return enterPortraitMode();
        }
        return false;
    }

    /**
     * Each handler hosts the video in one mode. applyMode attaches the view, and runOnDismiss
     * registers a callback for when that host closes.
     */
    public interface PlayModeHandler {
        View getHostView();

        void applyMode(@NonNull DetailVideoView videoView);

        void runOnDismiss(@NonNull Runnable runnable);

        void release();
    }
}
