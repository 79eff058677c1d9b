/*
 * Hosts a video player on a SurfaceView given through setSurfaceView, optionally paired with a
 * BcyPlaybackControlView, and ties playback to audio focus. loadVideo creates a fresh e_2 for
 * every load, chooses High resolution on Wi-Fi and Standard otherwise, registers urlProvider,
 * binds the player to any attached control and requests audio focus. The focus listener calls
 * pauseForFocusLoss on any focus loss while getPlay() is true. On focus gain it calls
 * resumeForFocusGain only when the app is in the foreground and the visible flag is set.
 * setSurfaceView must come before loadVideo. Touches drive the control, and the full-screen
 * methods swap orientation and controller layout.
 */
package com.calvito.bcywebview.base.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.calvito.bcywebview.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.base.App;
import com.garnomex.lib.videocore.resolver.sign.VideoUrlBuilder;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.b_2;
import com.ss.ttvideoengine.e_2;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ScaleVideoView extends FrameLayout {

    /**
     * Changed only through setVisable. It gates resuming on focus gain.
     */
    private boolean visible;
    /**
     * Held per instance, so urlProvider serves the URL from the most recent loadVideo on this
     * view.
     */
    private String currentVideoUrl = "";
    /**
     * Handed to the player. Its method ignores the map and returns currentVideoUrl passed through
     * the play-information URL builder.
     */
    private  b_2 urlProvider = new b_2() {
        @Override
        public String a(Map map) {
            return decryptUrl(currentVideoUrl);
        }
    };
    /**
     * Every use checks get() for null. The listener is also held strongly by focusListener, so it
     * is not collected while this view lives.
     */
    private WeakReference<AudioManager.OnAudioFocusChangeListener> audioFocusListener;
    /**
     * This strong reference is what keeps the weakly referenced listener alive.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * Set when pauseForFocusLoss finds player state 1, or through setHold. It is cleared whenever
     * playback is resumed.
     */
    private boolean resumeOnFocusGain;

    /**
     * Last touch position. It is updated on every move, so each delta measures only the step since
     * the previous event.
     */
    private float touchX;
    private float touchY;
    public boolean isVisible() {
        return visible;
    }

    public void setVisable(boolean visable) {
        this.visible = visable;
    }

    public ScaleVideoView(@NonNull Context context) {
        super(context);
        initFocus();
    }

    public ScaleVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public ScaleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocus();
    }

    public ScaleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFocus();
    }

    /**
     * Returns the full-screen state after the toggle.
     */
    public interface FullScreenListener {
        boolean toggleFullScreen();
    }

    public interface VideoEventListener {
        void onPlay();
        void onPause();
        void onResume();
        void onComplete();
        void onError();
        void onPrepared();

        void onBufferingStart();
        void onBufferingEnd();

        // The forms BcyPlaybackControlView calls: playing, end and first frame are the events above.
        default void onPlaying() {
            onPlay();
        }

        default void onCompletion() {
            onComplete();
        }

        default void onRenderStart() {
            onPrepared();
        }

        default void onStopped() {
        }

        default void onReplay() {
        }

        default void onControllerShown() {
        }

        default void onControllerHidden() {
        }
    }

    /**
     * controlTitle and controlPlay are stored so that loadVideo can bind each new player to the
     * control with the same arguments.
     */
    private SurfaceView surfaceView;
    private e_2 player;
    private BcyPlaybackControlView playbackControl;
    private String controlTitle;
    private boolean controlPlay;

    /**
     * {@inheritDoc}
     */

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // Reports the class name as VideoView to accessibility services.
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoView.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoView.class.getName());
    }

    private AudioManager audioManager;



    /**
     * Uses the application context for AudioManager. One listener is created per view and reused
     * for every focus request and abandon.
     */
    private void initFocus() {
        audioManager = (AudioManager)getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new WeakReference<AudioManager.OnAudioFocusChangeListener>(focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if(!App.isBackground()) {
                            if (ScaleVideoView.this.isVisible()) {
                                resumeForFocusGain();
                            }
                        }

                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        if(getPlay()) {
                            pauseForFocusLoss();
                        }
                        break;

                    // Every kind of focus loss, including transient and duckable ones, is handled
                    // the same way.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if(getPlay()) {
                            pauseForFocusLoss();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if(getPlay()) {
                            pauseForFocusLoss();
                        }
                        break;

                }
            }
        });

        // Makes the view focusable in touch mode and requests focus as soon as it is built.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }


    public void setVideoURI(String uri) {


        loadVideo(uri);
        requestLayout();
        invalidate();

    }

    /**
     * Does nothing when no player exists yet; loadVideo must create the first one.
     */
    public void replaceVideo(String uri){
        if(player!=null){
            player.l();
            player.m();
            setVideoURI(uri);
        }
    }

    // 播放状态 1 表示正在播放
    public boolean isPlaying(){
        return player != null && player.s() == 1;
    }

    /**
     * Sets player to null after abandoning focus, so later pause, resume and state checks become
     * no-ops until loadVideo runs again.
     */
    public void release() {
        if (player != null) {
            player.l();
            player.m();
            if(audioManager != null){
                AudioManager.OnAudioFocusChangeListener listener =  audioFocusListener.get();
                if(listener != null) {
                    audioManager.abandonAudioFocus(listener);
                }
            }
            player = null;
        }
    }

    public void pause(){
        if(player != null){
            player.j();
        }
    }

    /**
     * Records whether the state was 1 before calling j(), so that a later focus gain resumes only
     * what was playing.
     */
    public void pauseForFocusLoss(){

        if (player != null) {
            if (player.s() == 1) {
                resumeOnFocusGain = true;
            }
            player.j();
        }

    }

    /**
     * Requests focus again, then calls i() only when resumeOnFocusGain is set, and clears the
     * flag.
     */
    public void resumeForFocusGain(){
        if(audioManager!=null){
            AudioManager.OnAudioFocusChangeListener listener = audioFocusListener.get();
            if(listener != null) {
                audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        if (player != null && resumeOnFocusGain) {
            player.i();
            resumeOnFocusGain = false;
        }

    }

    /**
     * Unlike resumeForFocusGain, calls i() whether or not the flag is set, and clears the flag.
     */
    public void resumePlayback(){
        if(audioManager != null){
            AudioManager.OnAudioFocusChangeListener listener = audioFocusListener.get();
            if(listener != null) {
                audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        if (player != null) {
            player.i();
            resumeOnFocusGain = false;
        }
    }

    public boolean getPlay(){
        boolean play = false;
        if(player != null){
            play = player.s() == 1;
        }

        return play;
    }



    /**
     * An empty or null url keeps the previous currentVideoUrl, so such a call reloads the last
     * video.
     */
    public void loadVideo(String url) {

        if(!TextUtils.isEmpty(url)){
            currentVideoUrl = url;
        }

        // The previous player gets l() and m() before it is replaced, because every load builds a
        // new e_2.
        if(player != null) {
            player.l();
            player.m();
        }


            player = new e_2(getContext().getApplicationContext(), 0);
        // surfaceView must already be set through setSurfaceView, or this dereference fails.
        player.a(surfaceView.getHolder());
        if (NetworkUtils.isWifi(getContext())) {
            player.a(Resolution.High);
        } else {
            player.a(Resolution.Standard);
        }
        player.a(urlProvider);


        player.c(currentVideoUrl);
        player.a(6, 1);
        player.a(0, 1);
        player.i();
        // A control attached earlier is rebound to the new player.
        if(playbackControl != null) {
            playbackControl.setPlayer(player, controlTitle, controlPlay);
        }

        if(audioManager != null){
            AudioManager.OnAudioFocusChangeListener listener = audioFocusListener.get();
            if(listener != null) {
                audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }


    }

    private boolean fullScreen;

    /**
     * Does nothing without both a control and a player. The context must be an Activity for the
     * orientation cast to work.
     */
    public void enterFullScreen(){
        if(playbackControl != null && player != null){
            playbackControl.hide();
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            fullScreen = true;
            // Relayout makes onMeasure drop its 6 dp height reduction while in full screen.
            requestLayout();
            playbackControl.setControllerLayout(R.layout.bcy_media_controller_lanscope);
            playbackControl.show();
        }
    }

    public void exitFullScreen(){
        if(playbackControl != null && player != null){
            playbackControl.hide();
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
            requestLayout();
            playbackControl.setControllerLayout(R.layout.bcy_media_controller);
            playbackControl.show();
        }
    }

    /**
     * The previous control is hidden before it is replaced. The player may still be null here;
     * loadVideo rebinds it later.
     */
    public void attachControl(BcyPlaybackControlView controlView, String title, boolean play){
        if(this.playbackControl != null){
            this.playbackControl.hide();
        }
        this.playbackControl = controlView;
        controlTitle = title;
        controlPlay = play;
        this.playbackControl.setPlayer(player, title, play);
        this.playbackControl.setOnFullScreen(new FullScreenListener() {
            @Override
            public boolean toggleFullScreen() {
                if(!fullScreen) {
                    enterFullScreen();
                }else{
                    exitFullScreen();
                }
                return fullScreen;
            }
        });
    }

    /**
     * Defaults the play flag to true.
     */
    public void attachControl(BcyPlaybackControlView controlView, String title){
        attachControl(controlView, title, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A down event shows or hides the control, then lets it pick volume or brightness from the
        // touch's x position.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            togglePlayback();
            touchX = event.getX();
            touchY = event.getY();
            if(playbackControl != null) {
                playbackControl.showVolumeOrBrightness(touchX);
            }

        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            float deltaX = event.getX() - touchX;
            float deltaY = event.getY() - touchY;
            if(playbackControl != null) {
                playbackControl.onGestureScroll(deltaX, deltaY);
            }
            touchX = event.getX();
            touchY = event.getY();
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            if(playbackControl != null) {
                playbackControl.onGestureEnd();
            }
        }

        // Consumes every event so that the move and up events keep arriving.
        return true;
    }

    public void togglePlayback(){
        if(playbackControl != null){
            if(playbackControl.isShowing()){
                playbackControl.hide();
            }else{
                playbackControl.show();
            }
        }
    }


    public void setSurfaceView(SurfaceView surfaceView){
        this.surfaceView = surfaceView;
    }

    /**
     * Passes the URL through VideoUrlBuilder.buildUrl with argument 0. urlProvider serves this
     * result.
     */
    private static String decryptUrl(String url){
        return VideoUrlBuilder.buildUrl(url, 0);
    }

    /**
     * Requires a loaded player, since player is used without a null check.
     */
    public void muteVolume(){
        player.a(0.0F, 0.0F);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures twice: first to learn the size, then exactly. For example, 1080×608 px at
        // density 3 outside full screen loses 6 dp (18 px), giving 1080×590.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int fullWidth = getMeasuredWidth();
        int fullHeight = getMeasuredHeight();
        int videoWidth = fullWidth;
        int videoHeight = fullHeight;
        if(!fullScreen){
            videoHeight -= UIUtils.dip2px(6, getContext());
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.EXACTLY));

    }
    

    /**
     * Has no effect unless a control is already attached.
     */
    public void setVideoListenerProxy(VideoEventListener videoEventListener){
       if(playbackControl != null){
           playbackControl.setVideoListenerProxy(videoEventListener);
       }
    }

    /**
     * Setting true makes the next allowed focus gain call i().
     */
    public void setHold(boolean hold){
        resumeOnFocusGain = hold;
    }

}
