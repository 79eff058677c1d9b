/*
 * Base RelativeLayout for a container that hosts a DetailVideoView handed in through the play-mode
 * interface. bindModel stores the model and controller for subclasses. applyMode takes a view in,
 * and getHostView detaches that view, clears the reference and returns the view. Actions queued
 * through runOnDismiss all run when release is called.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;
import com.ss.android.videoweb.sdk.view2.VideoController;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractVideoView extends RelativeLayout
        implements VideoPlayModeInteractor.PlayModeHandler {

    private static final String LOG_TAG = "BaseVideoViewContainer";

    protected VideoWebModel videoModel;
    protected VideoController controller;
    protected DetailVideoView videoView ;

    protected int containerWidth ;
    protected int containerHeight ;
    protected float scale ;

    public AbstractVideoView(Context context) {
        super(context);
    }

    public AbstractVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbstractVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the references. FloatingVideoContainer reads the model in applyMode, so this
     * call must come first there.
     */
    public void bindModel(VideoWebModel videoModel, VideoController controller){
        this.videoModel = videoModel ;
        this.controller = controller ;
    }

    @Override
    public void applyMode(DetailVideoView view) {
        this.videoView = view ;
    }

    @Override
    public View getHostView() {
        if (videoView == null){
            return null ;
        }
        ViewUtils.removeFromParent(videoView);
        View videoView = this.videoView ;
        this.videoView = null ;
        return videoView ;
    }

    /**
     * A HashSet, so adding the same Runnable twice keeps one entry, and the order in which actions
     * run is not defined.
     */
    private Set<Runnable> pendingActions = new HashSet<>() ;

    @Override
    public final void runOnDismiss(Runnable runnable) {
        if (runnable == null){
            return;
        }
        pendingActions.add(runnable);
    }

    @Override
    public final void release(){
        for (Runnable action : pendingActions){
            action.run();
        }
    }

}
