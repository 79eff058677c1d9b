package com.bytedance.awemeopen.servicesapi.network

/**
 * execute runs synchronously, blocking the caller, and may return null.
 */
interface AoNetworkCall {
    /**
     * ## 同步执行网络请求
     * @return AoHostResponse 网络请求响应包装类
     */
    fun execute(): AoHostResponse?

    /**
     * 获取网络请求metric信息
     */
    fun getMetric(): AoNetworkMetric?

    /**
     * 获取网络请求信息
     */
    fun getRequest(): AoHostRequest

    /**
     * 取消网络请求
     */
    fun cancel()
}
