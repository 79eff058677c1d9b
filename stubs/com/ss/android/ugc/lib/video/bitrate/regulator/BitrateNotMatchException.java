// Stand-in for the bitrate regulator library (vendor code no registry serves): a selection that found no bit-rate to fit.
package com.ss.android.ugc.lib.video.bitrate.regulator;

public class BitrateNotMatchException extends Exception {
    private final int code;

    public BitrateNotMatchException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
