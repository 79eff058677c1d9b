package com.ss.android.videoweb.sdk.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.videoweb.sdk.R;

/**
 * The guide bar of an immersive vertical video: the same icon, source, title and button as the
 * horizontal bar; it stays hidden until the page asks for it.
 */
public class ImmersiveGuideBar extends AbsBottomGuideBar {
    public ImmersiveGuideBar(Context context) {
        this(context, null);
    }

    public ImmersiveGuideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveGuideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.video_web_sdk_bottom_bar_horizon_video, this);
        super.initViews(context, attrs);
        behavior = new BottomBarBehavior(context, attrs);
    }
}
