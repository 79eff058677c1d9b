/*
 * Bottom control bar with a seek bar, elapsed and total time, a fullscreen toggle and a shadow,
 * drawn over the thin progress bar from ProgressBarPanel. The two bars alternate: hideWidgets
 * shows the thin bar and showWidgets hides it, so the thin bar appears only while the full
 * controls are hidden. A seek turns the seek bar percentage into a time, using the duration
 * captured on the first updateProgress call, and sends it to the controller when the drag ends.
 */
package com.ss.android.videoweb.sdk.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.util.SystemUtils;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;

import java.util.Set;

/**
 * 横屏播放器的底部控制面板+进度条
 */
public class BottomControlPanel extends ProgressBarPanel {
  /**
   * Assigned by initView while the superclass constructor runs; an initializer added here would
   * run afterwards and reset them.
   */
  private SeekBar seekBar;
  private TextView currentTimeView;
  private TextView totalTimeView;
  private ImageView fullscreenButton;
  private View shadowView;

  private int duration = 0;
  private int seekPosition;

  public BottomControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BottomControlPanel(Context context) {
    this(context, null);
  }

  public BottomControlPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void initView(Context context) {
    super.initView(context);

    LayoutInflater.from(context).inflate(R.layout.video_web_sdk_video_control_panel_normal, this,
        true);
    playButton = (ImageView) findViewById(R.id.video_web_sdk_video_pause);
    currentTimeView = (TextView) findViewById(R.id.video_web_sdk_video_time_play);
    seekBar = (SeekBar) findViewById(R.id.video_web_sdk_video_seekbar);
    totalTimeView = (TextView) findViewById(R.id.video_web_sdk_video_time_total_time);
    fullscreenButton = (ImageView) findViewById(R.id.video_web_sdk_video_full_screen);
    shadowView = findViewById(R.id.video_web_sdk_panel_normal_shadow);

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Treats progress as a percentage of duration, so progress 50 with a duration of 120000
        // gives 60000. Until the first updateProgress stores the duration, the result is 0.
        seekPosition = (int) (progress * 1.0 / 100 * duration);
        currentTimeView.setText(SystemUtils.formatDuration(seekPosition));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (controller == null) {
          return;
        }
        // Only the last position computed during the drag is sent, once, when the finger lifts.
        controller.seekTo(seekPosition);
      }
    });

    fullscreenButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (controlCallback == null) {
          return;
        }
        if (isFullscreenMode()) {
          controlCallback.onFullscreenToggle(false);
        } else if (isNormalMode()) {
          controlCallback.onFullscreenToggle(true);
        } else {
          VideoWebLogger.logError("invalid state. floating mode should not show fullscreen button");
        }
      }
    });
  }

  @Override
  protected void initListeners(Context context) {
    super.initListeners(context);
  }

  @Override
  protected void applyNormalLayout() {
    super.applyNormalLayout();
    fullscreenButton.setImageDrawable(
        getContext().getResources().getDrawable(R.drawable.video_web_sdk_video_fullscreen_enter));
  }

  @Override
  protected void applyFullscreenLayout() {
    fullscreenButton.setImageDrawable(
        getContext().getResources().getDrawable(R.drawable.video_web_sdk_video_fullscreen_exit));
  }

  @Override
  public void updateProgress(int current, int duration) {
    super.updateProgress(current, duration);

    // When setProgress changes the value it fires onProgressChanged, which writes a time rounded
    // to the percentage; the next line then restores the exact time. Example: current 30000 of
    // 120000 gives progress 25.
    seekBar.setProgress((int) (current * 1.0 / duration * 100));
    currentTimeView.setText(SystemUtils.formatDuration(current));
    // The duration is stored only on the first call, so later calls with a different duration
    // change neither the total label nor the seek scaling.
    if (this.duration == 0) {
      this.duration = duration;
      totalTimeView.setText(SystemUtils.formatDuration(duration));
    }
  }

  @Override
  protected Set<View> getAutoHideWidgets() {
    Set<View> widgetSet = super.getAutoHideWidgets();
    widgetSet.add(currentTimeView);
    widgetSet.add(seekBar);
    widgetSet.add(totalTimeView);
    widgetSet.add(fullscreenButton);
    widgetSet.add(shadowView);
    return widgetSet;
  }

  @Override
  protected void hideWidgets(boolean hidePlayButton) {
    super.hideWidgets(hidePlayButton);
    // The thin progress bar takes over whenever the full controls hide, and showWidgets hides it
    // again.
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected void showWidgets(boolean hidePlayButton) {
    super.showWidgets(hidePlayButton);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onVideoCompleted() {
    // Skips the superclass, so there is no replay icon and no dimming. It hides everything except
    // the play button and leaves fullscreen if the panel is in it.
    hideWidgets(false);
    if (isFullscreenMode()) {
      controlCallback.onFullscreenToggle(false);
    }
  }
}
