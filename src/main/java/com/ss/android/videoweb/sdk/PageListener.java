package com.ss.android.videoweb.sdk;

import android.widget.ImageView;

/**
 * The host's image loading for the landing page.
 */
public interface PageListener {
    void loadImage(ImageView view, String url);

    void loadImageRes(ImageView view, int resId);
}
