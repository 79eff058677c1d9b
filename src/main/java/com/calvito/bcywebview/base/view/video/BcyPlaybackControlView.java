/*
 * Provides a video controller overlay that inflates a layout into this FrameLayout and routes
 * every control it finds through one ControlListener. That listener also receives player
 * callbacks, which refresh labels, toggle keep-screen-on and swap the prepare, buffering and error
 * views. Progress labels and bars are redrawn by a self-rescheduling updateProgress loop, and an
 * auto-hide deadline runs while the view is attached to a window. Touch gestures change volume,
 * window brightness or a pending seek target. Shared flags such as scrubbing, gestureScrolling and
 * gestureSeeking stop these paths from overwriting each other. Callers construct the view, then
 * call setPlayer so callbacks start flowing, and may swap layouts later with setControllerLayout.
 */
package com.calvito.bcywebview.base.view.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.view.video.widget.ErrorInfoView;
import com.calvito.bcywebview.base.view.video.widget.MobileDataView;
import com.calvito.bcywebview.base.view.video.widget.PrepareView;
import com.calvito.bcywebview.base.view.video.widget.ShareView;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.videocore.audiofocus.VideoEventLogger;
import com.garnomex.lib.videocore.monitor.PlayMonitor;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Util;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.d_2;
import com.ss.ttvideoengine.e_2;
import com.ss.ttvideoengine.g;
import com.ss.ttvideoengine.log.VideoEventManager;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A single inflated child holds every widget, and all interaction is handled by the inner
 * ControlListener, which is also handed to the player.
 */
public class BcyPlaybackControlView extends FrameLayout {

    /**
     * The default fast forward increment, in milliseconds.
     */
    public static final int FAST_FORWARD_MS = 15000;
    /**
     * The default rewind increment, in milliseconds.
     */
    public static final int REWIND_MS = 5000;
    /**
     * The default duration for which the controls remain visible on screen.
     */
    public static final int SHOW_TIMEOUT_MS = 5000;
   public static final int MAX_SEEK_MS = 1200000;
    /**
     * The default playback action which delegates player interactions to the player instance.
     */
    public static final PlaybackAction DEFAULT_ACTION =
            new PlaybackAction() {
                // A true argument calls player.i(); a false argument first notifies BaseObserver
                // watchers and then calls player.j(). The result is true in both cases, and the
                // key and click handlers reach this through playbackAction.
                @Override
                public boolean setPlayWhenReady(e_2 player, boolean playWhenReady) {
                    if (playWhenReady) {
                        player.i();
                    } else {
                        BaseObserver.getInstance().notifyWatchers(301);
                        player.j();
                    }
                    return true;
                }

                // The long position is narrowed to int before player.a receives it, together with
                // the listener the caller passed in.
                @Override
                public boolean seekTo(e_2 player, long positionMs, ControlListener listener) {
                    player.a((int) positionMs, listener);
                    return true;
                }
            };


    /**
     * Stays null until setPlayer is called; nearly every method checks it before touching the
     * player.
     */
    private e_2 player;
    private               boolean        attachedToWindow;
    /**
     * True while a seek bar, a time bar or a horizontal gesture is being dragged, so
     * updateProgress returns early and does not overwrite the labels the drag is updating.
     */
    private               boolean        scrubbing;
    /**
     * Set by showVolumeOrBrightness from the touch-down x coordinate; onGestureScroll reads it to
     * decide whether vertical movement changes volume or brightness.
     */
    private               boolean        adjustingVolume;
    /**
     * Uptime in milliseconds at which the controls should hide, or C.TIME_UNSET when no hide is
     * pending; it is kept so onAttachedToWindow can re-post the hide after a detach.
     */
    private               long           hideAtMs;
    /**
     * The latest seek target, written by onProgressChanged, onScrubMove and horizontal gestures;
     * the next write compares against it to pick the forward or back icon, and onGestureEnd seeks
     * to it.
     */
    private               long           seekPositionMs;
    /**
     * gestureScrolling and gestureSeeking lock a gesture to one direction: once either is set, the
     * other branch of onGestureScroll is skipped until onGestureEnd clears both.
     */
    private               boolean        gestureScrolling;
    private               boolean        gestureSeeking;
    private               String         videoTitle;
    private               int            layoutRes;
    /**
     * Filled from mediaPlayer.h() in ControlListener.b; entry i is attached as a tag to
     * qualityTexts[i] by updateQualityLabels.
     */
    private Resolution[] resolutions;
    private Resolution currentResolution;
    /**
     * Set by selectQuality and cleared inside the runnable posted by resumePlayback, which sends
     * that call down the deferred path.
     */
    private boolean    resolutionChanged;
    /**
     * Reset to 0 by setPlayer, captured from player.v() by selectQuality, and passed back to the
     * player by resumePlayback.
     */
    private int         resumePositionMs;
    private boolean     autoPlay;
    /**
     * Ordered normal, high, super, so index i lines up with resolutions[i] and with the getIndex
     * values 0, 1, 2 used in updateQualityLabels.
     */
    private TextView[] qualityTexts;

    /**
     * Wall-clock start of preparation in milliseconds; 0 means no prepare-time report is pending.
     */
    private long playStartTime;


