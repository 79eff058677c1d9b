/*
 * Horizontal-video variant of the bottom bar, which AbsBottomGuideBar.create builds for download
 * ads. Construction inflates the horizontal layout into this view, wires the shared child views
 * through the base initViews, installs a BottomBarBehavior and rounds the icon; applyUIConfig can
 * then recolor the action button from a config color string.
 */
package com.ss.android.videoweb.sdk.widget.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.domain.config.VideoWebBottomBarUIConfig;
import com.ss.android.videoweb.sdk.widget.DownloadProgressView2;

public class HorizonVideoGuideBar extends AbsBottomGuideBar {

    public static final String DEFAULT_BUTTON_COLOR = "#FF2A90D7";
    public static final String DEFAULT_BACKGROUND_COLOR = "#99000000";
    public static final int DEFAULT_CORNER_RADIUS = 6;

    public HorizonVideoGuideBar(Context context) {
        this(context, null);
    }

    public HorizonVideoGuideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonVideoGuideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so every construction path inflates the layout
        // exactly once.
        initViews(context, attrs);
    }

    @Override
    public void applyUIConfig(VideoWebBottomBarUIConfig config) {
        // The casts expect the inflated layout's action button to be a DownloadProgressView2. One
        // string colors both the idle and finished states, and a null config or empty string keeps
        // the layout's own colors.
        super.applyUIConfig(config);
        // 应用下载按钮配色
        if (config != null && !TextUtils.isEmpty(config.getConvertBtnColorStr())) {
            ((DownloadProgressView2) actionButton).setIdleBackgroundColor(config.getConvertBtnColorStr());
            ((DownloadProgressView2) actionButton).setFinishBackgroundColorStr(config.getConvertBtnColorStr());
        }
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        // Inflation has to come before super.initViews, whose findViewById calls need the layout's
        // children.
        View.inflate(context, R.layout.video_web_sdk_bottom_bar_horizon_video, this);
        super.initViews(context, attrs);
        // Assigned during construction, so getBehavior already returns it when a CoordinatorLayout
        // attaches the bar.
        behavior = new BottomBarBehavior(context, attrs);
        iconView.setRadius(getResources().getDimensionPixelSize(R.dimen.video_web_sdk_guide_bar_icon_radius_horizon_video));
    }
}
