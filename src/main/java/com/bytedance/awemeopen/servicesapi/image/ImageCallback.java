/*
 * Told whether an image load succeeded or failed, with the exception.
 */
package com.bytedance.awemeopen.servicesapi.image;

public interface ImageCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
