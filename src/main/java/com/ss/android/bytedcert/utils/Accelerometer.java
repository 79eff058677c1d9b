/*
 * Tracks device orientation from the accelerometer as a static quarter-turn value that any caller
 * reads through getRotation. The constructor gets the sensor service and seeds the rotation to
 * Deg90. start obtains the accelerometer through the CertSdk compliance adapter and registers the
 * shared listener, and stop unregisters it. The listener overwrites the static rotation on each
 * qualifying reading, so all instances share one value and the last writer wins. The started flag
 * makes repeated start or stop calls return without doing anything.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ss.android.cert.manager.CertSdk;
import com.ss.android.cert.manager.adapter.CertCompliance;

public class Accelerometer {
    /**
     * Static and set only by the constructor, start and the listener, so it stays null until the
     * first instance is built; getRotation before that throws NullPointerException.
     */
    private static CLOCKWISE_ANGLE rotation;
    private final SensorManager sensorManager;

    private boolean started = false;

    public enum CLOCKWISE_ANGLE {

        /**
         * The int values 0 to 3 count clockwise quarter turns and are what getRotation returns.
         */
        Deg0(0),
        Deg90(1),
        Deg180(2),
        Deg270(3);

        private final int value;

        CLOCKWISE_ANGLE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotation = CLOCKWISE_ANGLE.Deg90;
    }

    public void start() {
        if (started) {
            return;
        }
        // Set before registration, so if the try block fails the flag stays true and later start
        // calls return early until stop is called.
        started = true;
        // Reset on every start so the value from an earlier session is replaced by Deg90 until the
        // first qualifying reading arrives.
        rotation = CLOCKWISE_ANGLE.Deg90;
        try {
            CertCompliance certAdapter = CertSdk.getInstance().getComplianceAdapter();
            // Both null cases are thrown only to reach the catch below, which prints the trace and
            // leaves no listener registered.
            if (certAdapter == null) {
                throw new NullPointerException("cert compliance is null");
            }
            Sensor accelerometer = certAdapter.getDefaultSensor(sensorManager, Sensor.TYPE_ACCELEROMETER);
            if (null == accelerometer) {
                throw new NullPointerException("manager or sensor is null");
            }
            registerSensorListener(sensorManager, sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        sensorManager.unregisterListener(sensorListener);
    }

    public static int getRotation() {
        return rotation.getValue();
    }

    /**
     * Takes the axis with the larger magnitude, and its sign, as the orientation; readings where
     * neither x nor y exceeds 3.0 keep the previous rotation.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // For example, x=5 and y=-2 give Deg0, x=-1 and y=-4 give Deg270, and x=2 and
                // y=2.5 change nothing; when the magnitudes are equal, the y branch decides.
                if (Math.abs(x) > 3.0f || Math.abs(y) > 3.0f) {
                    if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0) {
                            rotation = CLOCKWISE_ANGLE.Deg0;
                        } else {
                            rotation = CLOCKWISE_ANGLE.Deg180;
                        }
                    } else {
                        if (y > 0) {
                            rotation = CLOCKWISE_ANGLE.Deg90;
                        } else {
                            rotation = CLOCKWISE_ANGLE.Deg270;
                        }
                    }
                }
            }
        }
    };

    // 注册前先经过隐私调用拦截，被拦截时返回拦截结果
    private static boolean registerSensorListener(SensorManager sensorManager, final SensorEventListener sensorEventListener, Sensor sensor, int samplingPeriodUs) {
        // The call receives the manager, the same arguments registerListener would take, and that
        // method's JVM descriptor (listener, sensor, int) returning boolean.
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(
                        100700,
                        "android/hardware/SensorManager",
                        "registerListener",
                        sensorManager,
                        new Object[]{sensorEventListener, sensor, samplingPeriodUs},
                        "boolean",
                        new com.bytedance.helios.statichook.a.b(
                                false,
                                "(Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;I)Z"
                        )
                );
        if (result.a()) {
            return (boolean) result.b();
        }
        // Reached when result.a() is false; start ignores the returned boolean either way.
        return sensorManager.registerListener(sensorEventListener, sensor, samplingPeriodUs);
    }
}
