/*
 * Watches the accelerometer and calls one shared ShakeListener when more than
 * SHAKE_COUNT_THRESHOLD strong readings arrive within one counting window. start swaps in the new
 * listener and unregisters any earlier ShakeEventListener. It then looks up the sensor and
 * registers through HookBuilder intercepts, which may return a value in place of the real
 * SensorManager call. All state lives in this object, so the latest start call decides which
 * listener is notified.
 */
package com.garnomex.lib.base.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.bytedance.helios.statichook.hook.HookBuilder
import com.bytedance.helios.statichook.hook.HookExtraInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.abs

object ShakeDetector {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Per-axis acceleration limit in m/s². Android readings include gravity, so a device at rest
     * shows about 9.8 on one axis and does not count.
     */
    private const val SHAKE_THRESHOLD = 16
    private const val SHAKE_COUNT_THRESHOLD = 10

    private var sensorManager: SensorManager? = null
    private var shakeListener: ShakeListener? = null
    private var shakeEventListener: ShakeEventListener? = null

    class ShakeEventListener : SensorEventListener {

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        private var lastTriggerTime: Long = 0
        private var shakeCount = 0
        private var lastShakeTime: Long = 0

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

        override fun onSensorChanged(event: SensorEvent?) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 23082).isSupported) {
                return
            }
            try {
                if (event?.sensor?.type != Sensor.TYPE_ACCELEROMETER) {
                    return
                }
                val values = event.values

                // count a shake when any axis exceeds SHAKE_THRESHOLD
                if (abs(values[0]) > SHAKE_THRESHOLD || abs(values[1]) > SHAKE_THRESHOLD || abs(values[2]) > SHAKE_THRESHOLD) {
                    // Resets before counting, so a strong reading more than 1000 ms after the
                    // window start begins a new count at 1.
                    resetShakeCountIfStale()
                    shakeCount++
                }

                // Checked on every accelerometer event. More than 10 means the 11th strong reading
                // in a window fires onShake; the count then restarts at 0 while the window start
                // stays put.
                if (shakeCount > SHAKE_COUNT_THRESHOLD) {
                    shakeListener?.onShake()
                    shakeCount = 0
                    lastTriggerTime = System.currentTimeMillis()
                }

            } catch (e: Exception) {
            }
        }

        private fun resetShakeCountIfStale() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23083).isSupported) {
                return
            }
            // more than 1000ms since lastShakeTime: start counting again
            if ((System.currentTimeMillis() - lastShakeTime) > 1000) {
                lastShakeTime = System.currentTimeMillis()
                shakeCount = 0
            }
        }

    }

    fun start(context: Context, shakeListener: ShakeListener) {
        if (PatchProxy.proxy(arrayOf<Any>(context, shakeListener), this, changeQuickRedirect, false, 23084).isSupported) {
            return
        }
        this.shakeListener = shakeListener
        shakeEventListener?.let { sensorManager?.unregisterListener(it) }
        shakeEventListener = null
        // If the service is unavailable the cast yields null and nothing is registered, though
        // shakeListener has already been replaced.
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorManager?.apply {
            val listener = ShakeEventListener()
            shakeEventListener = listener
            registerShakeListener(this, listener, getShakeSensor(this, Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        }
    }

    private fun getShakeSensor(manager : SensorManager, type : Int) : Sensor?{
        // HookBuilder can intercept the call and supply the Sensor; otherwise getDefaultSensor is
        // called directly.
        val result = HookBuilder().intercept(100703, "android/hardware/SensorManager", "getDefaultSensor", manager, arrayOf<Any>(type),
            "android.hardware.Sensor", HookExtraInfo(false, "(I)Landroid/hardware/Sensor;"))
        if (result.isIntercepted()) {
            return result.getValue() as Sensor?
        }
        return manager.getDefaultSensor(type)
    }

    private fun registerShakeListener(
        manager: SensorManager,
        listener: SensorEventListener,
        sensor: Sensor?,
        delay: Int
    ): Boolean {
        val result = HookBuilder().intercept(100700, "android/hardware/SensorManager", "registerListener", manager,
            arrayOf(listener, sensor, delay), "boolean",
            HookExtraInfo(false, "(Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;I)Z"))
        if (result.isIntercepted()) {
            return result.getValue() as Boolean
        }
        return manager.registerListener(listener, sensor, delay)
    }

    interface ShakeListener {
        fun onShake()
    }

}
