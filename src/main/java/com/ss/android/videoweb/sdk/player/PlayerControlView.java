/*
 * Adds playback controls over the texture video surface: a bottom bar with seek bar, times and
 * full-screen button, a centered play/pause button and replay button, a dimming mask, and a corner
 * close button used in small player mode (play mode 2). User actions go to the superclass's
 * VideoViewCallback handler, and progress, loading and completion calls from it update the
 * widgets. Controls shown in normal mode are hidden three seconds later, if the video is still
 * playing, by a delayed message on a weak handler; a tap restarts or cancels that timer. Full
 * screen either resizes the view and rotates the activity, or, for portrait videos, is handed to
 * the PlayerCallback.
 */
package com.ss.android.videoweb.sdk.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.util.SystemUtils;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.util.WeakHandler2;

public class PlayerControlView extends TextureVideoView implements WeakHandler2.Callback2, ControlBar.ControlBarListener {

    /**
     * What code of the delayed hide-controls message; onMessage reacts only to this value.
     */
    private static final int MSG_HIDE_CONTROLS = 51;

    private LinearLayout bottomBar;
    /**
     * Gesture and top-bar helper bound to this view; it receives the small-window, full-screen,
     * portrait, top-bar and height settings from this class.
     */
    private ControlBar barController;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView fullScreenButton;
    private ImageView playPauseButton;
    private ImageView replayButton;
    private ViewGroup smallCloseLayout;
    private ImageView smallCloseButton;
    private View maskView;
    /**
     * Set only by enterFullScreen and exitFullScreen, and decides which one the full-screen button
     * calls.
     */
    private boolean fullScreen;
    /**
     * True when the bound model is not horizontal; decides whether full screen is handled here or
     * handed to actionCallback.
     */
    private boolean isPortraitVideo;
    private PlayerCallback actionCallback;

    /**
     * As a field initializer this is assigned only after the superclass constructor, and with it
     * initView, has returned.
     */
    private final WeakHandler2 hideHandler = new WeakHandler2(this);
    /**
     * Total length in ms, taken from the first updateProgress call; it stays 0 until then, so
     * seek-bar drags before that map to 0 ms.
     */
    private int duration;
    /**
     * Position in ms the seek bar currently points at; sent to the handler when a drag ends.
     */
    private int seekPosition;

    public PlayerControlView(Context context) {
        super(context);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the TextureVideoView constructor, so it runs before this class's field
     * initializers: hideHandler is still null here, and any field set here must not get an
     * explicit initializer or it would be overwritten afterwards. Children are added after the
     * texture and spinner and later ones draw on top, so the mask covers the bottom bar but not
     * the center buttons or the close button.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        bottomBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video_web_sdk_video_bottom, null);
        seekBar = bottomBar.findViewById(R.id.video_web_sdk_video_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Treats progress as a percentage of duration and ignores fromUser, so
                // programmatic setProgress calls update it too: progress 25 with a 200000 ms
                // duration gives 50000 ms.
                seekPosition = (int) (progress * 1.0 / 100 * duration);
                currentTimeView.setText(SystemUtils.formatDuration(seekPosition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only once the drag ends, not on every progress step.
                handler.seekTo(seekPosition);
            }
        });
        currentTimeView = bottomBar.findViewById(R.id.video_web_sdk_video_time_play);
        totalTimeView = bottomBar.findViewById(R.id.video_web_sdk_video_time_total_time);
        fullScreenButton = (ImageView) bottomBar.findViewById(R.id.video_web_sdk_video_full_screen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ViewUtils.dipToPixels(context, 40));
        // -1 equals RelativeLayout.TRUE; the bar is 40dp high, bottom-aligned and hidden until
        // loading finishes.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        bottomBar.setVisibility(INVISIBLE);
        addView(bottomBar, params);


