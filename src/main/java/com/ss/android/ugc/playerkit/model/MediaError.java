package com.ss.android.ugc.playerkit.model;

/**
 * A playback failure as the player reports it: its code, extra code and text.
 */
public class MediaError {
    public int errorCode;
    public int errorExtra;
    public String errorInfo;

    public MediaError(int errorCode, int errorExtra, String errorInfo) {
        this.errorCode = errorCode;
        this.errorExtra = errorExtra;
        this.errorInfo = errorInfo;
    }
}
