/*
 * Callback for a display request: success, or failure with text and cause.
 */
package com.garnomex.imageloader;

public interface ImageCallback {

    void onSuccess();

    void onFailed(String errorText, Throwable throwable);
}
