/*
 * Holds one privacy-related event as a mutable record: its source, identifiers, call and page
 * stacks, timing, region, matched rules, policy and optional extras. Callers fill the var fields
 * directly, attach a failure through recordError or recordErrorWithMessage, and use copyBaseInfo
 * to start a new event from an existing one. The companion holds the tag returned through
 * TagProvider and the string and integer constants, one of which, BYTEX, is the default source. As
 * a data class, its equality and hashing cover every constructor property, while toString is
 * narrowed to six of them.
 */
package com.bytedance.helios.api.consumer

import com.bytedance.helios.common.utils.StackTraceUtils

/**
 * Equality and hashCode are built from all constructor properties, mostly vars, so changing a
 * field on an event held in a hash-based set or map changes its hash while it is stored there.
 */
data class PrivacyEvent(
    val eventSource: String = BYTEX,
    var resourceId: String = "",
    var eventId: Int = 0,
    var eventName: String = "",
    var eventSubType: String = "",
    var throwable: Throwable? = null,
    var eventCallStackStr: String = "",
    var eventPageStackStr: String = "",
    var isSilent: Boolean = false,
    var eventTriggerScene: String = "",
    var eventCurrentPage: String = "",
    var eventPriority: Int = 0,
    var startTime: Long = 0,
    var startedExtraInfo: MutableMap<String, Any> = LinkedHashMap<String, Any>(),
    var eventLogType: String = "",
    var eventType: String = "",
    var elapsedTime: Long = 0,
    var isForeground: Boolean = false,
    var eventThreadName: String = "",
    var stackDepth: Int = 2,
    var warningTypes: Set<String> = LinkedHashSet<String>(),
    var userRegion: String = "",
    var bizUserRegion: String = "",
    var isInternal: Boolean = false,
    var isLocalOnly: Boolean = false,
    var controlExtra: ControlExtra = ControlExtra(),
    var frequencyExtra: FrequencyExtra? = null,
    var anchorExtra: AnchorExtra? = null,
    var closureExtra: ClosureExtra? = null,
    var sourceTag: String? = null,
    var logItems: List<Any>? = null,
    var permissionType: String = "",
    var matchedRules: List<String>? = null,
    var priority: Int = -3,
    var policy: Policy? = null,
    var dataTypes: Set<String> = LinkedHashSet<String>(),
    var className: String = "",
    var memberName: String = "",
    var matrixFactors: MutableSet<Map<String, *>> = LinkedHashSet<Map<String, *>>(),
    var bpeaInfo: BPEAInfo? = null,
    var engineLogTrace: List<EngineLog> = ArrayList(),
) : TagProvider {

    // Every instance returns the same TAG constant, whatever its field values.
    override val tag: String
        get() = TAG

    // SOURCE retention means this annotation is not kept at run time and cannot be read by
    // reflection.
    @Retention(AnnotationRetention.SOURCE)
    annotation class BuilderMarker

    // Copies the base event info into a new event; error, log type, warnings, flags and extras take their defaults.
    fun copyBaseInfo(): PrivacyEvent {
        // Only startedExtraInfo gets a new map, so entries put on the copy do not reach the
        // original. dataTypes, matrixFactors, controlExtra and bpeaInfo are the same objects in
        // both events. eventPageStackStr is carried over, but eventCallStackStr is not, so the
        // copy has no stack text until recordError is called on it.
        return PrivacyEvent(
            eventSource = eventSource,
            resourceId = resourceId,
            eventId = eventId,
            eventName = eventName,
            eventSubType = eventSubType,
            eventPageStackStr = eventPageStackStr,
            isSilent = isSilent,
            eventTriggerScene = eventTriggerScene,
            eventCurrentPage = eventCurrentPage,
            eventPriority = eventPriority,
            startTime = startTime,
            startedExtraInfo = HashMap(startedExtraInfo),
            eventType = eventType,
            elapsedTime = elapsedTime,
            isForeground = isForeground,
            eventThreadName = eventThreadName,
            stackDepth = stackDepth,
            userRegion = userRegion,
            bizUserRegion = bizUserRegion,
            controlExtra = controlExtra,
            permissionType = permissionType,
            dataTypes = dataTypes,
            className = className,
            memberName = memberName,
            matrixFactors = matrixFactors,
            bpeaInfo = bpeaInfo,
        )
    }

    // A null argument leaves the event unchanged. Otherwise the stack text and the throwable are
    // replaced together, so they always describe the same error, and a later call overwrites an
    // earlier one.
    fun recordError(throwable: Throwable?) {
        if (throwable != null) {
            eventCallStackStr = StackTraceUtils.getStackTraceString(throwable)
            this.throwable = throwable
        }
    }

    // Works like recordError, but the message is passed to StackTraceUtils along with the
    // throwable. When the throwable is null, the message is dropped and nothing changes.
    fun recordErrorWithMessage(throwable: Throwable?, message: String) {
        if (throwable != null) {
            eventCallStackStr = StackTraceUtils.getStackTraceString(throwable, message)
            this.throwable = throwable
        }
    }

    // Replaces the generated data-class form and prints only six identifying fields. Stacks,
    // extras, rules and collections never appear in this text.
    override fun toString(): String {
        return "PrivacyEvent(eventSource=$eventSource, eventId=$eventId, resourceId=$resourceId, eventName=$eventName, eventSubType=$eventSubType, startTime=$startTime)"
    }

    companion object {
        const val CODE_0: Int = 0

        const val CODE_7: Int = 7

        const val VIDEO: String = "video"

        const val ACCOUNT: String = "account"

        const val CODE_8: Int = 8

        const val TAG: String = "PrivacyEvent"

        const val SMS: String = "sms"

        const val MOTION: String = "motion"

        const val APPOPS: String = "appops"

        const val CODE_6: Int = 6

        const val DEVICE: String = "device"

        const val CODE_5: Int = 5

        const val FREQUENCY_GROUP: String = "frequency_group"

        const val NETWORK: String = "network"

        const val CODE_2: Int = 2

        const val CODE_3: Int = 3

        const val CODE_4: Int = 4

        const val CALL_LOG: String = "call_log"

        const val STORAGE: String = "storage"

        const val PARAMETER: String = "parameter"

        const val CALENDAR: String = "calendar"

        const val CUSTOM_ANCHOR: String = "CustomAnchor"

        const val NO_PERMISSION: String = "no_permission"

        const val LOCATION: String = "location"

        const val BACKGROUND: String = "background"

        const val AUDIO: String = "audio"

        const val SERVICE: String = "service"

        const val PAIR_DELAY_CLOSE: String = "pair_delay_close"

        const val BLUETOOTH: String = "bluetooth"

        const val CROSS_REGION: String = "cross_region"

        const val FREQUENCY: String = "frequency"

        const val LOCATION_REGION_LIMIT: String = "location_region_limit"

        const val JSB: String = "jsb"

        /**
         * This is the default for eventSource. Because eventSource is a val, it is fixed when the
         * event is built, and copyBaseInfo passes it on to the copy.
         */
        const val BYTEX: String = "bytex"

        const val FREQUENCY_API: String = "frequency_api"

        const val API_CALL: String = "api_call"

        const val BINDER: String = "binder"

        const val PAIR_NOT_CLOSE: String = "pair_not_close"

        const val APP_OPS: String = "app_ops"

        const val CONTACT: String = "contact"

        const val CODE_1: Int = 1

        /**
         * Has the same SOURCE retention as BuilderMarker but is declared inside the companion
         * object.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class BuilderSourceMarker

        @Retention(AnnotationRetention.SOURCE)
        annotation class SourceOnlyMarker
    }
}
