/*
 * Collects the type of every Sensor among a call's arguments into its own map under paramTypeKey,
 * in first-seen order; equal maps collapse in the set.
 */
package com.bytedance.timon_monitor_impl.rules

import android.hardware.Sensor

object SensorRegistrationRule : ParamRule {

    override val name: String
        get() = "reg_sensor"

    override val supportedVersions: List<Int> = listOf(100700)

    override fun parseParams(os: Array<Any?>?): Set<Map<String, Any>> {
        val sets = LinkedHashSet<HashMap<String, Int>>()
        if (os.isNullOrEmpty()) return sets
        os.forEach {
            // Null or non-Sensor arguments become Int.MIN_VALUE, so only types above zero are
            // recorded.
            val sensorType = (it as? Sensor)?.type ?: Int.MIN_VALUE
            if (sensorType > 0) {
                sets.add(hashMapOf(paramTypeKey to sensorType))
            }
        }
        return sets
    }

    private const val paramTypeKey = "extra_parameter_type"

    private const val version = 100700
}
