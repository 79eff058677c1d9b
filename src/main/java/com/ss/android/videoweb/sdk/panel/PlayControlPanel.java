/*
 * Shared play/pause and auto-hide logic for the panels. Subclasses must assign playButton in
 * initView, because initListeners, which runs next, attaches its click handler to it. Play-button
 * clicks go to togglePlayback and other panel clicks go to toggleControls, while lifecycle
 * callbacks swap the play, pause and replay icons. showWidgets and hideWidgets set the visibility
 * of the set returned by getAutoHideWidgets. Each showWidgets posts a delayed hide, which
 * onMessage applies only if the controller state still allows it. Float mode (2) skips the timers.
 */
package com.ss.android.videoweb.sdk.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * 播放控制面板
 */
public abstract class PlayControlPanel extends BaseControlPanel {
  private static final String TAG = "NormalVideoControlPanel";

  private static final int MSG_NONE = 0;
  private static final int MSG_HIDE = 51;
  private static final int MSG_SHOW = 52;

  protected ImageView playButton;
  /**
   * Set by togglePlayback outside float mode and consumed by the next onVideoPaused, which shows
   * the widgets once and then clears it.
   */
  private boolean hideAfterResume = false;
  private boolean dimmed = false;
  /**
   * Used as the panel background while dimmed; it is parsed once, for all instances.
   */
  private static final int dimColor = Color.parseColor("#77000000");

  public PlayControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public PlayControlPanel(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }


  public PlayControlPanel(Context context) {
    this(context, null);
  }

