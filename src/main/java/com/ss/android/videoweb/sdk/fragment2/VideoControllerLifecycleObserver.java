/*
 * Ties a VideoController to an activity's lifecycle through androidx annotated callbacks. On
 * pause, unless the activity is finishing, a prepared controller gets setMuted(false) and a flag
 * is set. On the next resume, if the controller is neither prepared nor in error,
 * setLooping(false) is called once and the flag is cleared. On destroy the callback is told
 * onPlayInterrupted if the controller was prepared, and the controller is paused either way.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ss.android.videoweb.sdk.player.PlaybackListener;
import com.ss.android.videoweb.sdk.view2.VideoController;

public class VideoControllerLifecycleObserver implements LifecycleObserver {

    private static final String TAG = "NewLandingVideoStatusLi";

    private final Activity activity ;
    private final VideoController controller ;
    private final PlaybackListener playerCallback ;

    /**
     * Set in onPause and cleared in onResume, so the resume step only follows a pause that acted.
     */
    private boolean pausedInSmallWindow = false ;

    VideoControllerLifecycleObserver(Activity activity, VideoController controller ,
                                     PlaybackListener callback){
        this.activity = activity ;
        this.controller = controller ;
        this.playerCallback = callback ;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(){
        if (controller == null){
            return;
        }
        if (!controller.isPrepared() &&
                !controller.isError()){
            if (pausedInSmallWindow){
                controller.setLooping(false);
                pausedInSmallWindow = false ;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(){
        if (controller == null){
            return;
        }
        if (controller.isPrepared()){
            // A null activity counts as not finishing.
            if (activity == null || !activity.isFinishing()){
                controller.setMuted(false);
                pausedInSmallWindow = true ;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(){
        if (controller == null){
            return;
        }
        // playerCallback must be non-null whenever the controller is prepared at this point.
        if (controller.isPrepared()){
            playerCallback.onPlayInterrupted();
        }
        controller.pause();
    }

}
