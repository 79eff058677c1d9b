/*
 * Callbacks for fetching an image as a stream: start, progress, resulting InputStream, or failure.
 */
package com.garnomex.imageloader;

import java.io.InputStream;

public interface ImageStreamListener {

    void onStart();

    void onProgress(float progress);

    void onSuccess(InputStream inputStream);

    void onFailed(String errorText, Throwable throwable);

}
