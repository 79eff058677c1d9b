package com.bytedance.sdk.bytebridge.base.model

import java.lang.reflect.Method

/**
 * @Description: Subscriber
 */
class SubscriberRecord(
    /**
     * subscriber
     */
    val subscriber: Any,
    /**
     * 订阅者主动反注册方法
     */
    var unregisterMethod: Method? = null,
    /**
     * 是否已经反注册
     */
    var unregister: Boolean = false
)
