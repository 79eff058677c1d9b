/*
 * An XImageDownloadListener whose four callbacks do nothing, so a subclass overrides only the ones
 * it needs, as XImageLoader.a does with onSuccess.
 */
package com.garnomex.imageloader;

import java.io.File;

public class NoOpImageDownloadListener implements XImageDownloadListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onFailed(String errorText, Throwable throwable) {

    }
}
