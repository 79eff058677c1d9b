/*
 * Callbacks for loading one image into a view, keyed by its URI: start, finished bitmap, failure
 * or cancellation.
 */
package com.garnomex.imageloader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, Throwable failReason);

    void onLoadingCancelled(String imageUri, View view);
}
