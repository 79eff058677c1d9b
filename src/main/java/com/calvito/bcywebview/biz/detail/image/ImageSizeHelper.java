package com.calvito.bcywebview.biz.detail.image;

import android.content.Context;

import com.garnomex.lib.base.utils.UIUtils;

/**
 * The size, in pixels, that a greeting list row (the older and the newer list) gives an answer's picture: 300x300
 * when a side is unknown, the picture's own size when narrower than 300, else 200dp wide with its aspect ratio kept.
 */
public class ImageSizeHelper {
    private static final int MAX_WIDTH = 300;

    public int[] calculateSize(int width, int height, Context context) {
        if (width == 0 || height == 0) {
            return new int[]{MAX_WIDTH, MAX_WIDTH};
        }
        if (width < MAX_WIDTH) {
            return new int[]{width, height};
        }
        int scaledWidth = UIUtils.dip2px(200, context);
        return new int[]{scaledWidth, (int) ((float) height * scaledWidth / width)};
    }
}
