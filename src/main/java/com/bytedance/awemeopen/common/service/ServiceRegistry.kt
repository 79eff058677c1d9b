/*
 * Stores Service2 implementations keyed by their class; getService may return null.
 */
package com.bytedance.awemeopen.common.service

/**
 * 服务协议注册框架
 */
interface ServiceRegistry {
    fun <T : Service2> putService(clazz: Class<T>, service: T)

    fun <T : Service2> getService(clazz: Class<T>): T?

    fun clear()
}