        maskView = new View(context);
        // Semi-transparent black dimmer shown over the video on completion and, in small mode,
        // while paused.
        maskView.setBackgroundColor(Color.parseColor("#77000000"));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(maskView, params);
        maskView.setVisibility(GONE);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        playPauseButton = new ImageView(context);
        playPauseButton.setImageResource(R.drawable.video_web_sdk_video_pause);
        playPauseButton.setVisibility(INVISIBLE);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // Reads the state before toggling: when playing, the play icon is set for the
                    // pause that follows; in small mode the mask appears on pause, and the mask
                    // and button are both hidden on resume.
                    if (handler.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.video_web_sdk_video_play);
                        playPauseButton.setVisibility(View.VISIBLE);
                        if (playMode == 2) {
                            maskView.setVisibility(VISIBLE);
                        }
                    } else {
                        playPauseButton.setImageResource(R.drawable.video_web_sdk_video_pause);
                        if (playMode == 2) {
                            playPauseButton.setVisibility(View.INVISIBLE);
                            maskView.setVisibility(GONE);
                        }
                    }
                    handler.togglePlayPause();
                }
            }
        });
        addView(playPauseButton, params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        replayButton = new ImageView(context);
        replayButton.setVisibility(INVISIBLE);
        replayButton.setImageResource(R.drawable.video_web_sdk_video_replay);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // showLoading also hides the bottom bar and play/pause button, so only the
                    // spinner shows until hideLoading runs.
                    handler.resume();
                    replayButton.setVisibility(INVISIBLE);
                    maskView.setVisibility(GONE);
                    showLoading();
                }
            }
        });
        addView(replayButton, params);

        smallCloseButton = new ImageView(context);
        smallCloseButton.setImageResource(R.drawable.video_web_sdk_video_small_close);
        smallCloseLayout = new RelativeLayout(context);
        smallCloseLayout.setBackgroundResource(R.drawable.video_web_small_player_close_bg);
        params = new RelativeLayout.LayoutParams((int) ViewUtils.dipToPixels(context, 20),
                (int) ViewUtils.dipToPixels(context, 20));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = (int) ViewUtils.dipToPixels(context, 4);
        params.topMargin = (int) ViewUtils.dipToPixels(context, 4);
        addView(smallCloseLayout, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        smallCloseLayout.addView(smallCloseButton, params);
        smallCloseLayout.setVisibility(INVISIBLE);
        smallCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies actionCallback.onStarted first, then pauses a playing video; the view
                // itself stays in place.
                if (actionCallback != null) {
                    actionCallback.onStarted();
                }
                if (handler != null && handler.isPlaying()) {
                    handler.pause();
                }
            }
        });

        barController = new ControlBar(this, context);
        barController.setListener(this);
    }

    public void setTopBarBottom(int bottom) {
        if (barController != null) {
            barController.setTopBarBottom(bottom);
        }
    }

    /**
     * Derives the portrait flag from the model's horizontal flag and passes it to barController;
     * the full-screen methods read it later.
     */
    public void bindModel(VideoWebModel model) {
        this.isPortraitVideo = !model.isHorizonVideo();
        barController.setPortraitVideo(isPortraitVideo);
    }

    public void setActionCallback(PlayerCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onMessage(Message msg) {
        // Hides the controls only while the video is still playing, so a paused video keeps them
        // until the next tap; setMuted(true) hides both the bottom bar and the play/pause button.
        if (msg.what == MSG_HIDE_CONTROLS && handler != null) {
            if (handler != null && handler.isPlaying()) {
                setMuted(true);
            }
        }
    }

    @Override
    public void setPlayMode(int mode) {
        // super stores the mode and applies the small or normal layout first; the close button is
        // then visible only in mode 2.
        super.setPlayMode(mode);
        if (barController != null) {
            barController.setSmallWindowMode(mode == 2);
        }
        smallCloseLayout.setVisibility(mode == 2 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showLoading() {
        // Also hides the bottom bar and play/pause button so they do not overlap the spinner.
        super.showLoading();
        setMuted(true);
    }

    @Override
    public void setVideoViewCallback(VideoViewCallback callback) {
        super.setVideoViewCallback(callback);
        barController.setVideoViewCallback(callback);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // In small mode the bottom bar is never shown after loading.
        if (playMode == 2) {
            return;
        }
        bottomBar.setVisibility(VISIBLE);
        scheduleHideControls();
    }

    private void scheduleHideControls() {
        if (playMode == 2) {
            return;
        }
        // Removing any pending message first makes repeated calls restart the three-second
        // countdown instead of queueing several hides; small mode never schedules one.
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        Message msg = hideHandler.obtainMessage(MSG_HIDE_CONTROLS);
        hideHandler.sendMessageDelayed(msg, 3000);
    }

    @Override
    public void updateProgress(int currentMs, int totalMs) {
        // Progress is a percentage: 30000 of 120000 ms gives 25. With totalMs 0 the double
        // division gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        // setProgress also fires onProgressChanged, which recomputes seekPosition.
        seekBar.setProgress((int) (currentMs * 1.0 / totalMs * 100));
        currentTimeView.setText(SystemUtils.formatDuration(currentMs));
        // duration and the total-time label are set once, from the first call, and do not follow
        // later changes of totalMs.
        if (duration == 0) {
            duration = totalMs;
            totalTimeView.setText(SystemUtils.formatDuration(totalMs));
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // The argument only decides the play/pause button: the bottom bar is hidden in both cases,
        // the button only when muted is true.
        if (bottomBar != null) {
            bottomBar.setVisibility(INVISIBLE);
        }
        if (playPauseButton != null && muted) {
            playPauseButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void showCompletion() {
        // Hides the controls, then shows the replay button over the dimming mask in place of
        // play/pause.
        setMuted(true);
        if (replayButton != null) {
            replayButton.setVisibility(VISIBLE);
            playPauseButton.setVisibility(INVISIBLE);
            maskView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isFullScreen() {
        // Not a pure query: in full screen it exits full screen and returns true, otherwise it
        // changes nothing and returns false; getIsFullScreenMode only reads the flag.
        if (fullScreen) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    public boolean getIsFullScreenMode() {
        return fullScreen;
    }

    @Override
    public void onControlsFocusChanged(View focusView, boolean hasFocus) {
        // Losing focus hides the bottom bar but leaves the play/pause button as it is.
        if (!hasFocus) {
            setMuted(false);
        } else {
            // A stopped handler ignores focus gains entirely.
            if (handler != null && handler.isStopped()) {
                return;
            }
            // In small mode a tap pauses or resumes directly, toggling the mask and play/pause
            // button, and never shows the bottom bar.
            if (playMode == 2) {
                if (handler != null) {
                    if (handler.isPlaying()) {
                        playPauseButton.setVisibility(View.VISIBLE);
                        playPauseButton.setImageResource(R.drawable.video_web_sdk_video_play);
                        if (playMode == 2) {
                            maskView.setVisibility(VISIBLE);
                        }
                        handler.pause();
                    } else {
                        playPauseButton.setImageResource(R.drawable.video_web_sdk_video_pause);
                        handler.togglePlayPause();
                        maskView.setVisibility(GONE);
                        playPauseButton.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }

            // In normal mode a tap toggles the bottom bar and play/pause button together: hiding
            // cancels the pending auto-hide, showing restarts its three-second timer.
            if (bottomBar.getVisibility() == VISIBLE) {
                bottomBar.setVisibility(INVISIBLE);
                playPauseButton.setVisibility(INVISIBLE);
                hideHandler.removeMessages(MSG_HIDE_CONTROLS);
            } else {
                bottomBar.setVisibility(VISIBLE);
                playPauseButton.setVisibility(VISIBLE);
                scheduleHideControls();
            }
        }
    }

    @Override
    public void hideControlsIfVisible() {
        // Only hides the bottom bar; the play/pause button keeps its visibility.
        if (bottomBar.getVisibility() == VISIBLE) {
            setMuted(false);
        }
    }

    @Override
    public void onSeekRequested(int currentMs, boolean fromUser) {
        // Non-user seeks are ignored; for user seeks barController is told before the handler
        // seeks.
        if (fromUser) {
            barController.onUserSeek();
            if (handler != null) {
                handler.seekTo(currentMs);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Passes the new video width and height on to actionCallback.onProgress.
        if (actionCallback != null) {
            actionCallback.onProgress(width, height);
        }
    }

    @Override
    public boolean isReplayShowing() {
        // Reported as not showing in small mode, even when the replay button is visible.
        return replayButton.getVisibility() == VISIBLE && playMode != 2;
    }

    public void resumePlayback() {
        if (handler != null) {
            // Uses a toggle, so an already playing video gets paused; the pause icon is set either
            // way.
            handler.togglePlayPause();
            playPauseButton.setImageResource(R.drawable.video_web_sdk_video_pause);
        }
    }

    public boolean isPlaying2() {
        if (handler != null) {
            return handler.isPlaying();
        }
        return false;
    }

    public void pausePlayback() {
        if (handler != null) {
            handler.pause();
            playPauseButton.setImageResource(R.drawable.video_web_sdk_video_play);
        }
    }

    /**
     * Returns the handler's stopped state, or false without a handler.
     */
    public boolean isPlaybackEnded() {
        if (handler != null) {
            return handler.isStopped();
        }
        return false;
    }

    @Override
    protected void applySmallLayout() {
        // super hides the controls through setMuted(false) and shrinks the spinner; here the
        // play/pause button shrinks to 32dp and the mask shows if the video is not playing.
        super.applySmallLayout();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playPauseButton.getLayoutParams();
        params.width = (int) ViewUtils.dipToPixels(getContext(), 32);
        params.height = (int) ViewUtils.dipToPixels(getContext(), 32);
        playPauseButton.setLayoutParams(params);
        if (!handler.isPlaying()) {
            maskView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void applyNormalLayout() {
        // Restores the wrap-content size, removes the mask and restarts the auto-hide timer;
        // setPlayMode has already stored the new mode, so scheduleHideControls does not skip.
        super.applyNormalLayout();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playPauseButton.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        playPauseButton.setLayoutParams(params);
        maskView.setVisibility(GONE);
        scheduleHideControls();
    }

    public void exitFullScreen() {
        fullScreen = false;
        barController.setFullScreen(false);
        fullScreenButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.video_web_sdk_video_fullscreen_enter));

        Activity activity = getActivity();
        // A portrait video with an actionCallback only reports onMuteChanged(false) and returns,
        // matching enterFullScreen handing portrait full screen to the callback; without a
        // callback it falls through to the layout restore.
        if (isPortraitVideo) {
            if (actionCallback != null) {
                actionCallback.onMuteChanged(false);
                return;
            }
        }
        // Restores the height last computed by setVideoSizeAnimated, forces portrait orientation
        // and clears the window's full-screen flag.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = videoHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void enterFullScreen() {
        fullScreen = true;
        barController.setFullScreen(true);
        fullScreenButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.video_web_sdk_video_fullscreen_exit));
        Activity activity = getActivity();
        // Landscape videos, or any video without a handler, fill the parent, and only landscape
        // ones also rotate the activity and set the full-screen window flag. A portrait video with
        // a handler goes to actionCallback.onMuteChanged(true) instead, which needs a callback to
        // be set.
        if (!isPortraitVideo || handler == null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            }
            if (!isPortraitVideo) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Window window = activity.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else {
            actionCallback.onMuteChanged(true);
        }
    }

    public void setPhoneRealHeight(int height) {
        if (barController != null) {
            barController.setPhoneRealHeight(height);
        }
    }

    /**
     * Walks down the ContextWrapper chain from getContext() until it finds an Activity, reaches a
     * non-wrapper or gets a null base context, and returns null if no Activity turns up; a
     * ContextThemeWrapper around an Activity is unwrapped once.
     */
    private Activity getActivity() {
        Context context = getContext();
        Activity activity = null;
        while (true) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
            if (context == null || activity != null) {
                break;
            }
        }
        return activity;
    }
}
