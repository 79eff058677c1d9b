/*
 * Turns horizontal and vertical drags over a full-screen video into seek, brightness and volume
 * changes, and shows small overlay dialogs while the drag lasts. applyMode moves the video view
 * into this container and makes it visible, and getHostView hides it again. The intercept and
 * touch handlers share the last pointer position and three mode flags. They choose one mode once a
 * drag passes the touch slop, and they pass each move delta to the VideoController. The
 * GestureListener callbacks then compute the new seek target, window brightness or engine volume,
 * and update the matching dialog. The accumulated seek is committed with seekTo only when the
 * finger lifts.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.player.GestureListener;
import com.ss.android.videoweb.sdk.util.TimeUtils;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;
import com.ss.android.videoweb.sdk.view2.VideoController;
import com.ss.ttvideoengine.TTVideoEngine;

public final class FullScreenVideoContainer extends AbstractVideoView implements GestureListener {

    /**
     * With FULL_SCALE, a seek delta becomes a step of delta / 10 * 1000, so a delta of 20 moves
     * seekPosition by 2000 in the duration's units.
     */
    private static final int SEEK_DIVISOR = 10;
    private static final int FULL_SCALE = 1000;
    /**
     * Each dialog is built on its first show. The volume and brightness dialogs' bar progress is
     * later read back as the current percentage for the next drag step.
     */
    private VolumeOverlayDialog volumeDialog;
    private BrightnessOverlayDialog brightnessDialog;
    private ProgressOverlayDialog seekDialog;
    private VideoController gestureListener;
    private ImageView backButton;

    /**
     * Position of the tracked pointer at the last handled event. Both touch handlers measure
     * deltas from it and move it forward after each step.
     */
    private int lastX;
    private int lastY;

    /**
     * At most one of these three flags is true. They are set when a move first exceeds the touch
     * slop and cleared on UP or CANCEL.
     */
    private boolean isSeeking = false;
    private boolean isAdjustingVolume = false;
    private boolean isAdjustingBrightness = false;
    /**
     * Pointer id whose coordinates drive the drag; -1 means no pointer is tracked.
     */
    private int activePointerId = -1;
    private int initialX, initialY;
    private int touchSlop;
    private static final String TAG = "FullScreenVideoContaine";
    /**
     * When a stale flag is true, the next show call builds a fresh dialog instead of reusing the
     * old one.
     */
    private boolean seekDialogStale = false;
    /**
     * Seek target built up over a drag and passed to seekTo when the finger lifts.
     */
    private int seekPosition = 0;
    private boolean volumeDialogStale = false;
    private boolean brightnessDialogStale = false;

    public FullScreenVideoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    public FullScreenVideoContainer(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupViews(context);
    }

    public FullScreenVideoContainer(Context context) {
        this(context, null);
    }

    public FullScreenVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds the back button before any video view arrives, so the video, which is later inserted at
     * index 0, sits beneath it.
     */
    private void setupViews(Context context) {
        setWillNotDraw(true);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.video_web_sdk_title_back);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int horizontalMargin = (int) ViewUtils.dipToPixels(context, 12);
        final int verticalMargin = (int) ViewUtils.dipToPixels(context, 10);
        backButton.setPadding(horizontalMargin, verticalMargin, 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click releases the video only while one is attached, so a click on an empty
                // container does nothing.
                if (videoView != null) {
                    release();
                }
            }
        });
        addView(backButton, layoutParams);
        // Cached once and used as the minimum travel, on either axis, before a drag picks a mode.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The container stays hidden until applyMode gives it a video view.
        setVisibility(GONE);
    }

    @Override
    public void applyMode(final DetailVideoView mode) {
        super.applyMode(mode);
        if (videoView == null) {
            return;
        }
        // The posted layout request runs after the reparenting below has finished, so the video
        // measures itself inside its new parent.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.requestLayout();
                }
            }
        });
        videoView.setLayoutParams(generateDefaultLayoutParams());
        ViewUtils.moveViewTo(videoView, this, 0);
        setVisibility(VISIBLE);
    }

    @Override
    public View getHostView() {
        setVisibility(GONE);
        return videoView == null ? null : super.getHostView();
    }

    public void setGestureListener(final VideoController gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // With no video, no controller or a paused controller, gestures are not handled and any
        // open dialog is closed.
        if (videoView == null || gestureListener == null || gestureListener.isPaused()) {
            dismissDialogs();
            return super.onInterceptTouchEvent(event);
        }
        final int action = event.getAction();
        final int actionMasked = event.getActionMasked();
        final int pointerId = event.getPointerId(0);

        // Once a mode is active, every further move is intercepted without checking the slop
        // again.
        if (action == MotionEvent.ACTION_MOVE && (isAdjustingVolume || isAdjustingBrightness || isSeeking)) {
            return true;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN within 5% of any edge leaves the stored start point and pointer id
                // unchanged, so the drag is not tracked from that touch.
                final boolean isEdgeTouch = isEdgeTouch(event);
                if (!isEdgeTouch) {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    activePointerId = pointerId;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    VideoWebLogger.logErrorWithTag(TAG, "Invalid pointerId=" + activePointerId
                            + " in onTouchEvent");
                    return false;
                }
                final int x = (int) event.getX(pointerIndex);
                final int y = (int) event.getY(pointerIndex);
                final int deltaX = x - lastX;
                final int deltaY = y - lastY;
                int distance = Math.abs(deltaX);
                final int swipe = Math.abs(deltaY);
                // For example, with a slop of 8, a move of (30, 10) passes the slop and picks
                // seek, because the horizontal travel is larger. A move of (3, 20) on the left
                // half picks brightness, and the same move on the right half picks volume.
                if (distance > touchSlop || swipe > touchSlop) {
                    // The video view is told a gesture has begun only here, on the intercept path,
                    // when a mode is first chosen.
                    videoView.onGestureStart();
                    if (swipe < distance) {
                        isSeeking = true;
                        isAdjustingVolume = false;
                        isAdjustingBrightness = false;
                    } else {
                        if (x <= getWidth() / 2) {
                            isSeeking = false;
                            isAdjustingVolume = false;
                            isAdjustingBrightness = true;
                        } else {
                            isSeeking = false;
                            isAdjustingVolume = true;
                            isAdjustingBrightness = false;

                        }
                    }
                    // Stops ancestor views, such as a scrolling parent, from stealing the drag
                    // until UP or CANCEL allows it again.
                    ViewUtils.setParentDisallowIntercept(this, true);
                    // Moving the reference point here makes onTouchEvent's first delta start from
                    // the point where interception happened.
                    lastX = x;
                    lastY = y;
                    return isAdjustingVolume || isAdjustingBrightness || isSeeking || super.onInterceptTouchEvent(event);
                }
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture has ended, so the tracked pointer and mode are reset and parents may
                // intercept again.
                activePointerId = -1;
                ViewUtils.setParentDisallowIntercept(this, false);
                isSeeking = false;
                isAdjustingVolume = false;
                isAdjustingBrightness = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }
        return isAdjustingVolume || isAdjustingBrightness || isSeeking || super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (videoView == null || gestureListener == null || gestureListener.isPaused()) {
            dismissDialogs();
            return super.onInterceptTouchEvent(event);
        }
        final int actionMasked = event.getActionMasked();
        final int pointerId = event.getPointerId(0);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                final boolean isEdgeTouch = isEdgeTouch(event);
                if (!isEdgeTouch) {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    activePointerId = pointerId;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    VideoWebLogger.logErrorWithTag(TAG, "Invalid pointerId=" + activePointerId
                            + " in onTouchEvent");
                    return false;
                }
                final int x = (int) event.getX(pointerIndex);
                final int y = (int) event.getY(pointerIndex);
                final int deltaX = x - lastX;
                final int deltaY = y - lastY;
                int distance = Math.abs(deltaX);
                final int swipe = Math.abs(deltaY);
                // The mode may already be set by onInterceptTouchEvent, in which case the slop
                // check is skipped.
                boolean scrolling = isAdjustingVolume || isAdjustingBrightness || isSeeking;
                if (!scrolling) {
                    if (distance > touchSlop || swipe > touchSlop) {
                        if (swipe < distance) {
                            isSeeking = true;
                            isAdjustingVolume = false;
                            isAdjustingBrightness = false;
                        } else {
                            if (x <= getWidth() / 2) {
                                isSeeking = false;
                                isAdjustingVolume = false;
                                isAdjustingBrightness = true;
                            } else {
                                isSeeking = false;
                                isAdjustingVolume = true;
                                isAdjustingBrightness = false;

                            }
                        }
                        ViewUtils.setParentDisallowIntercept(this, true);
                        scrolling = true;
                    } else {
                        // Moves still within the slop go to the default handling and start no
                        // mode.
                        return super.onTouchEvent(event);
                    }
                }
                if (scrolling) {
                    if (isSeeking) {
                        seekBy(deltaX);
                    } else if (isAdjustingBrightness) {
                        adjustBrightnessBy(deltaY);
                    } else if (isAdjustingVolume) {
                        adjustVolumeBy(deltaY);
                    }
                    // Deltas are step-wise: each move sends only its distance from the previous
                    // move, not from the DOWN point.
                    lastX = x;
                    lastY = y;
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dialogs close on every UP or CANCEL. Only a seek drag commits anything here,
                // because brightness and volume were already applied during the drag.
                dismissDialogs();
                if (isSeeking) {
                    gestureListener.seekTo(seekPosition);
                }
                activePointerId = -1;
                ViewUtils.setParentDisallowIntercept(this, false);
                isSeeking = false;
                isAdjustingVolume = false;
                isAdjustingBrightness = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }
        return true;
    }


    /**
     * Sends the absolute horizontal step to the controller, with a rightward move (positive delta)
     * as forward. It passes this container as the GestureListener. A zero delta is dropped.
     */
    private void seekBy(final int delta) {
        if (delta == 0) {
            return;
        }
        if (gestureListener != null) {
            gestureListener.dragProgress(this, Math.abs(delta), delta > 0);
        }
    }

    @Override
    public void onSeekDeltaWithDuration(float delta, boolean isForward, int currentLayoutPos, int duration) {

        if (currentLayoutPos < 0) {
            return;
        }
        if (duration <= 0) {
            return;
        }
        // For example, delta 2.5 gives 2.5 / 10 * 1000 = 250; forward, from seekPosition 1000 with
        // duration 60000, the new position is 1250.
        final int time = (int) (delta / SEEK_DIVISOR * FULL_SCALE);
        if (isForward) {
            seekPosition += time;
        } else {
            seekPosition -= time;
        }
        if (seekPosition > duration) {
            seekPosition = duration;
        }

        if (seekPosition < 0) {
            seekPosition = 0;
        }

        // When the dialog has just been shown, start counting from the current position
        boolean success = showSeekDialog(isForward, seekPosition, duration);
        // showSeekDialog returns true only when the dialog went from hidden to shown, which marks
        // the first step of a drag.
        if (success) {
            seekPosition = currentLayoutPos;
        }
    }

    /**
     * Upward finger motion (negative delta) counts as raising the volume. The current level sent
     * along is the volume dialog's bar progress.
     */
    private void adjustVolumeBy(final int delta) {
        if (delta == 0) {
            return;
        }
        if (gestureListener != null) {
            int volume = getVolumeViewPos();
            gestureListener.dragVolume(this, Math.abs(delta), delta < 0, volume);
        }
    }

    /**
     * Returns 0 when no volume dialog exists yet, which onEngineSeek treats as a signal to read
     * the level from the engine.
     */
    private int getVolumeViewPos() {
        if (volumeDialog != null) {
            return volumeDialog.getVolume();
        }
        return 0;
    }

    @Override
    public void onEngineSeek(final TTVideoEngine engine, final float delta, final boolean isForward, int currentLayoutPos) {
        Context context = getContext();
        if (context == null || engine == null) {
            return;
        }
        final float maxVolume = engine.getMaxVolume();
        if (maxVolume <= 0) {
            return;
        }
        if (currentLayoutPos <= 0) {
            currentLayoutPos = (int) engine.getVolume();
            // For example, max 15 and engine volume 6 give 6 * 100 / 15 = 40 percent; a forward
            // delta of 30 then gives 40 + 10 = 50 percent.
            currentLayoutPos = (int) (currentLayoutPos * 100 / maxVolume);
        }
        int volume = Math.max(0, Math.min(100, (int) (currentLayoutPos + (isForward ? 1 : -1) * delta / 3)));
        // Continuing the example, 50 * 15 / 100 = 7.5 is truncated to 7 before it is set on the
        // engine.
        float engineVolume = (int) (volume * maxVolume / 100);
        engine.setVolume(engineVolume, engineVolume);
        showVolumeDialog(volume);
    }

    /**
     * As with volume, an upward move raises brightness. The current level comes from the
     * brightness dialog's bar, or is -1 when none exists.
     */
    private void adjustBrightnessBy(final int delta) {
        if (gestureListener == null) {
            return;
        }
        int brightness = getBrightnessViewPos();
        gestureListener.dragBrightness(this, Math.abs(delta), delta < 0, brightness);
    }

    /**
     * The -1 fallback makes onSeekDelta read the brightness from the window instead.
     */
    private int getBrightnessViewPos() {
        if (brightnessDialog != null) {
            return brightnessDialog.getBrightness();
        }
        return -1;
    }

    @Override
    public void onSeekDelta(float delta, boolean isForward, int currentLayoutPos) {
        Activity activity = ViewUtils.findActivity(this);
        if (activity == null) {
            VideoWebLogger.logErrorWithTag(TAG, "Could not get an instance of Activity.");
            return;
        }
        int currentBrightPercent = currentLayoutPos;
        if (currentBrightPercent <= 0) {
            try {
                // A negative window brightness, such as the platform's -1 meaning no override, is
                // treated as 50 percent.
                currentBrightPercent = (int) (activity.getWindow().getAttributes().screenBrightness * 100);
                if (currentBrightPercent < 0) {
                    currentBrightPercent = 50;
                }
            } catch (Exception ignored) {
                currentBrightPercent = 0;
            }
        }
        // For example, at 40 percent with delta 15 and a downward drag, 40 - 5 = 35, so the window
        // brightness becomes 0.35.
        int bright = (int) (currentBrightPercent + (isForward ? 1 : -1) * delta / 3);
        //小于0即负数，则进度为0
        if (bright <= 0) {
            bright = 0;
        }
        //大于100从进度为100
        if (bright >= 100) {
            bright = 100;
        }

        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = bright * 1.0f / 100;
            activity.getWindow().setAttributes(params);
        } catch (Exception ignored) {
            //try catch，防止修改Activity Params出现异常
        }
        showBrightnessDialog(getContext(), bright);
    }


    /**
     * For example, with a width of 1080, x ≤ 54 or x ≥ 1026 counts as an edge; the same 5% applies
     * to the height. Only DOWN events can be edge touches.
     */
    private boolean isEdgeTouch(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final int screenWidth = getWidth();
            final int screenHeight = getHeight();
            final float x = event.getX();
            final float y = event.getY();
            final float edgeFactor = 0.05f;
            return x <= screenWidth * edgeFactor || x >= screenWidth * (1 - edgeFactor) ||
                    y <= screenHeight * edgeFactor || y >= screenHeight * (1 - edgeFactor);
        } else {
            return false;
        }
    }

    /**
     * When the tracked finger lifts, tracking moves to another finger, and its position becomes
     * the new reference so the next delta does not jump.
     */
    private void handlePointerUp(final MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Picks index 1 when index 0 lifted, otherwise index 0, so the tracked pointer is
            // always one still down.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = (int) event.getX(newPointerIndex);
            lastY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Closes all three overlays; a dialog that was never created is skipped.
     */
    private void dismissDialogs() {
        dismissDialog(seekDialog);
        dismissDialog(brightnessDialog);
        dismissDialog(volumeDialog);
    }

    /**
     * Fills the seek dialog with a percent bar, the current time and a " / duration" label, then
     * shows it. For example, position 30000 of 120000 sets progress 25. It returns false when
     * duration is not positive.
     */
    public boolean showSeekDialog(final boolean isForward, final long currentPosition, final long duration) {
        if (duration <= 0) {
            return false;
        }
        if (seekDialog == null || seekDialogStale) {
            seekDialogStale = false;
            seekDialog = new ProgressOverlayDialog(getContext(), R.style.video_web_volume_dialog);
        }
        if (seekDialog != null) {
            seekDialog.setProgress((int) (100 * currentPosition / duration));
            seekDialog.setCurrentText(TimeUtils.formatDuration(currentPosition));
            final String separator = " / ";
            seekDialog.setDurationText(separator + TimeUtils.formatDuration(duration));
            seekDialog.setDirection(isForward);
        }
        return showDialog(seekDialog);
    }

    /**
     * Shows the brightness percent on both the bar and the label. Without a context nothing is
     * built and false is returned.
     */
    public boolean showBrightnessDialog(final Context context, final int brightnessPercent) {
        if (context == null) {
            return false;
        }
        if (brightnessDialog == null || brightnessDialogStale) {
            brightnessDialogStale = false;
            brightnessDialog = new BrightnessOverlayDialog(context, R.style.video_web_volume_dialog);
        }
        if (brightnessDialog != null) {
            brightnessDialog.setBrightness(brightnessPercent);
            brightnessDialog.setBrightnessText(brightnessPercent + "%");
        }
        return showDialog(brightnessDialog);
    }

    /**
     * The bar receives the value as given, while the label and the mute icon use it clamped to 0
     * to 100.
     */
    public boolean showVolumeDialog(final int volumePercent) {
        if (volumeDialog == null || volumeDialogStale) {
            volumeDialogStale = false;
            volumeDialog = new VolumeOverlayDialog(getContext(), R.style.video_web_volume_dialog);
        }
        int percent = volumePercent;
        if (volumeDialog != null) {
            volumeDialog.setVolume(percent);
            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }
            volumeDialog.setVolumeText(percent + "%");
            volumeDialog.updateVolumeIcon(percent);

        }
        return showDialog(volumeDialog);
    }

    /**
     * Returns true only when this call actually made a hidden dialog visible. An already-visible
     * dialog, or a show that throws, gives false, and callers rely on this to detect a drag's
     * first step.
     */
    private static boolean showDialog(final Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        try {
            if (!dialog.isShowing()) {
                dialog.show();
                return true;
            }
        } catch (Throwable ignored) {
            // ignore
        }
        return false;
    }

    private static void dismissDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Base for the overlay dialogs: a centred, wrap-content window built from the subclass's
     * content view at construction time.
     */
    private abstract static class BaseOverlayDialog extends Dialog {
        public BaseOverlayDialog(final Context context) {
            this(context, 0);
        }

        public BaseOverlayDialog(final Context context, final int themeResId) {
            super(context, themeResId);
            initWindow(context);
        }

        protected BaseOverlayDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            initWindow(context);
        }

        protected void initWindow(final Context context) {
            setContentView(createContentView(context));
            // Because the window neither takes focus nor touches, input keeps reaching the video
            // container and the drag is not broken when a dialog appears.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            getWindow().setAttributes(attributes);
        }

        /**
         * Called from the base constructor before subclass field initializers run, so subclass
         * view fields must stay without initializers or they would overwrite the views assigned
         * here.
         */
        protected abstract View createContentView(Context context);
    }


    /**
     * Its bar progress is the brightness percent, which the container reads back between drag
     * steps.
     */
    private static class BrightnessOverlayDialog extends BaseOverlayDialog {
        private ProgressBar brightnessBar;
        private TextView brightnessText;

        public BrightnessOverlayDialog(final Context context) {
            this(context, 0);
        }

        public BrightnessOverlayDialog(final Context context, final int themeResId) {
            super(context, themeResId);
        }

        protected BrightnessOverlayDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected View createContentView(final Context context) {
            final View view = LayoutInflater.from(context).inflate(R.layout.video_web_sdk_video_brightness_dialog, null);
            brightnessBar = (ProgressBar) view.findViewById(R.id.video_web_sdk_brightness_progressbar);
            brightnessText = (TextView) view.findViewById(R.id.video_web_sdk_tv_brightness);
            return view;
        }

        public void setBrightness(final int progress) {
            brightnessBar.setProgress(progress);
        }

        public int getBrightness() {
            return brightnessBar.getProgress();
        }

        public void setBrightnessText(final String text) {
            brightnessText.setText(text);
        }
    }

    /**
     * Its bar progress holds the last volume percent, which the container reads back as the
     * starting level for each step.
     */
    private static class VolumeOverlayDialog extends BaseOverlayDialog {
        private ImageView volumeIcon;
        private ProgressBar volumeBar;
        private TextView volumeText;

        public VolumeOverlayDialog(final Context context) {
            this(context, 0);
        }

        public VolumeOverlayDialog(final Context context, final int themeResId) {
            super(context, themeResId);
        }

        protected VolumeOverlayDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected View createContentView(final Context context) {
            final View view = LayoutInflater.from(context).inflate(R.layout.video_web_sdk_video_volume_dialog, null);
            volumeBar = (ProgressBar) view.findViewById(R.id.video_web_sdk_volume_progressbar);
            volumeText = (TextView) view.findViewById(R.id.video_web_sdk_tv_volume);
            volumeIcon = (ImageView) view.findViewById(R.id.video_web_sdk_volume_image_tip);
            return view;
        }

        public void setVolume(final int progress) {
            volumeBar.setProgress(progress);
        }

        public int getVolume() {
            return volumeBar.getProgress();
        }

        public void setVolumeText(final String text) {
            volumeText.setText(text);
        }

        /**
         * A level of 0 or less shows the muted icon; any positive level shows the normal one.
         */
        public void updateVolumeIcon(final int volume) {
            if (volume > 0) {
                volumeIcon.setBackgroundResource(R.drawable.video_web_sdk_video_volume);
            } else {
                volumeIcon.setBackgroundResource(R.drawable.video_web_sdk_video_volume_close);
            }
        }
    }

    /**
     * Shows seek progress as a percent bar, the current and total time texts, and a forward or
     * backward icon.
     */
    private static class ProgressOverlayDialog extends BaseOverlayDialog {
        private ProgressBar progressBar;
        private TextView currentTimeText;
        private TextView durationText;
        private ImageView directionIcon;

        public ProgressOverlayDialog(final Context context) {
            this(context, 0);
        }

        public ProgressOverlayDialog(final Context context, final int themeResId) {
            super(context, themeResId);
        }

        protected ProgressOverlayDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected View createContentView(final Context context) {
            final View view = LayoutInflater.from(context).inflate(R.layout.video_web_sdk_video_progress_dialog, null);

            progressBar = (ProgressBar) view.findViewById(R.id.video_web_sdk_duration_progressbar);
            currentTimeText = (TextView) view.findViewById(R.id.video_web_sdk_tv_current);
            durationText = (TextView) view.findViewById(R.id.video_web_sdk_tv_duration);
            directionIcon = (ImageView) view.findViewById(R.id.video_web_sdk_duration_image_tip);
            return view;
        }


        public void setProgress(final int progress) {
            progressBar.setProgress(progress);
        }

        public int getProgress() {
            return progressBar.getProgress();
        }

        public void setCurrentText(final String text) {
            currentTimeText.setText(text);
        }

        public void setDurationText(final String text) {
            durationText.setText(text);
        }

        public void setDirection(final boolean isForward) {
            if (isForward) {
                directionIcon.setBackgroundResource(R.drawable.video_web_sdk_video_progress_forward);
            } else {
                directionIcon.setBackgroundResource(R.drawable.video_web_sdk_video_progress_back);
            }
        }
    }
}
