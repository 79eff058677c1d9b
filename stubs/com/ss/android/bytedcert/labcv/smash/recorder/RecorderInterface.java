/*
 * Stand-in for the liveness SDK's video recorder contract (the camera frame encoder; a device, not rebuilt): the
 * calls the video liveness task makes on its recorder.
 */
package com.ss.android.bytedcert.labcv.smash.recorder;

import android.content.Context;

public interface RecorderInterface {
    interface RecordListener {
        void onPrepared();

        void onStop();
    }

    void setRecordListener(RecordListener listener);

    void prepare(Context context, int width, int height, String path, int frameRate);

    void startRecording();

    void stopRecording();

    void encodeFrame(byte[] data, int length, long timeUs);

    boolean isIdle();
}
