/*
 * Routes privacy-sensitive platform calls (camera open and release, audio recording start, stop
 * and release, and default sensor lookup) through a shared wrapper. Each private helper builds a c
 * and calls its a method with an integer code, the owner class path, the method name, the receiver
 * or return class, the arguments, a return type name and a b carrying the JVM method descriptor.
 * When result.a() is true, the real platform call is skipped and, for methods that return a value,
 * result.b() is returned; otherwise the real method runs. Most helpers then make a second
 * builder.a call, with false after a skip and true after the real call.
 */
package com.ss.android.cert.manager.hook;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;

import androidx.core.app.ActivityCompat;

import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;
import com.ss.android.cert.manager.adapter.CertCompliance;

public class HookedComplianceAdapter implements CertCompliance {
    /**
     * Unlike the other overrides, this one calls ActivityCompat.requestPermissions directly and
     * uses no wrapper helper.
     */
    @Override
    @com.bytedance.f.a.a_2(b = true, c = "certification")
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * A null SensorManager returns null before reaching the helper, which would otherwise call
     * getDefaultSensor on it.
     */
    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int i) {
        if (sensorManager != null){
            return getHookedSensor(sensorManager,i);
        }
        return null;
    }

    /**
     * No null check is needed here, because Camera.open takes no receiver object.
     */
    @Override
    public Camera openCamera() {
        return openHookedCamera();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return openHookedCameraById(cameraId);
    }

    /**
     * A null camera is ignored, so releaseHookedCamera can always call release on its argument.
     */
    @Override
    public void releaseCamera(Camera camera) {
        if (camera!= null) {
            releaseHookedCamera(camera);
        }
    }

    /**
     * Null recorders are ignored here, in stopRecord and in releaseRecord, so the helpers can
     * always call methods on them.
     */
    @Override
    public void startRecord(AudioRecord audioRecord) {
        if (audioRecord!= null) {
            startHookedRecord(audioRecord);
        }
    }

    @Override
    public void stopRecord(AudioRecord audioRecord) {
        if (audioRecord!= null){
            stopHookedRecord(audioRecord);
        }
    }

    @Override
    public void releaseRecord(AudioRecord audioRecord) {
        if (audioRecord!= null) {
            releaseHookedRecord(audioRecord);
        }
    }

    /**
     * The args array and descriptor b are built once and reused in both builder.a calls, so both
     * calls describe the same invocation. On a skip, Camera.open is never called, and result.b()
     * must hold a Camera or null, since it is cast.
     */
    private static Camera openHookedCamera() {
        d result;
        c builder = new c();
        Object[] args = new Object[0];
        b extraInfo = new b(false, "()Landroid/hardware/Camera;");
        // This first call puts the return class name in the slot where the later call puts the
        // outcome: null after a skip, the opened camera after the real call.
        result = builder.a(100100, "android/hardware/Camera", "open", Camera.class, args, "android.hardware.Camera",
                extraInfo);
        if (result.a()) {
            builder.a(100100, "android/hardware/Camera", "open", Camera.class, args, null,
                    extraInfo, false);
            return (Camera) result.b();
        }

        // On the real path, the opened camera goes to the second call with true and is then
        // returned unchanged.
        Camera realResult = Camera.open();
        builder.a(100100, "android/hardware/Camera", "open", Camera.class, args, realResult,
                extraInfo, true);
        return realResult;
    }

    /**
     * Follows the same flow as openHookedCamera, with cameraId boxed into args, a descriptor that
     * takes one int, and the same integer code.
     */
    private static Camera openHookedCameraById(int cameraId) {
        d result;
        c builder = new c();
        Object[] args = new Object[]{ cameraId};
        b extraInfo = new b(false, "(I)Landroid/hardware/Camera;");
        result = builder.a(100100, "android/hardware/Camera", "open", Camera.class, args, "android.hardware.Camera",
                extraInfo);
        if (result.a()) {
            builder.a(100100, "android/hardware/Camera", "open", Camera.class, args, null,
                    extraInfo, false);
            return (Camera) result.b();
        }

        Camera realResult = Camera.open(cameraId);
        builder.a(100100, "android/hardware/Camera", "open", Camera.class, args, realResult,
                extraInfo, true);
        return realResult;
    }

    /**
     * Makes only one builder.a call: unlike the other helpers, no second call follows either the
     * skipped lookup or the real one.
     */
    private static Sensor getHookedSensor(SensorManager sensorManager, int i) {
        d result;
        c builder = new c();
        result = builder.a(100703, "android/hardware/SensorManager", "getDefaultSensor", sensorManager, new Object[]{Integer.valueOf(i)}, "android.hardware.Sensor",
                new b(false, "(I)Landroid/hardware/Sensor;"));
        if (result.a()) {
            return (Sensor) result.b();
        }
        return sensorManager.getDefaultSensor(i);
    }

    /**
     * For void methods, the second call passes null as the outcome in both branches, so only the
     * final flag tells a skipped release from a real one; on a skip, camera.release() is not
     * called at all.
     */
    private static void releaseHookedCamera(Camera camera) {
        d result;
        c builder = new c();
        Object[] args = new Object[0];
        b extraInfo = new b(false, "()V");
        result = builder.a(100101, "android/hardware/Camera", "release", camera, args, "void",
                extraInfo);
        if (result.a()) {
            builder.a(100101, "android/hardware/Camera", "release", camera, args, null,
                    extraInfo, false);
        } else {
            camera.release();
            builder.a(100101, "android/hardware/Camera", "release", camera, args, null,
                    extraInfo, true);
        }
    }

    /**
     * Has the same skip-or-run shape as releaseHookedCamera; on a skip, startRecording is not
     * called, so recording is not started here.
     */
    private static void startHookedRecord(AudioRecord audioRecord) {
        d result;
        c builder = new c();
        Object[] args = new Object[0];
        b extraInfo = new b(false, "()V");
        result = builder.a(100400, "android/media/AudioRecord", "startRecording", audioRecord, args, "void",
                extraInfo);
        if (result.a()) {
            builder.a(100400, "android/media/AudioRecord", "startRecording", audioRecord, args, null,
                    extraInfo, false);
        } else {
            audioRecord.startRecording();
            builder.a(100400, "android/media/AudioRecord", "startRecording", audioRecord, args, null,
                    extraInfo, true);
        }
    }

    /**
     * Has the same shape for stop: on a skip, the recorder is not stopped by this method.
     */
    private static void stopHookedRecord(AudioRecord audioRecord) {
        d result;
        c builder = new c();
        Object[] args = new Object[0];
        b extraInfo = new b(false, "()V");
        result = builder.a(100401, "android/media/AudioRecord", "stop", audioRecord, args, "void",
                extraInfo);
        if (result.a()) {
            builder.a(100401, "android/media/AudioRecord", "stop", audioRecord, args, null,
                    extraInfo, false);
        } else {
            audioRecord.stop();
            builder.a(100401, "android/media/AudioRecord", "stop", audioRecord, args, null,
                    extraInfo, true);
        }
    }

    /**
     * Has the same shape for release: on a skip, the recorder is not released by this method.
     */
    private static void releaseHookedRecord(AudioRecord audioRecord) {
        d result;
        c builder = new c();
        Object[] args = new Object[0];
        b extraInfo = new b(false, "()V");
        result = builder.a(100403, "android/media/AudioRecord", "release", audioRecord, args, "void",
                extraInfo);
        if (result.a()) {
            builder.a(100403, "android/media/AudioRecord", "release", audioRecord, args, null,
                    extraInfo, false);
        } else {
            audioRecord.release();
            builder.a(100403, "android/media/AudioRecord", "release", audioRecord, args, null,
                    extraInfo, true);
        }
    }
}
