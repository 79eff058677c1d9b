package com.garnomex.commonbiz.photo.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview's photo view. Its callers (the photo preview pages) set a bitmap or a resource and a click listener,
 * as on any ImageView.
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
