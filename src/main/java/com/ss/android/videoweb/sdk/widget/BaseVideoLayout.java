package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout a video view builds on: the texture, its cover and spinner are laid out relative to
 * each other.
 */
public class BaseVideoLayout extends RelativeLayout {
    public BaseVideoLayout(Context context) {
        super(context);
    }

    public BaseVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
