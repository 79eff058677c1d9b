/*
 * Minimal panel: a centered play button built in code, placed over the thin bottom progress bar
 * from ProgressBarPanel.
 */
package com.ss.android.videoweb.sdk.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.R;

/**
 * 居中播放按钮+底部进度条
 */
public class HorizontalPlayPanel extends ProgressBarPanel {

  public HorizontalPlayPanel(Context context) {
    this(context, null);
  }

  public HorizontalPlayPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalPlayPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Views added without explicit params get RelativeLayout params of wrap-content size.
   */
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createLayoutParams();
  }

  @Override
  protected void initView(Context context) {
    // super.initView inflates the progress bar first. playButton must be set here because
    // PlayControlPanel.initListeners, which runs next, attaches its click handler to it. The
    // button starts invisible until a lifecycle callback shows it.
    super.initView(context);
    playButton = new ImageView(context);
    playButton.setVisibility(View.INVISIBLE);
    playButton.setId(R.id.video_web_sdk_view_horizontal_play);
    playButton.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams params = createLayoutParams();
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.addRule(CENTER_IN_PARENT);
    playButton.setLayoutParams(params);
    addView(playButton, params);
  }

  protected RelativeLayout.LayoutParams createLayoutParams() {
    return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Overrides PlayControlPanel so that completion brings no replay icon, no dimming and no change
   * to the widgets.
   */
  @Override
  public void onVideoCompleted() {
    // do nothing;
  }

}
