/*
 * Gathers the bridge's fixed strings and numbers: the log and debug switches, the parameter key
 * that selects a whole JSON object, event names and URL builders for native-to-JS messaging, and
 * the JSON field names and store settings for authorization data. All of these are compile-time
 * constants except the prefix behind the two URL getters, which reads BridgeManager's configured
 * schema.
 */
package com.bytedance.sdk.bytebridge.base.util

import com.bytedance.sdk.bytebridge.base.BridgeManager

/**
 * 桥接通信相关常量定义
 */
object BridgeConstants {
    /**
     * 统一的桥接日志 TAG
     */
    const val LOG_TAG = "ByteBridge"
    
    /**
     * 调试模式开关
     */
    const val DEBUG_MODE = false

    /**
     * 调试模式日志开关控制
     */
    const val LOG_ENABLED = DEBUG_MODE

    /**
     * 所有参数的 key，以此 key 取值时返回完整数据
     */
    const val ALL_PARAMS_KEY = "__all_params__"

    /**
     * 原生应用名称
     */
    const val NATIVE_APP_NAME = "nativeapp"

    /**
     * 桥接事件相关常量
     */
    object BridgeEvents {
        const val TIMEOUT_MS = 3000L

        const val SCENE_FETCH_QUEUE = "SCENE_FETCHQUEUE"

        private val BASE_URL_PREFIX = BridgeManager.getConfig().getSchema() + "://"

        private const val DISPATCH_MESSAGE_PATH = "dispatch_message/"
        private const val SET_RESULT_PATH = "private/setresult/"

        fun getDispatchMessageUrl(): String {
            return BASE_URL_PREFIX + DISPATCH_MESSAGE_PATH
        }

        fun getSetResultUrl(): String {
            return BASE_URL_PREFIX + SET_RESULT_PATH
        }

        const val NATIVE_BRIDGE_NAME = "Native2JSBridge"

        const val EVENT_TYPE = "event"

        /**
         * 事件相关消息
         */
        object EventMessages {
            const val NATIVE_SEND_EVENT_DESC = "native send event to js"
        }

        /**
         * JS 桥接名称
         */
        const val JS_BRIDGE_NAME = "JSBridge"

        /**
         * JS2Native 桥接名称
         */
        const val JS_TO_NATIVE_BRIDGE_NAME = "JS2NativeBridge"
    }

    /**
     * 权限与鉴权相关常量
     */
    object AuthKeys {
        // JSON 字段名
        const val AUTH_KEY = "_jsb_auth"
        const val STATUS = "status"
        const val MESSAGE = "message"
        const val CHANNEL = "channel"
        const val OVERRIDDEN_METHODS = "overridden_methods"
        const val PACKAGES = "packages"
        const val PACKAGE_TYPE = "package_type"
        const val GROUP = "group"
        const val DATA = "data"
        const val CONTENT = "content"
        const val PATTERN = "pattern"
        const val INCLUDED_METHODS = "included_methods"
        const val EXCLUDED_METHODS = "excluded_methods"

        // 存储配置
        const val STORE_NAME = "JsBridgeAuthStore"
        const val STORE_VERSION = 3
        const val ACCESS_KEY_CONTENT = "accessKeyContent"
    }
}
