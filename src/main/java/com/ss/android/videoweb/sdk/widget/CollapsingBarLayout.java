package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * The collapsing header of the video landing page (video and its overlay), on the design
 * library's collapsing layout.
 */
public class CollapsingBarLayout extends CollapsingToolbarLayout {
    public CollapsingBarLayout(Context context) {
        super(context);
    }

    public CollapsingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class CollapsingLayoutParams extends CollapsingToolbarLayout.LayoutParams {
        public CollapsingLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