    /**
     * One builder and formatter are reused by every time label; Util.getStringForTime clears the
     * builder before each format.
     */
    private StringBuilder                        formatBuilder = new StringBuilder();
    private Formatter                            formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * May be null; every call site checks it first.
     */
    private ScaleVideoView.VideoEventListener videoListener;
    /**
     * Set through setOnFullScreen and called from onClick when the full-screen button is pressed.
     */
    private ScaleVideoView.FullScreenListener fullScreenListener;
    private View                                 videoArea;
    /**
     * Taken as the parent of backButton; hiding it hides the whole control layer while overlays
     * outside it remain.
     */
    private View                                 controlsRoot;
    private View                                 prevButton;
    private View                                 nextButton;
    private View                                 playButton;
    private View                                 pauseButton;
    private View                                 fastForwardButton;
    private View                                 rewindButton;
    private View                                 fullScreenButton;
    private ImageView                                  shareButton;
    private View                                 backButton;
    private TextView                                   endTimeText;
    private TextView                                   currentTimeText;
    private TextView                                   endTimeLandText;
    private TextView                                   currentTimeLandText;
    /**
     * timeBar, alwaysTimeBar and landscapeSeekBar all show the same position; show and hide swap
     * which time bar is visible.
     */
    private TimeBar                                    timeBar;
    private TimeBar                                    alwaysTimeBar;
    private SeekBar                                    landscapeSeekBar;
    private ImageView                                  playbackIcon;
    private View                                 volumeArea;
    private View                                 lightArea;
    private SeekBar                                    volumeSeekBar;
    private SeekBar                                    lightSeekBar;
    private View                                 bufferingView;
    private View                                 markView;
    private TextView superQualityText;
    private TextView highQualityText;
    private TextView normalQualityText;

    private PrepareView      prepareView;
    private ErrorInfoView    errorInfoView;
    private ShareView        shareView;
    private MobileDataView mobileDataView;


    /**
     * Runs updateProgress, which removes and re-posts this same runnable, giving a timer that
     * continues until the player state is 0 or 3, or the view detaches.
     */
    private final Runnable updateProgressAction = new Runnable() {

        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Posted by scheduleHide and onAttachedToWindow; removed whenever the deadline is cancelled or
     * reset.
     */
    private final Runnable hideAction = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };


    private int          rewindMs             = REWIND_MS;
    private int          fastForwardMs        = FAST_FORWARD_MS;
    /**
     * A showTimeoutMs of zero or less disables auto-hide in scheduleHide.
     */
    private int          showTimeoutMs        = SHOW_TIMEOUT_MS;
    /**
     * One instance is registered on every widget and on the player, so every callback shares this
     * view's fields.
     */
    private ControlListener controlListener      = new ControlListener();
    /**
     * Used by the media-key and play/pause click paths; seeks call the player directly instead.
     */
    private PlaybackAction  playbackAction = DEFAULT_ACTION;
    private TextView        qualityChooseText;
    private View            qualityBoard;


    public BcyPlaybackControlView(Context context) {
        this(context, null);
    }

    /**
     * Both short constructors chain into the three-argument form, so every instance inflates the
     * default controller layout.
     */
    public BcyPlaybackControlView(Context context, AttributeSet attrs) {
        this(context,attrs, 0);

    }


    public BcyPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // Registers a new VideoEventLogger on VideoEventManager.instance each time a view is
        // constructed.
        VideoEventManager.instance.setListener(new VideoEventLogger(context));
        int controllerLayoutId = R.layout.bcy_media_controller;

