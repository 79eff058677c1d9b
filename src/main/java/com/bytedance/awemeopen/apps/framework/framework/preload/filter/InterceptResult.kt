/*
 * Result of one filter check: an intercept flag that FilterChain reads, plus a failure reason.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.filter

data class InterceptResult(
    // 是否拦截（重要）
    private val intercepted: Boolean,
    // 失败的理由
    private val failReason: String
) {
    fun isIntercepted(): Boolean {
        return intercepted
    }

    fun getFailReason(): String {
        return failReason
    }
}
