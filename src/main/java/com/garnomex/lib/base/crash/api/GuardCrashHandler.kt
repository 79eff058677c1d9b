package com.garnomex.lib.base.crash.api

/**
 * Guard 崩溃处理器接口
 */
interface GuardCrashHandler {
    
    /**
     * 处理已被 Guard 拦截的崩溃
     * 
     * @param tag 标签
     * @param throwable 被拦截的异常对象
     */
    fun handleGuardCrash(tag: String, throwable: Throwable)
}
