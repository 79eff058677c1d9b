package com.garnomex.commonbiz.history.comic

/**
 * INFO: 漫画记录日志 TAG
 */
object ComicRecorderLog {
    /**
     * Private, so only code inside this object can read it.
     */
    private const val TAG = "ComicReadRecorder"
}
