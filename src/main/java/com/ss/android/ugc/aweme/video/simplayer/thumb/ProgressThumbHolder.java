package com.ss.android.ugc.aweme.video.simplayer.thumb;

import android.graphics.Bitmap;

/**
 * The thumb of one progress position.
 */
public class ProgressThumbHolder {
    public Bitmap bitmap;
}