        inflateControllerLayout(controllerLayoutId);

    }


    /**
     * Records layoutRes, which the buffering callback checks, and removes existing children so
     * inflating again replaces the old controls rather than stacking them. Inflating with a null
     * root leaves the XML root's layout params unapplied, so addView gives the child the
     * FrameLayout's default params.
     */
    private void inflateControllerLayout(int controllerLayoutId) {
        layoutRes = controllerLayoutId;
        removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(controllerLayoutId,null);
        // Lets child buttons take focus ahead of this container, which requestPlayPauseFocus
        // relies on.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        bufferingView = view.findViewById(R.id.buffing);
        endTimeText = (TextView) view.findViewById(R.id.time_end);
        currentTimeText = (TextView) view.findViewById(R.id.time_current);
        endTimeLandText = (TextView) view.findViewById(R.id.time_end_land);
        currentTimeLandText = (TextView) view.findViewById(R.id.time_current_land);
        playbackIcon = (ImageView) view.findViewById(R.id.playback_icon);
        markView = view.findViewById(R.id.mark);
        videoArea = view.findViewById(R.id.video_area);
        qualityChooseText = (TextView) view.findViewById(R.id.quilty_choose);
        qualityBoard = view.findViewById(R.id.quilty_choose_board);
        alwaysTimeBar = (TimeBar) view.findViewById(R.id.seek_bar_always);
        superQualityText = (TextView) view.findViewById(R.id.super_quilty);
        highQualityText = (TextView) view.findViewById(R.id.high_quilty);
        normalQualityText = (TextView) view.findViewById(R.id.normal_quilty);
        volumeArea = view.findViewById(R.id.volume_area);
        lightArea = view.findViewById(R.id.light_area);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.seek_volume);
        lightSeekBar = (SeekBar) view.findViewById(R.id.seek_light);

        // New wrappers are built on every inflate, so overlays shown before a layout swap are not
        // carried over.
        prepareView = new PrepareView(view.findViewById(R.id.preperd_container));
        errorInfoView = new ErrorInfoView(view.findViewById(R.id.error_info));
        shareView = new ShareView(view.findViewById(R.id.share_container));
        mobileDataView = new MobileDataView(view.findViewById(R.id.mobile_data_play));

        qualityTexts = new TextView[]{normalQualityText,highQualityText,superQualityText};


        // Each lookup is null-checked, so a layout without that id simply skips the wiring.
        if (alwaysTimeBar != null){
            alwaysTimeBar.addListener(controlListener);
        }

        timeBar = (TimeBar) view.findViewById(R.id.seek_bar);
        if (timeBar != null) {
            timeBar.addListener(controlListener);
        }

        landscapeSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_landscope);
        if (landscapeSeekBar != null) {
            landscapeSeekBar.setOnSeekBarChangeListener(controlListener);
        }
        backButton = view.findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(controlListener);
        }

        shareButton = (ImageView) view.findViewById(R.id.share);
        if (shareButton != null) {
            shareButton.setOnClickListener(controlListener);
        }


        fullScreenButton = view.findViewById(R.id.full_screen);
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(controlListener);
        }

        bufferingView = view.findViewById(R.id.buffing);
        playButton = view.findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(controlListener);
        }
        pauseButton = view.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(controlListener);
        }
        prevButton = view.findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(controlListener);
        }
        nextButton = view.findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(controlListener);
        }
        rewindButton = view.findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(controlListener);
        }
        fastForwardButton = view.findViewById(R.id.exo_ffwd);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(controlListener);
        }

        if (qualityChooseText != null){
            qualityChooseText.setOnClickListener(controlListener);
        }

        // This lookup is not guarded, so every controller layout needs an R.id.back view whose
        // parent is the control layer.
        controlsRoot = (View) backButton.getParent();
        bindShareListener();
        bindQualityListeners();
        addView(view);
    }


    /**
     * Returns the player currently being controlled by this view.
     */
    public e_2 getPlayer() {
        return player;
    }

    /**
     * Sets the {@link e_2} to control.
     *
     * @param player     the player to control.
     * @param videoTitle the title of the video.
     * @param autoPlay   whether playback should start automatically.
     */
    public void setPlayer(e_2 player,String videoTitle,boolean autoPlay) {
        // Resets resumePositionMs so a new player does not inherit an old resume point. The view
        // registers its listener on the player, then refreshes buttons and progress for the new
        // state.
        this.videoTitle = videoTitle;
        this.player = player;
        this.autoPlay = autoPlay;
        this.resumePositionMs = 0;
        if (player != null) {
            player.a(controlListener);
        }
        updateAll();
    }

    /**
     * Shows the playback controls and schedules them to be hidden after the show timeout.
     */
    public void show() {
        // isShowing reads videoArea, so the first branch runs only when the controller was hidden.
        // When it is already showing, the call just re-shows controlsRoot and restarts the hide
        // timer.
        if (!isShowing()) {

            if (videoListener != null) {
                videoListener.onControllerShown();
            }

            if (videoArea != null) {
                videoArea.setVisibility(View.VISIBLE);
                // TimeBar has no setVisibility, hence the casts. While shown, the full timeBar is
                // visible and the compact alwaysTimeBar is gone; hide reverses this.
                if (alwaysTimeBar != null && timeBar != null) {
                    ((DefaultTimeBar) alwaysTimeBar).setVisibility(View.GONE);
                    ((DefaultTimeBar) timeBar).setVisibility(View.VISIBLE);
                }
            }


            // Runs after videoArea is made visible, because updatePlayPause and updateEnabledState
            // act only when isShowing is true.
            updateAll();
            requestPlayPauseFocus();
        }
        showControls();
        scheduleHide();
    }


    /**
     * Hides the controller.
     */
    public void hide() {
        // Reverses show and also closes the quality board. Clearing hideAtMs stops
        // onAttachedToWindow from re-posting a hide.
        if (isShowing()) {
            if (videoListener != null) {
                videoListener.onControllerHidden();
            }

            if (videoArea != null) {
                videoArea.setVisibility(INVISIBLE);
                if (alwaysTimeBar != null && timeBar != null) {
                    ((DefaultTimeBar) alwaysTimeBar).setVisibility(View.VISIBLE);
                    ((DefaultTimeBar) timeBar).setVisibility(View.GONE);
                }
                hideQualityBoard();
            }

            if (controlsRoot != null){
                controlsRoot.setVisibility(GONE);
            }
            removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
        }
    }

    /**
     * Show controls
     */
    public void showControls() {
        // Affects only controlsRoot, not videoArea, so isShowing stays false; the overlay methods
        // call this right after hide() to keep their container visible.
        if (controlsRoot !=null)
            controlsRoot.setVisibility(View.VISIBLE);
    }

    public void setOnFullScreen(ScaleVideoView.FullScreenListener listener){
        fullScreenListener = listener;
    }

    /**
     * Returns whether the controller is currently visible.
     */
    public boolean isShowing() {
        // Depends on videoArea, so layouts need an R.id.video_area view.
        return videoArea.getVisibility() == VISIBLE;
    }

    /**
     * Example: with showTimeoutMs 5000 and uptime 100000, hideAtMs becomes 105000. When not
     * attached, the deadline is only recorded, and onAttachedToWindow posts the remainder later.
     */
    private void scheduleHide() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    private void updateAll() {
        updatePlayPause();
        updateEnabledState();
        updateProgress();
    }

    /**
     * A player.s() value of 1 counts as playing: the pause button shows while playing, otherwise
     * the play button shows. Nothing changes unless the controller is showing and attached.
     */
    private void updatePlayPause() {
        if (player != null && isShowing() && attachedToWindow) {
            boolean playing = player.s()  == 1;
            // Set the visibility of the play and pause buttons.
            boolean requestPlayPauseFocus = false;
            if (playButton != null) {
                // Example: while playing with the play button focused, that button is about to
                // become GONE, so focus moves to the pause button through requestPlayPauseFocus.
                requestPlayPauseFocus |= playing && playButton.isFocused();
                playButton.setVisibility(playing ? GONE : VISIBLE);
            }
            if (pauseButton != null) {
                requestPlayPauseFocus |= !playing && pauseButton.isFocused();
                pauseButton.setVisibility(playing ? VISIBLE : GONE);
            }
            if (requestPlayPauseFocus) {
                requestPlayPauseFocus();
            }
        }
    }

    /**
     * Only enables the bars; nothing here disables them.
     */
    private void updateEnabledState() {
        if (isShowing() && attachedToWindow) {
            if (timeBar != null) {
                timeBar.setEnabled(true);
            }
            if (alwaysTimeBar != null) {
                alwaysTimeBar.setEnabled(true);
            }
            if (landscapeSeekBar != null) {
                landscapeSeekBar.setEnabled(true);
            }
        }
    }

    /**
     * Labels and bars are written only while attached and not scrubbing; each run cancels any
     * pending tick and decides on the next one.
     */
    private void updateProgress() {
        if (!attachedToWindow) {
            return;
        }

        if (scrubbing) {
            // Scrubbing, don't update the position views.
            // updating will be handled by scrub listeners
            return;
        }

        // Without a player, every value stays 0 and the labels show a zero time.
        long position = 0;
        long bufferedPositionPercent  = 0;
        long duration = 0;
        if (player != null) {
            position = player.v();
            // player.r() is treated as a percentage: the landscape bar takes it directly as
            // secondary progress, and the time bars scale it. Example: 40 with a duration of
            // 120000 gives a buffered position of 48000.
            bufferedPositionPercent = player.r();
            duration = player.q();
        }
        if (endTimeText != null) {
            endTimeText.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        }
        if (endTimeLandText != null) {
            endTimeLandText.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        }

        if (currentTimeText != null && !scrubbing) {
            currentTimeText.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }
        if (currentTimeLandText != null && !scrubbing) {
            currentTimeLandText.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }

        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setBufferedPosition((long) (bufferedPositionPercent/100f*duration));
            timeBar.setDuration(duration);
        }
        if (alwaysTimeBar != null){
            alwaysTimeBar.setPosition(position);
            alwaysTimeBar.setBufferedPosition((long) (bufferedPositionPercent/100f*duration));
            alwaysTimeBar.setDuration(duration);
        }

        if (landscapeSeekBar != null ) {

            // Within 100 ms of the end, the bar is pinned to 100, where truncation could leave 99.
            // Example: position 119950 of 120000 gives 99.958, which truncates to 99 and is pinned
            // to 100; position 30000 gives 25.
            if (Math.abs(duration - position)<=100){
                landscapeSeekBar.setProgress(100);
            }else {
                landscapeSeekBar.setProgress((int) (position / ((float)duration) * 100));
            }
            landscapeSeekBar.setSecondaryProgress((int) bufferedPositionPercent);
        }

        // Remove scheduled updates.
        removeCallbacks(updateProgressAction);

        // A missing player counts as state 0; ticks continue for every state other than 0 and 3.
        int state = player == null ? 0 : player.s() ;
        // Schedule an update if necessary.
        if (state != 0 && state != 3) {
            long delayMs;
            // In state 1, the tick is aligned to the next whole second of position. Example:
            // position 3850 gives 150 ms, which is under 200, so the delay becomes 1150; position
            // 3200 gives 800.
            if (state == 1) {
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * Focuses whichever of play or pause updatePlayPause leaves visible for the current state.
     */
    private void requestPlayPauseFocus() {
        if (player!=null) {
            boolean playing = player.s() == 1;
            if (!playing && playButton != null) {
                playButton.requestFocus();
            } else if (playing && pauseButton != null) {
                pauseButton.requestFocus();
            }
        }
    }

    /**
     * Clamps at zero. Example: position 3000 with rewindMs 5000 gives max(-2000, 0) = 0.
     */
    private void rewind() {
        if (player != null && rewindMs > 0) {

            seekTo(Math.max((int)player.v() - rewindMs, 0));
        }
    }

    /**
     * Clamps at player.q(). Example: position 110000 plus 15000 is 125000, so with q() at 120000
     * the seek goes to 120000.
     */
    private void fastForward() {
        if (player != null && fastForwardMs > 0) {
            seekTo(Math.min((int) (player.v() + fastForwardMs), (int) player.q()));
        }
    }

    /**
     * Calls the player directly with controlListener rather than going through playbackAction; the
     * long is narrowed to int.
     */
    private void seekTo( long positionMs) {

        if (player != null) {
            player.a((int) positionMs,controlListener);
        }
    }
    private void seekToPosition(long positionMs){
        seekTo(positionMs);
    }

    /**
     * Timers are posted only while attached, so the stored hide deadline is re-posted here.
     * Example: a hideAtMs 2000 ms in the future posts hideAction for 2000 ms. A deadline already
     * passed hides the video area at once but keeps controlsRoot visible.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (hideAtMs != C.TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
                showControls();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }
        // Earlier refreshes were skipped while detached, so everything is redrawn on attach.
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = handleKeyEvent(event) || super.dispatchKeyEvent(event);
        if (handled) {
            show();
        }
        return handled;
    }

    /**
     * Quality items are wired only when the layout has a quality board.
     */
    private void bindQualityListeners(){
        if (qualityBoard != null){
            if (superQualityText != null){
                superQualityText.setOnClickListener(controlListener);
            }
            if (highQualityText != null){
                highQualityText.setOnClickListener(controlListener);
            }
            if (normalQualityText != null){
                normalQualityText.setOnClickListener(controlListener);
            }
        }
    }

    /**
     * The view must be a TextView tagged with a Resolution by updateQualityLabels. The current
     * position is saved and resolutionChanged is set before the player receives the new
     * resolution, so the following resumePlayback seeks back to the saved point through its
     * deferred path.
     */
    private void selectQuality(View view){
        if (qualityChooseText != null) {
            qualityChooseText.setText(((TextView) view).getText());
            if (this.player != null){
                this.resumePositionMs = (int) this.player.v();
                currentResolution = (Resolution) view.getTag();
                this.resolutionChanged = true;
                this.player.a(currentResolution);
            }
        }
    }


    /**
     * Hides the top and bottom content while the board is open. An item is marked selected when
     * its tag's getIndex equals that of currentResolution; items without a tag, or any item when
     * no resolution is current, keep their previous selected state.
     */
    private void showQualityBoard(){
        if (qualityBoard != null){
            qualityBoard.setVisibility(VISIBLE);
            View topContent = findViewById(R.id.top_content);
            if (topContent != null){
                topContent.setVisibility(GONE);
            }

            View bottomContent = findViewById(R.id.bottom_content);
            if (bottomContent != null){
                bottomContent.setVisibility(GONE);
            }
        }

        for (int i = 0; i < qualityTexts.length; i++) {
            if (qualityTexts[i] != null){
                Resolution resolution = (Resolution) qualityTexts[i].getTag();
                if (resolution !=null && currentResolution!=null){
                    if (resolution.getIndex() == currentResolution.getIndex()){
                        qualityTexts[i].setSelected(true);
                    }else {
                        qualityTexts[i].setSelected(false);
                    }
                }

            }
        }
    }

    /**
     * Restores the top and bottom content that showQualityBoard hid.
     */
    private void hideQualityBoard(){
        if (qualityBoard != null){
            qualityBoard.setVisibility(GONE);
            View topContent = findViewById(R.id.top_content);
            if (topContent != null){
                topContent.setVisibility(VISIBLE);
            }
            View bottomContent = findViewById(R.id.bottom_content);
            if (bottomContent != null){
                bottomContent.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Called to process key events. Returns whether the key event was handled.
     *
     * @param event The key event.
     * @return Whether the key event was handled.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Without a player, or for a non-media key, this returns false so the event can reach the
        // children. Media keys are consumed on both down and up, but acted on only for
        // ACTION_DOWN, so one press acts once.
        int keyCode = event.getKeyCode();
        if (player == null || !isMediaKey(keyCode)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    fastForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    rewind();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Toggles: any state other than 1 asks the player to play, state 1 asks it to
                    // pause.
                    playbackAction.setPlayWhenReady(player,player.s()  != 1);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    playbackAction.setPlayWhenReady(player,true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    playbackAction.setPlayWhenReady(player,false);
                    break;
                // KEYCODE_MEDIA_NEXT and KEYCODE_MEDIA_PREVIOUS fall here: they are consumed and
                // show the controller but trigger no action.
                default:
                    break;
            }
        }
        show();
        return true;
    }


    @SuppressLint("InlinedApi")
    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }


    public void setVideoListenerProxy(ScaleVideoView.VideoEventListener videoListener){
        this.videoListener = videoListener;
    }



    /**
     * Called with the touch-down x coordinate. Example: on a 1080-pixel-wide screen, x 700 is past
     * 540, so volume mode is chosen and its bar is seeded from player.e() truncated to int and
     * multiplied by ten. The brightness branch needs the context to be an Activity.
     */
    public void showVolumeOrBrightness(float down) {
        if (volumeArea != null && lightArea != null) {
            if (player == null) {
                return;
            }
            // Touches on the right half adjust the volume, on the left half the brightness.
            if (down > UIUtils.getScreenWidth(getContext()) / 2) {
                adjustingVolume = true;
                volumeSeekBar.setProgress((int) player.e() * 10);
            } else {
                adjustingVolume = false;
                float brightness = getScreenBrightness((Activity) getContext());
                // A negative window brightness, such as
                // WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, is shown as a full bar of
                // 100.
                lightSeekBar.setProgress((int) (brightness < 0 ? 100 : brightness * 100));
            }
        }

    }

    /**
     * Sets a per-window brightness override. Example: progress 60 becomes 0.6f.
     */
    private void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 100f;
        activity.getWindow().setAttributes(params);
    }

    private float getScreenBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        return params.screenBrightness;
    }


    /**
     * The vertical branch needs |x| under 1, |y| larger than |x|, and no seek gesture in progress.
     * Example: y = -3.4 halves to -1.7 and truncates to -1, so the bar rises by 1; y = 0.6 halves
     * to 0.3 and ceils to 1; y = -0.6 halves to -0.3, ceils to 0 and returns without change.
     */
    public void onGestureScroll(float x, float y) {
        if (volumeArea != null && lightArea != null) {
            if (Math.abs(x) < 1 && Math.abs(x) < Math.abs(y) && !gestureSeeking) {
                gestureScrolling = true;
                if (Math.abs(y)>0) {
                    float tempY = y / 2;

                    int value = Math.abs(tempY) < 1 ? (int) Math.ceil(tempY) : (int) tempY;

                    if (value == 0) {
                        return;
                    }


                    if (adjustingVolume) {
                        if (player == null) {
                            return;
                        }
                        volumeArea.setVisibility(View.VISIBLE);
                        lightArea.setVisibility(View.GONE);
                        volumeSeekBar.setProgress(volumeSeekBar.getProgress() - value);
                        // The division is integer before the cast. Example: progress 57 gives 5
                        // and passes 5.0f twice to player.a.
                        player.a((float) (volumeSeekBar.getProgress() / 10),(float) (volumeSeekBar.getProgress() / 10));
                        ImageView volumeIcon = (ImageView) volumeArea.findViewById(R.id.volume_icon);
                        // The icon switches to the disabled image only when the bar reaches
                        // exactly 0.
                        if( volumeSeekBar.getProgress()==0){
                            volumeIcon.setImageResource(R.drawable.video_louder_disable);
                        }else {
                            volumeIcon.setImageResource(R.drawable.video_louder);
                        }
                    } else {
                        volumeArea.setVisibility(View.GONE);
                        lightArea.setVisibility(View.VISIBLE);
                        // The new bar value goes straight to setScreenBrightness, so brightness
                        // follows the bar's 0 to 100 range.
                        lightSeekBar.setProgress(lightSeekBar.getProgress() - value);
                        setScreenBrightness((Activity) getContext(),lightSeekBar.getProgress());
                    }
                }
            }
            // The horizontal branch needs |y| under 2, |x| larger than |y|, and no vertical
            // gesture in progress. show() is followed by removing hideAction so the controls stay
            // up for the whole drag, and scrubbing stops progress ticks from overwriting the
            // preview.
            if (Math.abs(y) < 2 && Math.abs(x) > Math.abs(y) && !gestureScrolling) {
                gestureSeeking = true;
                volumeArea.setVisibility(View.GONE);
                lightArea.setVisibility(View.GONE);
                if (Math.abs(x) > 0) {
                    show();
                    removeCallbacks(hideAction);
                    if(markView !=null) {
                        markView.setVisibility(VISIBLE);
                    }
                    scrubbing = true;

                    if (player!=null) {
                        // The cast truncates: x = 1.7 gives 1, and x = 0.8 gives 0, which returns
                        // without moving.
                        int tempX = (int) x;
                        int value = Math.abs(tempX) < 1 ? (int) Math.ceil(tempX) : tempX;
                        if (value == 0 || landscapeSeekBar == null) return;

                        long progressMs = this.seekPositionMs;
                        int duration = (int) player.q();

                        // Each unit of horizontal movement moves the seek position by one second.
                        long newTime = Math.max(0, Math.min(progressMs + value*1000, duration));

                        // Uses the same end-pinning rule as updateProgress.
                        if (Math.abs(duration - newTime)<=100){
                            landscapeSeekBar.setProgress(100);
                        }else {
                            landscapeSeekBar.setProgress((int) (newTime / ((float)duration) * 100));
                        }

                        this.seekPositionMs = newTime;
                    }
                }
            }
        }
    }

    /**
     * Seeks only when the gesture was horizontal, then restarts the hide timer and clears all
     * three flags so the next gesture may take either direction.
     */
    public void onGestureEnd() {
        if (volumeArea != null && lightArea != null) {
            volumeArea.setVisibility(View.GONE);
            lightArea.setVisibility(View.GONE);
            if (gestureSeeking) {
                if (player!=null) {
                    seekToPosition(seekPositionMs);
                }
                if(markView !=null) {
                    markView.setVisibility(GONE);
                }
            }
            scheduleHide();
            scrubbing = false;
            gestureScrolling = false;
            gestureSeeking = false;
        }

    }

    /**
     * Re-inflates over the old child. The new quality TextViews have no tags, so labels and tags
     * are re-applied from the current resolutions before the state refresh and relayout.
     */
    public void setControllerLayout(int layoutResId) {
        inflateControllerLayout(layoutResId);
        updateQualityLabels();
        updateAll();
        requestLayout();
    }

    public void setPreparingTitle(String startTitle) {
        if (prepareView != null) {
            prepareView.setTitle(startTitle);
        }
    }

    /**
     * bind click of share view
     */
    public void bindShareListener(){
        if (shareView != null){
            shareView.setShareListener(new ShareView.ShareListener() {
                @Override
                public void onReplay() {
                    if (player != null && videoListener != null){
                        videoListener.onReplay();
                        seekTo(0);
                        player.i();
                    }
                }
            });
        }
    }

    /**
     * All three overlay methods follow one pattern: hide() drops the video area, showControls()
     * keeps the container visible, one overlay is shown and the other two are hidden. A videoSize
     * of 0 passes an empty string instead of a formatted size.
     */
    public void showMobileDataPrompt(long videoSize,MobileDataView.PlayListener listener) {
        hide();
        showControls();
        if (mobileDataView != null){
            mobileDataView.show(videoSize == 0?"": StringUtils.formatSize(videoSize),listener);
        }
        if (errorInfoView != null) errorInfoView.hide();
        if (shareView != null)  shareView.hide();
    }

    /**
     * hide other view and show error
     * @param errorText error string
     */
    public void showError( String errorText) {
        hide();
        showControls();
        if (errorInfoView != null) {
            errorInfoView.show(errorText);
        }
        if (mobileDataView != null) mobileDataView.hide();
        if (shareView != null) shareView.hide();
    }

    public void showShareView() {
        hide();
        showControls();
        if (shareView != null){
            shareView.show();
        }
        if (mobileDataView != null) mobileDataView.hide();
        if (errorInfoView != null) errorInfoView.hide();
    }

    /**
     * Called from ControlListener.b after resolutions has been refreshed. When the list is missing
     * or empty, or a quality change is pending, the seek to resumePositionMs is posted to
     * videoArea's queue, so it runs after the current callback returns, and the pending flag is
     * cleared there.
     */
    private void resumePlayback(final e_2 playerCallback){
            if (resolutions == null || resolutions.length == 0 || resolutionChanged) {

                videoArea.post(new Runnable() {
                    @Override
                    public void run() {
                        playerCallback.a(resumePositionMs,controlListener);
                        resolutionChanged =false;
                    }
                });

            } else {
                // Otherwise the default is picked from the network type, High on Wi-Fi and
                // Standard elsewhere, and recorded as currentResolution for the labels and board
                // selection before seeking directly.
                if (NetworkUtils.isWifi(getContext())){
                    currentResolution =  Resolution.High;
                }else {
                    currentResolution =  Resolution.Standard;
                }
                playerCallback.a(resumePositionMs,controlListener);
            }

    }

    /**
     * Returns position over duration as a fraction. Example: 30000 over 120000 gives 0.25. It is 0
     * without a player; if player.q() returns 0, the float division yields NaN or Infinity instead
     * of throwing.
     */
    public float getPercent() {
        return player== null?0:(float)player.v()/(float)player.q();
    }

    /**
     * The label text is set for getIndex 0, 1 or 2; any other index leaves it unchanged.
     */
    private  void updateQualityLabels(){

        if (currentResolution !=null){
            if (currentResolution.getIndex() == 0){
                if (qualityChooseText!=null) {
                    qualityChooseText.setText(getContext().getString(R.string.normal_quilty));
                }
            }else if (currentResolution.getIndex() == 1){
                if (qualityChooseText !=null){
                    qualityChooseText.setText(getContext().getString(R.string.high_quilty));
                }
            }else if (currentResolution.getIndex() == 2){
                if (qualityChooseText!=null){
                    qualityChooseText.setText(getContext().getString(R.string.super_quilty));
                }
            }
        }

        // Example: with two resolutions, normal and high become visible and are tagged with
        // resolutions[0] and resolutions[1], while super is set to GONE. With resolutions null, no
        // item is touched.
        for (int i = 0; i < qualityTexts.length; i++) {
           if (resolutions !=null) {
               if (i < resolutions.length) {
                   if (qualityTexts[i] != null) {
                       qualityTexts[i].setVisibility(VISIBLE);
                       qualityTexts[i].setTag(resolutions[i]);
                   }
               } else {
                   if (qualityTexts[i] != null) {
                       qualityTexts[i].setVisibility(GONE);
                   }
               }
           }
        }
    }


        /**
         * Inner and non-static, so it reads and writes the view's fields directly. One instance
         * serves clicks, SeekBar and TimeBar scrubbing, and the player callbacks of d_2 and g.
         */
        private final class ControlListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TimeBar.OnScrubListener, d_2,g {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player!=null) {
                int newTime = (int) (seekBar.getProgress() / 100.0f * player.q());
                if (currentTimeText !=null) {
                    currentTimeText.setText(Util.getStringForTime(formatBuilder, formatter, newTime));
                }

                if (currentTimeLandText !=null) {
                    currentTimeLandText.setText(Util.getStringForTime(formatBuilder, formatter, newTime));
                }

                if (playbackIcon != null){
                    if (seekPositionMs < newTime) {
                        playbackIcon.setImageResource(R.drawable.video_fast_forward);
                    }else {
                        playbackIcon.setImageResource(R.drawable.video_fast_back);
                    }
                }

                seekPositionMs = newTime;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            removeCallbacks(hideAction);
            if(markView !=null) {
                markView.setVisibility(VISIBLE);
            }
            scrubbing = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scrubbing = false;
            if (player!= null) {
                int newtime = (int) (seekBar.getProgress() / 100.0f * player.q());
                seekToPosition(newtime);
            }
            if(markView !=null) {
                markView.setVisibility(View.GONE);
            }
            scheduleHide();
        }

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            removeCallbacks(hideAction);
            if(markView !=null) {
                markView.setVisibility(VISIBLE);
            }
            scrubbing = true;


        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            if (currentTimeText !=null) {
                currentTimeText.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }
            if (currentTimeLandText !=null) {
                currentTimeLandText.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }
            if (playbackIcon != null){
                if (seekPositionMs < position) {
                    playbackIcon.setImageResource(R.drawable.video_fast_forward);
                }else {
                    playbackIcon.setImageResource(R.drawable.video_fast_back);
                }
            }

            seekPositionMs = position;
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            scrubbing = false;
            if (!canceled && player != null) {
                seekToPosition( position);
            }
            if(markView !=null) {
                markView.setVisibility(View.GONE);
            }
            updateProgress();
            scheduleHide();
        }

        @Override
        public void onClick(View view) {
            if (shareButton == view){
                BaseObserver.getInstance().notifyWatchers(124);
            }else if (backButton == view){
                BaseObserver.getInstance().notifyWatchers(122);
            }
           if (player != null) {
                if (fastForwardButton == view) {
                    fastForward();
                } else if (rewindButton == view) {
                    rewind();
                } else if (playButton == view) {
                   BaseObserver.getInstance().notifyWatchers(300);
                   playbackAction.setPlayWhenReady(player, true);
                } else if (pauseButton == view) {
                    playbackAction.setPlayWhenReady(player,false);
                }else if (fullScreenButton == view){
                    fullScreenListener.toggleFullScreen();
                }else if (qualityChooseText == view) {
                    // Opening the board does not hide it again; only picking an item or hiding the
                    // controller closes it.
                    showQualityBoard();
                }else if (superQualityText == view) {
                    selectQuality(view);
                    hideQualityBoard();
                } else if (highQualityText == view) {
                    selectQuality(view);
                    hideQualityBoard();
                } else if (normalQualityText == view) {
                    selectQuality(view);
                    hideQualityBoard();
                }
            }

            scheduleHide();
        }

        @Override
        public void a(e_2 mediaPlayer, int state) {
            if (player!=null) {
                updatePlayPause();
                updateProgress();

                if (player.s() == 1){
                    if (!getKeepScreenOn()) {
                        setKeepScreenOn(true);
                    }
                    if (videoListener != null){
                        videoListener.onPlaying();
                    }
                }else {
                    if (getKeepScreenOn()) {
                        setKeepScreenOn(false);
                    }

                    if (player.s() == 2 && videoListener != null ){
                        videoListener.onPause();
                    }

                    if (player.s() == 0 && videoListener != null){
                        videoListener.onStopped();
                    }
                }
            }
        }

        @Override
        public void a(e_2 mediaPlayer) {
            playStartTime = System.currentTimeMillis();
            if (prepareView != null){
                prepareView.show();
            }
        }

        @Override
        public void b(e_2 mediaPlayer) {
            try {
                if (player==null){
                    return;
                }
                JSONObject js = new JSONObject();
                js.putOpt("vid", player.g().a.n);
                MonitorUtils.monitorStatusRate("bcy_play_status", 0, js);
            } catch (Exception e) {
                e.printStackTrace();
            }

            resolutions = mediaPlayer.h();
            resumePlayback(mediaPlayer);
            updateQualityLabels();
        }

        @Override
        public void c(e_2 mediaPlayer) {
            if (playStartTime !=0) {
                PlayMonitor.reportPrepareTime(System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
            }

            if (prepareView!=null){
                prepareView.hide();
            }

            if (videoListener != null){
                videoListener.onRenderStart();
            }
        }

        @Override
        public void a(com.ss.ttvideoengine.e.a error) {
            showError(error.d);
        }

        @Override
        public void a(int what) {
            try {
                if (player!=null) {
                    JSONObject js = new JSONObject();
                    js.putOpt("vid", player.g().a.n);
                    MonitorUtils.monitorStatusRate("bcy_play_status", what, js);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void d(e_2 mediaPlayer) {
            if (videoListener != null) {
                videoListener.onCompletion();
            }
            if (landscapeSeekBar != null) landscapeSeekBar.setProgress(100);
            if (timeBar != null && mediaPlayer!=null){ timeBar.setPosition(mediaPlayer.q());}
            if (alwaysTimeBar != null && mediaPlayer!=null){ alwaysTimeBar.setPosition(mediaPlayer.q());}
        }

        @Override
        public void b(e_2 mp, int state) {
            if (bufferingView !=null) {
                if (state == 2) {
                    bufferingView.setVisibility(VISIBLE);
                    if (layoutRes == R.layout.bcy_media_controller){
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.GONE);
                    }
                } else {
                    bufferingView.setVisibility(View.GONE);
                    if (layoutRes == R.layout.bcy_media_controller){
                        if (player == null || player.s() != 1) {
                            playButton.setVisibility(View.VISIBLE);
                        }else {
                            pauseButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        public void a(e_2 mediaPlayer, int width, int height) {

        }

        @Override
        public void c(e_2 mediaPlayer, int value) {
        }

        @Override
        public void a(boolean success) {

        }
    }

    /**
     * Interface definition for a callback to be notified when playbackAction should occur.
     */
    public interface PlaybackAction {

        /**
         * @param player the player on which the playbackAction should occur.
         * @return True if the playbackAction is handled by the listener, false otherwise.
         */
        boolean setPlayWhenReady(e_2 player, boolean playWhenReady);

        /**
         * @param player the current player.
         * @param positionMs the seek position.
         * @param listener the listener passed to the player's seek call.
         * @return True if the seek is handled by the listener, false otherwise.
         */
        boolean seekTo(e_2 player, long positionMs,ControlListener listener);
    }

}
