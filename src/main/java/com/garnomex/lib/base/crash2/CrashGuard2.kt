/*
 * Holds crash interceptors and reports whether a throwable matches any of them. The companion
 * builds a fresh list of three built-in matchers followed by one MethodCrashRule per configured
 * guard rule. That list goes back to the caller and is separate from each instance's own list,
 * which starts empty and changes only through addInterceptor and removeInterceptor.
 */
package com.garnomex.lib.base.crash2

import com.garnomex.lib.base.crash.api.CrashInterceptor
import com.garnomex.lib.base.crash.config.GuardConfig
import com.garnomex.lib.base.crash.matcher.BadTokenMatcher
import com.garnomex.lib.base.crash.matcher.NpeActivityThreadMatcher
import com.garnomex.lib.base.crash.matcher.NpeMessageToStringMatcher

@Suppress("unused")
class CrashGuard2 {

    private var interceptors = mutableListOf<CrashInterceptor>()
    companion object {
        @JvmStatic
        fun getInterceptors(): List<CrashInterceptor> {
            val interceptors = mutableListOf<CrashInterceptor>()
            // If building the configured rules throws, the built-in matchers already added are
            // still returned, so the caller gets a shorter list rather than an exception.
            try {
                interceptors.addAll(createBuiltinInterceptors())
                interceptors.addAll(createConfigInterceptors())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return interceptors
        }

        private fun createBuiltinInterceptors(): List<CrashInterceptor> {
            val interceptors = mutableListOf<CrashInterceptor>()
            interceptors.add(BadTokenMatcher())
            interceptors.add(NpeActivityThreadMatcher())
            interceptors.add(NpeMessageToStringMatcher())
            return interceptors
        }

        private fun createConfigInterceptors(): List<CrashInterceptor> {
            val interceptors = mutableListOf<CrashInterceptor>()
            val guardRules = GuardConfig.getRules()
            for (guardRule in guardRules) {
                // Each rule becomes its own interceptor, so an empty rule list adds nothing.
                interceptors.add(MethodCrashRule(guardRule))
            }
            return interceptors
        }
    }

    fun addInterceptor(interceptor: CrashInterceptor) {
        interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: CrashInterceptor) {
        interceptors.remove(interceptor)
    }

    /**
     * 检查传入的[throwable]是否应被拦截。
     * @param throwable 待检查的异常。
     * @return 如果传入的[throwable]满足命中条件，则返回true，否则返回false。
     */
    fun intercepts(throwable: Throwable): Boolean {
        // Checks in insertion order and stops at the first match; with no interceptors added, the
        // result is false.
        for (interceptor in interceptors) {
            if (interceptor.shouldIntercept(throwable)) {
                return true
            }
        }
        return false
    }
}
