package com.ss.android.download.api;

/**
 * What DownloadController.prepareDownload gives back: the prepared task's id.
 */
public class ContainerBridgeModule {
    public final int id;

    public ContainerBridgeModule(int id) {
        this.id = id;
    }
}
