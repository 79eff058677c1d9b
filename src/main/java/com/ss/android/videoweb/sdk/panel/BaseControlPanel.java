/*
 * Abstract RelativeLayout base for the video control panels: it holds the injected
 * VideoController, ControlCallback and VideoWebModel plus an integer display mode, and offers
 * empty hooks for subclasses to fill in. Both full constructors call initView and then
 * initListeners, so subclasses build and wire their views while this constructor is still running,
 * before their own field initializers execute. setMode turns a mode change into exactly one
 * apply*Layout hook call. The handler is built with this panel as its Callback2, and subclasses
 * handle its messages in onMessage.
 */
package com.ss.android.videoweb.sdk.panel;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;
import com.ss.android.videoweb.sdk.util.WeakHandler2;
import com.ss.android.videoweb.sdk.view2.VideoController;

/**
 * 播放控制面板
 */
public abstract class BaseControlPanel extends RelativeLayout implements WeakHandler2.Callback2 {
  private static final String TAG = "BaseControlPanel";

  protected VideoController controller;
  protected ControlCallback controlCallback;

  protected VideoWebModel videoWebModel;

  // 0 未初始化，1 普通，2 浮窗，3 全屏
  protected int mode = 0;

  /**
   * initView must come before initListeners, because subclass listeners attach to views that
   * initView creates.
   */
  public BaseControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView(context);
    initListeners(context);
  }

  /**
   * The four-argument RelativeLayout constructor this calls exists only from API level 21 on.
   */
  public BaseControlPanel(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    initView(context);
    initListeners(context);
  }


  public BaseControlPanel(Context context) {
    this(context, null);
  }

  public BaseControlPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * As an instance initializer this runs right after the RelativeLayout constructor returns and
   * before initView, so subclass hooks can already post messages through it.
   */
  protected final WeakHandler2 handler = new WeakHandler2(this);

  public void setVideoWebModel(VideoWebModel videoWebModel) {
    this.videoWebModel = videoWebModel;
  }

  /**
   * 注入控制器
   */
  public final void setVideoController(VideoController controller) {
    this.controller = controller;
  }

  /**
   * 注入控制回调
   */
  public final void setControlCallback(ControlCallback controlCallback) {
    this.controlCallback = controlCallback;
  }

  protected final boolean isNormalMode() {
    return mode == 1;
  }

  protected final boolean isFullscreenMode() {
    return mode == 3;
  }

  protected final boolean isFloatMode() {
    return mode == 2;
  }

  /**
   * Returns early when the mode is unchanged, so calling setMode(3) twice runs
   * applyFullscreenLayout only once. Values other than 1, 2 or 3 are still stored, but they are
   * only logged.
   */
  public final void setMode(int mode) {
    if (this.mode == mode) {
      return;
    }
    this.mode = mode;

    if (mode == 2) {
      applyFloatLayout();
    } else if (mode == 3) {
      applyFullscreenLayout();
    } else if (mode == 1) {
      applyNormalLayout();
    } else {
      VideoWebLogger.logErrorWithTag(TAG, "not init mode");
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true while hidden keeps the event from the children, and onTouchEvent below then
    // returns false, so the event goes back up to the parent unconsumed.
    if (getVisibility() != View.VISIBLE) {
      // not visible, no block touch event
      return true;
    }

    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (getVisibility() != View.VISIBLE) {
      // not visible, no block touch event
      return false;
    }

    return super.onTouchEvent(event);
  }

  // view

  /**
   * 初始化布局
   */
  protected void initView(Context context) {

  }

  // message
  @Override
  public void onMessage(Message msg) {

  }

  // listener
  protected void initListeners(Context context) {

  }

  protected void applyNormalLayout() {

  }

  protected void applyFullscreenLayout() {

  }

  protected void applyFloatLayout() {

  }

  public void updateProgress(int current, int duration) {

  }

  // video interfaces
  public void hideControls() {
  }

  public void onVideoLoading() {

  }

  public void onVideoStarted() {

  }

  public void onVideoPlaying() {

  }

  public void onVideoStopped() {

  }

  public void onVideoPaused() {

  }

  public void onVideoResumed() {

  }

  public void onVideoCompleted() {

  }

  public boolean isInterceptingEvents() {
    return false;
  }

  public interface ControlCallback {
    void onPlayToggle();

    /**
     * 点击全屏按钮
     *
     * @param fullscreen 是否需要全屏
     */
    void onFullscreenToggle(boolean fullscreen);

    void onBackPressed();
  }

}
