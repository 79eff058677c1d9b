/*
 * Holds one monitoring event's fields as a data class and flattens them into string-keyed maps for
 * reporting. toMap exports most fields. toFilteredMap exports a smaller subset and keeps the
 * started extra info only for selected events. Both methods take their key names from the
 * companion constants and turn non-string values into strings. They also read the settings version
 * from the shared environment at call time. Because of that, each map reflects the mutable var
 * fields as they stand when it is built, and each call builds a fresh map without changing the
 * log.
 */
package com.bytedance.helios.consumer

import androidx.collection.ArrayMap
import com.bytedance.helios.api.consumer.BPEAInfo
import com.bytedance.helios.api.consumer.CustomAnchorCase
import com.bytedance.helios.common.utils.FeatureCheckResult
import com.bytedance.helios.sdk.HeliosEnvImpl

/**
 * 埋点日志实体。
 *
 * 次级埋点在此处进行统一定义。
 */
@Suppress("CanBeParameter")
data class MonitorLog(
    val eventSource: String = "",
    val eventId: String = "",
    val eventType: String,
    val eventName: String = "",
    val eventSubType: String,
    //当前 Activity
    val eventCurrentPage: String = "",
    //触发场景
    val eventTriggerScene: String = "",
    //当前 Activity Stack
    val eventPageStack: String = "",
    //开始时间
    val eventStartedTime: String = "",
    //上报时间
    val eventReportTime: String = "",
    //开始时的额外信息
    var eventStartedExtraInfo: String = "",
    //返回参数日志
    val eventEndedExtraInfo: String = "",
    //捞 aLog 是否成功
    val eventALogIsUpload: String = "",
    //锚点检查次数
    val eventAnchorCheckCount: String = "",
    //接口调用总共触发的锚点延迟时间
    val eventTotalAnchorTimeDelay: String = "",
    //进程号
    val eventProcessId: String = "",
    //命中的规则名
    var eventRuleNames: String = "",
    //调用堆栈
    val eventStackTrace: String,
    //反射信息
    val eventStartedReflectionStatus: Boolean = false,
    //反射信息
    val eventEndedReflectionStatus: Boolean = false,
    //命中的隐私频控名称
    var eventFrequencyNames: String = "",
    //命中的接口调用频率
    var eventFrequencyApiCallCount: String = "",
    //命中的接口处理类型
    var eventWarningTypes: String = "",
    //用户所在国家区域
    var eventUserRegion: String = "",
    //业务下发的国家区域
    var eventBizUserRegion: String = "",
    //国家区域来源
    var eventRegionSource: String = "",
    //线程名
    val eventThreadName: String = "",
    //api close 调用时间戳
    val eventCallCloseTime: Long = 0L,
    //open 到 close 调用耗时
    val eventCloseCostTime: Long = 0L,
    //sdk 版本
    val sdkVersion: String = "3.1.6-alpha.0-cn",
    //系统 api 是否超时
    val isSystemApiTimeOut: String = "",
    //为 true 时过滤后的 map 也带上开始时的额外信息
    val filterEventExtraInfo: Boolean = false,
    //CRP 调用 API 的类型
    val crpCallingType: String = "",
    //涉及 CRP 策略的事件名
    val crpCallingEvents: String = "",
    var permissionType: String = "",
    //权限结果
    var permissionResult: Int = -3,
    // 监控场景
    var monitorScene: String = "",
    // 业务打点
    var customAnchorCase: CustomAnchorCase? = null,
    // api获取到的数据类型
    var dataTypes: String = "",
    // 是否需要熔断
    var needFuse: String = "",
    // api对应的apiId
    var apiId: String = "",
    // bpea 信息
    var bpeaInfo: BPEAInfo? = null
) {
    // These are the key names used in the exported maps, and toMap and toFilteredMap both write
    // under the same strings, so changing one renames that field in every report built by either
    // method. Some keys differ from their property names: EventAnchorReportCount holds
    // eventAnchorCheckCount and RegionSource holds eventRegionSource.
    companion object {
        const val systemApiTimeOutKey = "isSystemApiTimeOut"
        const val crpCallingTypeKey = "CrpCallingType"
        const val crpCallingEventsKey = "CrpCallingEvents"
        const val permissionTypeKey = "permissionType"
        const val permissionResultKey = "permissionResult"
        const val monitorSceneKey = "monitorScene"
        const val settingsVersionKey = "SettingsVersion"
        const val customAnchorCaseIdKey = "customAnchorCaseId"
        const val customAnchorStartTimeKey = "customAnchorStartTime"
        const val customAnchorStopTimeKey = "customAnchorStopTime"
        const val customAnchorStartDescKey = "customAnchorStartDesc"
        const val customAnchorStopDescKey = "customAnchorStopDesc"
        const val customAnchorStartTopPageKey = "customAnchorStartTopPage"
        const val customAnchorStopTopPageKey = "customAnchorStopTopPage"
        const val dataTypesKey = "dataTypes"
        const val needFuseKey = "needFuse"
        const val apiIdKey = "apiId"
        const val certTokenKey = "certToken"
        const val entryTokenKey = "entryToken"
        const val eventSourceKey = "EventSource"
        const val eventIdKey = "EventId"
        const val eventTypeKey = "EventType"
        const val eventNameKey = "EventName"
        const val eventSubTypeKey = "EventSubType"
        const val eventCurrentPageKey = "EventCurrentPage"
        const val eventTriggerSceneKey = "EventTriggerScene"
        const val eventPageStackKey = "EventPageStack"
        const val eventStartedTimeKey = "EventStartedTime"
        const val eventReportTimeKey = "EventReportTime"
        const val eventStartedExtraInfoKey = "EventStartedExtraInfo"
        const val eventALogIsUploadKey = "EventALogIsUpload"
        const val eventAnchorReportCountKey = "EventAnchorReportCount"
        const val eventTotalAnchorTimeDelayKey = "EventTotalAnchorTimeDelay"
        const val eventRuleNamesKey = "EventRuleNames"
        const val eventStartedReflectionStatusKey = "EventStartedReflectionStatus"
        const val eventFrequencyNamesKey = "EventFrequencyNames"
        const val eventFrequencyLogsKey = "EventFrequencyLogs"
        const val eventFrequencyApiCallCountKey = "EventFrequencyApiCallCount"
        const val eventWarningTypesKey = "EventWarningTypes"
        const val eventUserRegionKey = "EventUserRegion"
        const val eventBizUserRegionKey = "EventBizUserRegion"
        const val regionSourceKey = "RegionSource"
        const val sdkVersionKey = "SDKVersion"
        const val callCloseTimeKey = "CallCloseTime"
        const val closeCostTimeKey = "CloseCostTime"
    }

    // Builds a full snapshot into a new ArrayMap, whose iteration order follows key hashes rather
    // than insertion order. Neither this method nor toFilteredMap has an entry for
    // eventEndedExtraInfo, eventProcessId, eventStackTrace, eventThreadName or
    // eventEndedReflectionStatus, so a new field reaches reports only if a put is added to each
    // method that should carry it.
    fun toMap(): Map<String, String?> {
        val eventMap = ArrayMap<String, String?>()
        eventMap[eventSourceKey] = eventSource
        eventMap[eventIdKey] = eventId
        eventMap[eventTypeKey] = eventType
        eventMap[eventNameKey] = eventName
        eventMap[eventSubTypeKey] = eventSubType
        eventMap[eventCurrentPageKey] = eventCurrentPage
        eventMap[eventTriggerSceneKey] = eventTriggerScene
        eventMap[eventPageStackKey] = eventPageStack
        eventMap[eventStartedTimeKey] = eventStartedTime
        eventMap[eventReportTimeKey] = eventReportTime
        eventMap[eventStartedExtraInfoKey] = eventStartedExtraInfo
        // Booleans and longs are stored as their text form, so false gives "false" and the default
        // eventCallCloseTime of 0L gives "0".
        eventMap[eventStartedReflectionStatusKey] = eventStartedReflectionStatus.toString()
        eventMap[eventAnchorReportCountKey] = eventAnchorCheckCount
        eventMap[eventTotalAnchorTimeDelayKey] = eventTotalAnchorTimeDelay
        eventMap[eventALogIsUploadKey] = eventALogIsUpload
        eventMap[eventRuleNamesKey] = eventRuleNames
        eventMap[eventFrequencyNamesKey] = eventFrequencyNames
        eventMap[eventFrequencyApiCallCountKey] = eventFrequencyApiCallCount
        eventMap[eventWarningTypesKey] = eventWarningTypes
        eventMap[eventUserRegionKey] = eventUserRegion
        eventMap[regionSourceKey] = eventRegionSource
        eventMap[eventBizUserRegionKey] = eventBizUserRegion
        eventMap[sdkVersionKey] = sdkVersion
        eventMap[callCloseTimeKey] = eventCallCloseTime.toString()
        eventMap[closeCostTimeKey] = eventCloseCostTime.toString()
        eventMap[systemApiTimeOutKey] = isSystemApiTimeOut
        eventMap[crpCallingTypeKey] = crpCallingType
        eventMap[crpCallingEventsKey] = crpCallingEvents
        eventMap[permissionTypeKey] = permissionType
        // The raw permissionResult integer defaults to -3 and is passed through
        // FeatureCheckResult.feature before it is stored, so the map holds that function's output
        // rather than the number.
        eventMap[permissionResultKey] = FeatureCheckResult.feature(permissionResult)
        eventMap[monitorSceneKey] = monitorScene
        // With no customAnchorCase, the safe call yields null, and Kotlin's toString on a null
        // receiver gives the text "null". All seven custom anchor keys are therefore present with
        // "null" as their value rather than missing.
        eventMap[customAnchorCaseIdKey] = customAnchorCase?.caseId.toString()
        eventMap[customAnchorStartTimeKey] = customAnchorCase?.startTime.toString()
        eventMap[customAnchorStopTimeKey] = customAnchorCase?.stopTime.toString()
        eventMap[customAnchorStartDescKey] = customAnchorCase?.startDesc.toString()
        eventMap[customAnchorStopDescKey] = customAnchorCase?.stopDesc.toString()
        eventMap[customAnchorStartTopPageKey] = customAnchorCase?.startTopPage.toString()
        eventMap[customAnchorStopTopPageKey] = customAnchorCase?.stopTopPage.toString()
        // The settings version is not a field of the log but is fetched from the environment on
        // every call, so two calls on the same log can report different versions if the settings
        // change in between.
        val settingsVersion = HeliosEnvImpl.get().settings.version
        eventMap[settingsVersionKey] = settingsVersion
        eventMap[dataTypesKey] = dataTypes
        eventMap[needFuseKey] = needFuse
        eventMap[apiIdKey] = apiId
        // These two puts use no toString, so a missing bpeaInfo leaves both token keys present
        // with a real null value, unlike the anchor keys above.
        eventMap[certTokenKey] = bpeaInfo?.certToken
        eventMap[entryTokenKey] = bpeaInfo?.entryToken
        return eventMap
    }

    // Builds a reduced map for the filtered report, leaving out several keys that toMap writes:
    // the page stack, started and report times, total anchor delay, region source, SDK version,
    // close time and cost, and CRP calling events. The started extra info key is added only under
    // the condition below.
    fun toFilteredMap(): Map<String, String?> {
        val eventMap = ArrayMap<String, String?>()
        eventMap[eventSourceKey] = eventSource
        eventMap[eventIdKey] = eventId
        eventMap[eventTypeKey] = eventType
        eventMap[eventNameKey] = eventName
        eventMap[eventSubTypeKey] = eventSubType
        eventMap[eventCurrentPageKey] = eventCurrentPage
        eventMap[eventTriggerSceneKey] = eventTriggerScene
        eventMap[eventStartedReflectionStatusKey] = eventStartedReflectionStatus.toString()
        eventMap[eventRuleNamesKey] = eventRuleNames
        eventMap[eventALogIsUploadKey] = eventALogIsUpload
        eventMap[eventFrequencyNamesKey] = eventFrequencyNames
        eventMap[eventFrequencyApiCallCountKey] = eventFrequencyApiCallCount
        eventMap[eventWarningTypesKey] = eventWarningTypes
        eventMap[eventUserRegionKey] = eventUserRegion
        eventMap[eventBizUserRegionKey] = eventBizUserRegion
        eventMap[eventAnchorReportCountKey] = eventAnchorCheckCount
        // 只有这些事件才在过滤后的 map 中保留开始时的额外信息
        if (filterEventExtraInfo ||
            eventId == 102600.toString() ||
            eventId == 102601.toString() ||
            eventId == 100003.toString() ||
            eventId == 100012.toString()
        ) {
            // The check is exact string equality on eventId. "102600" keeps the extra info, while
            // "102602" with filterEventExtraInfo false leaves the key out of the map entirely
            // rather than setting it to an empty string.
            eventMap[eventStartedExtraInfoKey] = eventStartedExtraInfo
        }
        // The keys from here on are written whether or not the extra info was kept, and they hold
        // the same values toMap gives for the same log.
        eventMap[systemApiTimeOutKey] = isSystemApiTimeOut
        eventMap[crpCallingTypeKey] = crpCallingType
        eventMap[permissionTypeKey] = permissionType
        eventMap[permissionResultKey] = FeatureCheckResult.feature(permissionResult)
        eventMap[monitorSceneKey] = monitorScene
        // As in toMap, a null customAnchorCase produces the text "null" for each of these seven
        // keys.
        eventMap[customAnchorCaseIdKey] = customAnchorCase?.caseId.toString()
        eventMap[customAnchorStartTimeKey] = customAnchorCase?.startTime.toString()
        eventMap[customAnchorStopTimeKey] = customAnchorCase?.stopTime.toString()
        eventMap[customAnchorStartDescKey] = customAnchorCase?.startDesc.toString()
        eventMap[customAnchorStopDescKey] = customAnchorCase?.stopDesc.toString()
        eventMap[customAnchorStartTopPageKey] = customAnchorCase?.startTopPage.toString()
        eventMap[customAnchorStopTopPageKey] = customAnchorCase?.stopTopPage.toString()
        val settingsVersion = HeliosEnvImpl.get().settings.version
        eventMap[settingsVersionKey] = settingsVersion
        eventMap[dataTypesKey] = dataTypes
        eventMap[needFuseKey] = needFuse
        eventMap[apiIdKey] = apiId
        eventMap[certTokenKey] = bpeaInfo?.certToken
        eventMap[entryTokenKey] = bpeaInfo?.entryToken
        return eventMap
    }
}
