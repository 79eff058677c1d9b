package com.ss.android.cert.manager.adapter;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;

/**
 * The hardware and permission calls of the certification flow, so that the host can route them
 * through its own privacy rules.
 */
public interface CertCompliance {
    void requestPermissions(Activity activity, String[] permissions, int requestCode);

    Sensor getDefaultSensor(SensorManager sensorManager, int type);

    Camera openCamera();

    Camera openCamera(int cameraId);

    void releaseCamera(Camera camera);

    void startRecord(AudioRecord audioRecord);

    void stopRecord(AudioRecord audioRecord);

    void releaseRecord(AudioRecord audioRecord);
}
