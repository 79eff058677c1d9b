/*
 * Receives a decoded Bitmap on success, or a bare failure signal.
 */
package com.garnomex.imageloader;

import android.graphics.Bitmap;

public interface XImageBitmapListener {

    void onSuccess(Bitmap bitmap);

    void onFailed();
}
