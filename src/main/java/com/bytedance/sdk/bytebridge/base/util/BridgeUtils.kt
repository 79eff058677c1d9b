package com.bytedance.sdk.bytebridge.base.util

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.bytedance.sdk.bytebridge.base.context.EmptyBridgeContext

/**
 * 可供 ByteBridge 内部使用的基础工具
 */
object BridgeUtils {
    /**
     * 桥接上下文实例
     */
    private val bridgeContext: EmptyBridgeContext = EmptyBridgeContext()

    /**
     * 主线程 Handler
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Splits on literal dots and keeps the last part. "a.b.c" gives "c", a name without dots comes
     * back whole, and a trailing dot gives an empty string.
     */
    fun lastSegment(bridgeName: String): String {
        return bridgeName.split(Regex("\\.")).let { it[it.size - 1] }
    }

    /**
     * 判断字符串是否为空
     * 
     * @param str 待判断的字符串
     * @return 如果字符串为 null 或空字符串返回 true，否则返回 false
     */
    fun isNullOrEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }
    
    /**
     * 判断 URL 是否为 HTTP 或 HTTPS 协议
     * 
     * @param url 待判断的 URL 字符串
     * @return 如果 URL 是 HTTP 或 HTTPS 协议返回 true，否则返回 false
     */
    fun isHttpUrl(url: String): Boolean {
        return !isNullOrEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))
    }

    fun getHost(url: String): String? {
        // Below API 27 (O_MR1), the URL is cut at its first backslash before parsing, so the host
        // comes only from the text before it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            // 低版本系统上只解析第一个反斜杠之前的部分
            val escape = url.indexOf('\\')
            val safeUrl = if (escape != -1) {
                url.substring(0, escape)
            } else {
                url
            }
            val uri = Uri.parse(safeUrl)
            return uri.host
        } else {
            val uri = Uri.parse(url)
            return uri.host
        }
    }
    
    /**
     * 获取桥接上下文实例
     * 
     * @return 桥接上下文实例
     */
    val BridgeContext: EmptyBridgeContext
        get() = bridgeContext
    
    /**
     * 获取主线程 Handler
     * 
     * @return 主线程 Handler 实例
     */
    val MainHandler: Handler
        get() = mainHandler
    
    /**
     * 判断当前是否在主线程
     * 
     * @return 如果当前在主线程返回 true，否则返回 false
     */
    val isMainThread: Boolean
        get() {
            // Both the looper and the thread must match the main ones.
            return Looper.myLooper() == Looper.getMainLooper() && 
                   Looper.getMainLooper().thread == Thread.currentThread()
        }
}
