/*
 * Holds a fixed snapshot of rule engine settings. The constructor runs the caller's block on a new
 * RulerConfigBuilder and copies each builder value into a property once, in init. The builder is
 * not kept, so later changes to it never reach the config. Only extra can be reassigned, and the
 * JsonObject it points to is the same object the block assigned.
 */
package com.bytedance.ruler

import android.content.Context
import com.bytedance.ruler.utils.RuleCallback
import com.bytedance.ruler.utils.RuleExecutor
import com.bytedance.ruler.utils.RuleFilter
import com.bytedance.ruler.utils.RuleMatcher
import com.google.gson.JsonObject

/**
 * For example, RulerConfig { timeoutMillis = 500; enableLog = true } keeps every other setting at
 * the builder's default.
 */
class RulerConfig(
    initBlock: RulerConfigBuilder.() -> Unit
) {
    /**
     * Nullable settings stay null unless the init block assigned them.
     */
    val timeoutMillis: Long?
    val intervalMillis: Long?
    val ruleFilter: RuleFilter?
    val ruleMatcher: RuleMatcher?
    val ruleExecutor: RuleExecutor?
    val maxRuleCount: Int
    val enableCache: Boolean
    val enableLog: Boolean
    val enableSync: Boolean
    val ruleCallback: RuleCallback?
    val enableRetry: Boolean
    val retryCount: Int
    val enableStats: Boolean
    val enableMetrics: Boolean
    val enableFallback: Boolean
    val enableAsync: Boolean
    val context: Context?
    var extra: JsonObject?
    val enableCompression: Boolean
    val enableOffline: Boolean
    val enableBackground: Boolean
    val enableWarmup: Boolean

    init {
        // The builder exists only for this init block, and each of its values is copied exactly
        // once below.
        val builder: RulerConfigBuilder = RulerConfigBuilder().apply(initBlock)
        timeoutMillis = builder.timeoutMillis
        intervalMillis = builder.intervalMillis
        ruleFilter = builder.ruleFilter
        ruleMatcher = builder.ruleMatcher
        ruleExecutor = builder.ruleExecutor
        maxRuleCount = builder.maxRuleCount
        enableCache = builder.enableCache
        enableLog = builder.enableLog
        enableSync = builder.enableSync
        ruleCallback = builder.ruleCallback
        enableRetry = builder.enableRetry
        retryCount = builder.retryCount
        enableStats = builder.enableStats
        enableMetrics = builder.enableMetrics
        enableFallback = builder.enableFallback
        enableAsync = builder.enableAsync
        context = builder.context
        extra = builder.extra
        enableCompression = builder.enableCompression
        enableOffline = builder.enableOffline
        enableBackground = builder.enableBackground
        enableWarmup = builder.enableWarmup
    }
}
