/*
 * Shared integer constants for download states and a -1 sentinel.
 */
package com.ss.android.downloadlib.constant;

/**
 * 静态常量
 * 维护此类中的常量
 */
public interface DownloadConstants {

    interface StatusValues {
        int STATE_IDLE = 1;
        int STATE_DOWNLOADING = 2;
        int STATE_PAUSED = 3;
        int STATE_FINISHED = 4;
        int STATE_INSTALLED = 5;
    }

    interface SentinelValues{
        /**
         * -1 lies outside the state values 1 to 5.
         */
        int NONE = -1;
    }
}
