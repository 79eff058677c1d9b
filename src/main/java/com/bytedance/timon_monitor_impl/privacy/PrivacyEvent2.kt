/*
 * Holds one API call record and flattens it into string maps for reporting. toHeaderMap carries
 * the identifying fields. toFullMap builds on it with timing, downgrade, strategy and ruler
 * fields, the extra parameters and a JSON copy of privacyApiData. toEventTypeMap carries only the
 * event type. The var fields can be set after construction, and each map call reads their values
 * at that moment.
 */
package com.bytedance.timon_monitor_impl.privacy

import com.bytedance.helios.sdk.utils.JsonUtils
import com.bytedance.timon_monitor_impl.model.PrivacyApiData

data class PrivacyEvent2(
    val id: String,
    val eventType: String,
    val apiId: Int,
    val isReflection: Boolean,
    val clazzName: String,
    val method: String,
    val threadName: String,
    val invokeTime: Long,
    var isDowngrade: Boolean = false,
    var throwable: Throwable? = null,
    var strategyNames: String? = null,
    var rulerKeys: String? = null,
    var stackTrace: String? = null,
    var extraParameters: Map<String, Any> = emptyMap(),
    var privacyApiData: PrivacyApiData
) {

    /**
     * Builds a new map on each call, and apiId and isReflection become their toString forms, so 42
     * and true give "42" and "true".
     */
    fun toHeaderMap(): HashMap<String, String> {
        val result: HashMap<String, String> = HashMap()
        result["id"] = id
        result["rule_engine_param_className"] = clazzName
        result["rule_engine_param_method"] = method
        result["rule_engine_param_apiId"] = apiId.toString()
        result["rule_engine_param_isReflection"] = isReflection.toString()
        return result
    }

    fun toFullMap(): HashMap<String, String> {
        val result: HashMap<String, String> = this.toHeaderMap()
        result["rule_engine_param_invokeTime"] = invokeTime.toString()
        // Downgrade is written as "1" or "0", unlike isReflection in the header, which stays
        // "true" or "false".
        result["rule_engine_param_isDowngrade"] = if (isDowngrade) "1" else "0"
        // Null strategy names or ruler keys become empty strings, so these keys are always present
        // in the full map.
        result["rule_engine_param_strategyNames"] = strategyNames ?: ""
        result["rule_engine_param_rulerKeys"] = rulerKeys ?: ""
        // Extra parameters are written after the fixed keys, so an extra key such as "id" replaces
        // the fixed value.
        this.extraParameters.forEach { (key, value) ->
            if (value != null){
                result[key] = value.toString()
            }
        }
        // Written last, so it overrides an extra parameter named "privacy_api_call_data".
        result["privacy_api_call_data"] = JsonUtils.toJson(privacyApiData)
        return result
    }

    fun toEventTypeMap(): HashMap<String, String> {
        return hashMapOf("EventType" to eventType)
    }

    /**
     * threadName, throwable and stackTrace appear here but in none of the maps.
     */
    override fun toString(): String {
        return "PrivacyEvent(id=" + id + ", eventType=" + eventType + ", apiId=" + apiId +
                ", isReflection=" + isReflection + ", clazzName=" + clazzName + ", method=" + method +
                ", threadName=" + threadName + ", invokeTime=" + invokeTime + ", isDowngrade=" + isDowngrade +
                ", throwable=" + throwable + ", strategyNames=" + strategyNames + ", rulerKeys=" + rulerKeys +
                ", stackTrace=" + stackTrace + ", extraParameters=" + extraParameters +
                ", privacyApiData=" + privacyApiData + ")"
    }
}
