/*
 * Contract for deciding whether a given throwable should be intercepted.
 */
package com.garnomex.lib.base.crash.api

interface CrashInterceptor {

    /**
     * 返回拦截结果 true表示拦截，false表示不拦截
     */
    fun shouldIntercept(throwable: Throwable): Boolean
}
