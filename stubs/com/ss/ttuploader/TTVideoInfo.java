package com.ss.ttuploader;

/**
 * Stand-in for the vendor uploader SDK's result of one video upload (not served by any registry):
 * the video id the server gave it, or the error code of a failure.
 */
public class TTVideoInfo {
    public String mVideoId;
    public long mErrcode;
}
