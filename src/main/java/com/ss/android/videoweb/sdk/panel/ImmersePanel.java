/*
 * Immersive panel built in code: a centered play button with a replay label below it, and no seek
 * bar or time text. It plugs into PlayControlPanel by supplying its own replay icon and by showing
 * or hiding the label through setReplayVisible, which the base class calls on playback changes.
 */
package com.ss.android.videoweb.sdk.panel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.util.ViewUtils;

/**
 * 沉浸式控制面板
 */
public final class ImmersePanel extends PlayControlPanel {

  private TextView replayTextView;

  public ImmersePanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ImmersePanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public ImmersePanel(Context context) {
    super(context);
  }

  public ImmersePanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createLayoutParams();
  }

  @Override
  protected void initView(Context context) {
    super.initView(context);
    playButton = new ImageView(context);
    playButton.setVisibility(View.INVISIBLE);
    playButton.setId(R.id.video_web_sdk_view_immerse_play);
    playButton.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams params = createLayoutParams();
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.addRule(CENTER_IN_PARENT);
    playButton.setLayoutParams(params);
    addView(playButton, params);

    // The label is visible from creation until a lifecycle callback calls setReplayVisible(false).
    replayTextView = new TextView(context);
    replayTextView.setText(R.string.video_web_sdk_video_replay);
    replayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    replayTextView.setTextColor(Color.parseColor("#ffffff"));
    params = createLayoutParams();
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.addRule(CENTER_HORIZONTAL);
    // Anchored to the play button's id, which was set above; the negative 7dp top margin pulls the
    // label 7dp up toward the button.
    params.addRule(BELOW, R.id.video_web_sdk_view_immerse_play);
    params.topMargin = -1 * (int) ViewUtils.dipToPixels(context, 7);
    addView(replayTextView, params);
  }

  protected RelativeLayout.LayoutParams createLayoutParams() {
    return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void setReplayVisible(boolean visible) {
    if (visible) {
      replayTextView.setVisibility(VISIBLE);
    } else {
      // GONE rather than INVISIBLE, so the hidden label takes no layout space.
      replayTextView.setVisibility(GONE);
    }
  }

  @Override
  public int getReplayDrawableResId() {
    return R.drawable.video_web_sdk_video_immerse_replay;
  }

  @Override
  protected void applyNormalLayout() {
    // Does not call the superclass, which would reset the button to wrap-content; normal mode
    // fixes it at a 64dp square instead. Float mode still uses the 32dp size from
    // PlayControlPanel.
    int layoutWidth =  (int) ViewUtils.dipToPixels(getContext(), 64);
    LayoutParams params = (LayoutParams) playButton.getLayoutParams();
    if (params == null) {
      return;
    }
    params.width = layoutWidth;
    params.height = layoutWidth;
    playButton.setLayoutParams(params);
  }

}
