/*
 * Collects rule engine settings, with defaults, for the RulerConfig constructor block to
 * overwrite. Every nullable setting starts as null. Stats, metrics, async and compression start
 * on, while log, cache, sync, retry, fallback, offline, background and warmup start off. The retry
 * count defaults to 3 whether or not retry is enabled.
 */
package com.bytedance.ruler

import android.content.Context
import com.bytedance.ruler.utils.RuleCallback
import com.bytedance.ruler.utils.RuleExecutor
import com.bytedance.ruler.utils.RuleFilter
import com.bytedance.ruler.utils.RuleMatcher
import com.google.gson.JsonObject

class RulerConfigBuilder {
    // 规则执行超时时间（毫秒）
    var timeoutMillis: Long? = null
    // 轮询间隔时间（毫秒）
    var intervalMillis: Long? = null
    // 规则过滤器
    var ruleFilter: RuleFilter? = null
    // 规则匹配器
    var ruleMatcher: RuleMatcher? = null
    // 规则执行器
    var ruleExecutor: RuleExecutor? = null
    // 是否启用日志
    var enableLog: Boolean = false
    // 是否启用缓存
    var enableCache: Boolean = false
    // 是否启用同步
    var enableSync: Boolean = false
    // 是否启用重试
    var enableRetry: Boolean = false
    // 最大规则数量
    var maxRuleCount: Int = DEFAULT_MAX_RULE_COUNT
    // 规则回调接口
    var ruleCallback: RuleCallback? = null
    // 重试次数（默认3次）
    var retryCount: Int = 3
    // 是否启用性能统计
    var enableStats: Boolean = true
    // 是否启用详细指标收集
    var enableMetrics: Boolean = true
    // 是否在规则失败时启用降级策略
    var enableFallback: Boolean = false
    // 是否启用异步
    var enableAsync: Boolean = true
    // 上下文
    var context: Context? = null
    // 当前配置的额外信息
    var extra: JsonObject? = null
    // 是否启用规则引擎压缩优化（默认启用）
    var enableCompression: Boolean = true
    // 是否启用离线优先策略
    var enableOffline: Boolean = false
    // 是否允许后台规则同步
    var enableBackground: Boolean = false
    // 是否启用预热模式（默认禁用）
    var enableWarmup: Boolean = false

    companion object {
        /**
         * Used as the initial value of maxRuleCount whenever the config block leaves it unset.
         */
        const val DEFAULT_MAX_RULE_COUNT = 100
    }
}
