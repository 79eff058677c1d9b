/*
 * Result sink for ImageResize and ResizeTask: onSuccess gets the decoded bitmap, and onFailure
 * means no resize happened.
 */
package com.garnomex.lib.base.image;

import android.graphics.Bitmap;

public interface ResizeCallback {

    void onSuccess(Bitmap bitmap);

    void onFailure();
}
