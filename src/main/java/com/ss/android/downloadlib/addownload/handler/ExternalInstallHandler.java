package com.ss.android.downloadlib.addownload.handler;

import com.ss.android.downloadad.core.model.AdDownloadModel;

/**
 * A step of DownloadHandlerChain that runs only with pause_optimise_switch on. The ad-download
 * actions are not rebuilt, so it takes over no download and the chain goes on.
 */
public class ExternalInstallHandler implements DownloadInterceptor {
    @Override
    public boolean tryHandle(AdDownloadModel model, int scene, DownloadCallback callback) {
        return false;
    }
}
