/*
 * Holds the rule engine's stage names and metric keys and two plain holder classes, and forwards
 * log and configuration requests to ExprHolder.ruleEngine. When that engine is null, each
 * forwarding call does nothing and the given block is never run.
 */
package com.bytedance.express.util

import com.bytedance.express.ExprHolder
import org.json.JSONObject

//规则引擎提供门面代理，业务统一使用此处代理即可
object RuleEngineFacade {
    private const val TAG = "BDRuleEngineExpress"
    //native ruleEngine阶段
    const val PRE_EXECUTE = "PreExecute"
    const val EXECUTE = "Execute"
    const val PARSE = "Parse"

    //上报 event数据指标统计
    const val EVENT_EXPR_EXECUTE = "event_expr_execute" //表达式执行统计
    const val COST = "cost" //表达式执行全链路成本
    const val THREAD_COST = "thread_cost" //表达式计算线程cost
    const val NET_COST = "net_cost" //表达式执行全链路成本
    const val CODE = "code" //表达式执行的结果code：0 or others
    const val CACHE = "cache" //表达式结果取自缓存
    const val CEL = "cel" //cel引擎耗时
    const val AB_TAG = "ab_tag" //ab试验标记
    const val IS_IL_CACHE = "is_il_cache" //存在复用的LysisNodeCache嵌套缓存
    const val IS_QUICK_EXECUTOR = "is_quick_executor" //使用快速计算

    /**
     * The caller fills this mutable holder inside the init block; tag stays RulerLog unless the
     * block sets it.
     */
    class LogInfo {
        var message: String? = null
        var throwable: Throwable? = null
        var tag: String = "RulerLog"
        var data: Any? = null
    }

    /**
     * The configure block fills this holder; group falls back to default, and the three JSON parts
     * stay null unless set.
     */
    class ExpressConfig {
        var group: String = "default"
        var globalConfig: JSONObject? = null
        var ruleConfig: JSONObject? = null
        var extraConfig: JSONObject? = null
    }

    fun configureLog(logType: Int, initBlock: (LogInfo) -> Unit) {
        ExprHolder.ruleEngine?.configureLog(logType, initBlock)
    }

    /**
     * Lets callers write the block with LogInfo as its receiver, for example detailLog(1) {
     * message = "x" }, by wrapping it in the plain lambda that configureLog takes.
     */
    fun detailLog(logType: Int, initBlock: LogInfo.() -> Unit) {
        configureLog(logType) { it.initBlock() }
    }

    fun configure(initBlock: (ExpressConfig) -> Unit) {
        ExprHolder.ruleEngine?.configure(initBlock)
    }
}
