/*
 * Full control panel for normal and fullscreen modes, inflated from a layout: play button, seek
 * bar, elapsed and total time, and a fullscreen toggle. A seek bar drag becomes a time based on
 * the duration captured on the first updateProgress, and it is sent to the controller when the
 * drag ends. The fullscreen button asks the ControlCallback to enter or leave fullscreen depending
 * on the current mode. All of these views join the auto-hide set of PlayControlPanel, so they show
 * and hide together with the play button.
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
 * 播放控制面板
 */
public class NormalControlPanel extends PlayControlPanel {
  private static final String TAG = "NormalVideoControlPanel";

  /**
   * Assigned by initView while the superclass constructor runs; an initializer added here would
   * run afterwards and reset them.
   */
  private SeekBar seekBar;
  private TextView currentTimeView;
  private TextView totalTimeView;
  private ImageView fullscreenButton;

  private int duration = 0;
  private int seekPosition;

  public NormalControlPanel(Context context, AttributeSet attrs,
                            int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public NormalControlPanel(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public NormalControlPanel(Context context) {
    this(context, null);
  }

  public NormalControlPanel(Context context, AttributeSet attrs) {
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

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 40 with a duration of 60000 gives 24000. This also fires for
        // setProgress calls from updateProgress, and updateProgress then writes the exact time
        // over it.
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
  protected void applyFloatLayout() {
    super.applyFloatLayout();
    // After shrinking the play button, hides the seek bar, times and fullscreen button, leaving
    // only the play button in place.
    hideWidgets(false);
  }

  @Override
  public void updateProgress(int current, int duration) {
    // There is no super call, since this panel has no thin progress bar. Setting the progress
    // before the text matters: setProgress may fire onProgressChanged, which writes a
    // percentage-rounded time that the next line replaces.
    seekBar.setProgress((int) (current * 1.0 / duration * 100));
    currentTimeView.setText(SystemUtils.formatDuration(current));
    // Stored only on the first call, so the total label and the seek scaling keep that first
    // duration.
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
    return widgetSet;
  }
}
