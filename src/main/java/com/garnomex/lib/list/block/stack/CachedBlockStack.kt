package com.garnomex.lib.list.block.stack

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 通过额外的标记来缓存blockStack的筛选结果。
 * 使用该类，需要对data进行以下限制：
 * 1.必须是不可更改的类
 * 2.相同seq的data必须相等
 */
abstract class CachedBlockStack<T> : BlockStack<T> {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var cachedData: T? = null
    private var cachedSeq: Long = 0
    private var cachedResult: Boolean = false
    open fun matches(data: T): Boolean = accepts(data)

    /** The name the feed stacks override (the other form of matches); a stack overrides one of the two. */
    open fun accepts(data: T): Boolean = matches(data)

    override fun accept(data: T, seq: Long): Boolean {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(data, seq), this, changeQuickRedirect, false, 23919)
        if (proxy.isSupported) return proxy.result as Boolean
        // The cache key is the same instance plus the same seq. Only the last call is remembered,
        // so alternating inputs always call matches again.
        if (data === cachedData && seq == cachedSeq) {
            return cachedResult
        }
        // The key is stored before matches runs, so if matches throws, repeating the same data and
        // seq returns false.
        cachedResult = false
        cachedData = data
        cachedSeq = seq
        cachedResult = matches(data)
        return cachedResult
    }
}
