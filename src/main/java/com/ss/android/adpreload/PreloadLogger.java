package com.ss.android.adpreload;

/**
 * A logger supplied from outside that receives the SDK's log messages.
 */
public interface PreloadLogger {

    /**
     * Tag passed with every message sent through AdPreloadManager.log.
     */
    String LOG_TAG = "AdPreloadSDK";

    void log(String tag, String msg);

}
