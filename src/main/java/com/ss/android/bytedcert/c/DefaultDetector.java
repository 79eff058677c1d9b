/*
 * Fixed answers: the algorithm is reported as supported and video recording as disabled.
 */
package com.ss.android.bytedcert.c;

public class DefaultDetector implements DEFAULT {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isRecordingEnabled() {
        return false;
    }
}
