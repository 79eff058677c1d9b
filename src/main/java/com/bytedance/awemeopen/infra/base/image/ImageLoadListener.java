/*
 * Callback for an image load: success, or failure with its exception.
 */
package com.bytedance.awemeopen.infra.base.image;

public interface ImageLoadListener {
    void onSuccess();

    void onFailure(Exception exception);
}