  public PlayControlPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void initListeners(Context context) {
    super.initListeners(context);

    playButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        togglePlayback();
      }
    });

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleControls();
      }
    });
  }


  /**
   * 点击播放按钮状态切换
   */
  protected void togglePlayback() {
    // When the controller is prepared, this sets hideAfterResume (outside float mode), mutes and
    // shows the button. When it is completed or paused, this plays and, in float mode, hides the
    // button. Any other state is only logged. Past the null check, the replay label is always
    // hidden.
    if (controller == null) {
      return;
    }
    if (controller.isPrepared()) {
      if (mode != 2) {
        hideAfterResume = true;
      }
      controller.setMuted(true);
      playButton.setVisibility(View.VISIBLE);
    } else if (controller.isCompleted()) {
      controller.play();
      if (isFloatMode()) {
        playButton.setVisibility(INVISIBLE);
      }
    } else if (controller.isPaused()) {
      controller.play();
      if (isFloatMode()) {
        playButton.setVisibility(INVISIBLE);
      }
    } else {
      VideoWebLogger.logErrorWithTag(TAG, "invalid state");
    }
    setReplayVisible(false);
  }

  public void toggleControls() {
    if (controller == null) {
      return;
    }
    // Panel taps are ignored while paused, so the paused controls stay as they are.
    if (controller.isPaused()) {
      return;
    }
    if (mode == 2) {
      // 浮窗状态点击直接触发播放切换
      if (controller.isPrepared()) {
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayDrawableResId());
        controller.setMuted(true);
      } else {
        playButton.setImageResource(getPauseDrawableResId());
        playButton.setVisibility(INVISIBLE);
        controller.play();
      }
    } else {
      // The play button's visibility stands for the whole set: if it is showing, everything hides.
      // Otherwise everything shows, play button included, and a hide is scheduled for 3000 ms
      // later.
      if (playButton.getVisibility() == View.VISIBLE) {
        hideWidgets(true);
      } else {
        showWidgets(false);
      }
    }
    setReplayVisible(false);
  }

  @Override
  protected void applyNormalLayout() {
    RelativeLayout.LayoutParams playBtnParams =
        (RelativeLayout.LayoutParams) playButton.getLayoutParams();
    playBtnParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    playBtnParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    playButton.setLayoutParams(playBtnParams);
  }

  @Override
  protected void applyFloatLayout() {
    RelativeLayout.LayoutParams playBtnParams =
        (RelativeLayout.LayoutParams) playButton.getLayoutParams();
    playBtnParams.width = (int) ViewUtils.dipToPixels(getContext(), 32);
    playBtnParams.height = (int) ViewUtils.dipToPixels(getContext(), 32);
    playButton.setLayoutParams(playBtnParams);
  }

  @Override
  public void hideControls() {
    hideWidgets(true);
  }

  @Override
  public void onVideoPlaying() {
    super.onVideoPlaying();

    // Shows the controls with the play button kept invisible; showWidgets also schedules the 3000
    // ms auto-hide.
    showWidgets(true);

    playButton.setImageResource(getPauseDrawableResId());
    // Restores the model's mute setting after the setMuted(true) from togglePlayback or a
    // float-mode tap; with no model, the mute state is left unchanged.
    if (videoWebModel != null) {
      controller.setMuted(videoWebModel.isVideoMute());
    }
    setReplayVisible(false);
  }

  @Override
  public void onVideoPaused() {
    super.onVideoPaused();

    playButton.setImageResource(getPlayDrawableResId());
    if (hideAfterResume) {
      showWidgets(false);
      hideAfterResume = false;
    }
    setReplayVisible(false);
  }

  @Override
  public void onVideoResumed() {
    super.onVideoResumed();

    playButton.setImageResource(getPauseDrawableResId());
    setReplayVisible(false);
  }

  @Override
  public void onVideoCompleted() {
    super.onVideoCompleted();

    // Everything hides except the play button, which switches to the replay icon. The dim
    // background and the replay label stay until onVideoStarted clears them.
    hideWidgets(false);
    playButton.setImageResource(getReplayDrawableResId());
    playButton.setVisibility(VISIBLE);
    setReplayVisible(true);
    setDimmed(true);
  }

  @Override
  public void onVideoStarted() {
    super.onVideoStarted();
    playButton.setImageResource(getPauseDrawableResId());
    // Shows the controls (without the play button) after 1000 ms unless paused by then; that show
    // then schedules the 3000 ms hide.
    scheduleShowControls();
    setDimmed(false);
    setReplayVisible(false);
  }

  private void setDimmed(boolean dimmed) {
    if (this.dimmed == dimmed) {
      return;
    }
    this.dimmed = dimmed;
    setBackgroundColor(dimmed ? dimColor : Color.TRANSPARENT);
  }

  /**
   * 重播按钮图标
   */
  public int getReplayDrawableResId() {
    return R.drawable.video_web_sdk_video_replay;
  }

  /**
   * 设置显示重播文字
   * @param visible 是否显示
   */
  public void setReplayVisible(boolean visible) {

  }
  /**
   * 播放中/全屏状态需要显示在界面上的View
   */
  protected Set<View> getAutoHideWidgets() {
    // A new set is built on each call, so subclasses can add to the one super returns without
    // affecting later calls.
    Set<View> widgetSet = new HashSet<>();
    widgetSet.add(playButton);
    return widgetSet;
  }

  protected void showWidgets(boolean hidePlayButton) {
    for (View widget : getAutoHideWidgets()) {
      // Null entries are skipped, for example when findViewById found no view.
      if (widget == null) {
        continue;
      }
      if (widget == playButton && hidePlayButton) {
        widget.setVisibility(View.INVISIBLE);
      } else {
        widget.setVisibility(View.VISIBLE);
      }
    }
    scheduleHideControls();
  }

  protected void hideWidgets(boolean hidePlayButton) {
    for (View widget : getAutoHideWidgets()) {
      if (widget == null) {
        continue;
      }
      // With hidePlayButton false, the play button keeps whatever visibility it had.
      if (widget == playButton && !hidePlayButton) {
        continue;
      }
      widget.setVisibility(View.INVISIBLE);
    }
  }

  private void scheduleShowControls() {
    // Both message types are cleared first, so at most one show or hide is pending. In float mode
    // nothing is rescheduled, and any pending message stays cancelled.
    handler.removeMessages(MSG_SHOW);
    handler.removeMessages(MSG_HIDE);
    if (mode == 2) {
      return;
    }
    Message msg = handler.obtainMessage(MSG_SHOW);
    handler.sendMessageDelayed(msg, 1000);
  }

  private void scheduleHideControls() {
    handler.removeMessages(MSG_HIDE);
    handler.removeMessages(MSG_SHOW);
    if (mode == 2) {
      return;
    }
    Message msg = handler.obtainMessage(MSG_HIDE);
    handler.sendMessageDelayed(msg, 3000);
  }

  // message
  @Override
  public void onMessage(Message msg) {
    switch (msg.what) {
      case MSG_SHOW: {
        if (controller != null && !controller.isPaused()) {
          showWidgets(true);
        }
        break;
      }
      case MSG_HIDE: {
        // Hides only while the controller reports prepared, so a hide that comes due after a pause
        // or completion leaves the controls up.
        if (controller != null && controller.isPrepared()) {
          hideWidgets(true);
        }
        break;
      }
      default:
        break;
    }
  }

  public int getPlayDrawableResId() {
    return R.drawable.video_web_sdk_video_play;
  }

  public int getPauseDrawableResId() {
    return R.drawable.video_web_sdk_video_pause;
  }

}
