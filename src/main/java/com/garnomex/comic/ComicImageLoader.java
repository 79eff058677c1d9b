/*
 * Defines how a ComicItem's image is loaded into an ImageView, with success or error reported by
 * path through ImageLoadCallback.
 */
package com.garnomex.comic;

import android.widget.ImageView;

import com.garnomex.comic.model.ComicItem;

public interface ComicImageLoader {

    interface ImageLoadCallback {
        void onLoadSuccess(String path);

        void onLoadError(String path, String type, Throwable throwable);
    }

    void loadImage(ImageView view, ComicItem item, ImageLoadCallback callback);

    boolean isLoadEnabled();
}
