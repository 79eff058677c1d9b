/*
 * Stand-in for the liveness SDK's camera recorder (a hardware video encoder; not rebuilt): it keeps the recorder's
 * states (idle, prepared, recording) and tells its listener when it is prepared and when it stops; the frames it is
 * given are counted, not encoded, and no file is written.
 */
package com.ss.android.bytedcert.labcv.smash.recorder;

import android.content.Context;

public class CameraRecorder implements RecorderInterface {
    private RecordListener listener;
    private boolean prepared;
    private boolean recording;
    private long frameCount;

    @Override
    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare(Context context, int width, int height, String path, int frameRate) {
        prepared = true;
        frameCount = 0;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void startRecording() {
        recording = prepared;
    }

    @Override
    public void stopRecording() {
        boolean wasActive = prepared || recording;
        prepared = false;
        recording = false;
        if (wasActive && listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void encodeFrame(byte[] data, int length, long timeUs) {
        if (recording) {
            frameCount++;
        }
    }

    @Override
    public boolean isIdle() {
        return !prepared && !recording;
    }
}
