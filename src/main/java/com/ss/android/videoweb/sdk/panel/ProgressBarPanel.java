/*
 * Abstract panel that adds a thin bottom progress bar, inflated after the superclass views, and
 * keeps it in step with playback progress.
 */
package com.ss.android.videoweb.sdk.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ss.android.videoweb.sdk.R;

/**
 * 底部进度条
 */
abstract class ProgressBarPanel extends PlayControlPanel {
  protected ProgressBar progressBar;

  public ProgressBarPanel(Context context) {
    this(context, null);
  }

  public ProgressBarPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressBarPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initView(Context context) {
    super.initView(context);

    // inflate with a non-null root attaches the layout and returns the root itself, so the lookup
    // runs on this panel.
    View containerView =
        LayoutInflater.from(context).inflate(R.layout.video_web_bottom_progress_bar, this);
    progressBar = (ProgressBar) containerView.findViewById(R.id.video_progress);
  }

  @Override
  public void updateProgress(int current, int duration) {
    super.updateProgress(current, duration);
    int progress = (int) (current * 100.0f / duration);
    // Updated only while visible, so a bar that reappears shows its old value until the next call.
    // Example: 45000 of 90000 gives 50.
    if (progressBar.getVisibility() == VISIBLE) {
      progressBar.setProgress(progress);
    }
  }

}
