/*
 * Turns a strategy name and its string parameters into a CacheStrategy through registered
 * generators. An unknown name logs an error and returns null.
 */
package com.bytedance.timonbase.commoncache

import com.bytedance.timonbase.TimonLog
import com.bytedance.timonbase.commoncache.strategy.CacheStrategy

/**
 * 策略注册
 * 存在一些自定义的策略
 */
object StrategyRegistry {
    //策略生成生商，解析配置参数

    private val generators: MutableMap<String, StrategyGenerator> =
        LinkedHashMap()

    /**
     * 解析得到真实的策略
     *
     * @param name 策略名字
     * @param params 策略参数，解析得到真实的策略
     */
    fun getStrategy(
        name: String,
        params: Map<String, String>
    ): CacheStrategy? {
        if (generators[name] != null) {
            // The generator parses params itself. Calling registerGenerator again with the same
            // name replaces the earlier generator.
            return generators[name]!!.generate(params)
        } else {
            TimonLog.error(BaseCache.TAG, "getStrategy $name error")
        }
        return null
    }

    fun registerGenerator(name: String, generator: StrategyGenerator) {
        generators[name] = generator
    }

    fun interface StrategyGenerator {
        fun generate(strategyParams: Map<String, String>): CacheStrategy
    }

    /**
     * 60 * 1000 ms, which is one minute.
     */
    const val DEFAULT_TIMEOUT_MS: Long = 60 * 1000L
}
