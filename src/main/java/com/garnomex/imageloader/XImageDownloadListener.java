/*
 * Callbacks for saving an image to a file: start, progress, finished File, or failure.
 */
package com.garnomex.imageloader;

import java.io.File;

public interface XImageDownloadListener {

    void onStart();

    void onProgress(float progress);

    void onSuccess(File file);

    void onFailed(String errorText, Throwable throwable);
}
