package com.bytedance.awemeopen.servicesapi.network

import android.util.Pair
import com.bytedance.bdp.bdpbase.service.BdpService

/**
 * Requests go through enqueue, newCall, newStream or newWebSocket. The factory methods return
 * nullable results that callers must check.
 */
interface AoNetworkService: BdpService {


    /**
     * ### 请求优先级
     *  * LOW - 低优先级
     *  * NORMAL - 普通优先级
     *  * HIGH - 高优先级
     */
    object Priority {
        /**
         * Values rise with priority.
         */
        const val LOW = 0
        const val NORMAL = 1
        const val HIGH = 2
    }

    /**
     * Aliases of Priority, so either spelling yields the same numbers.
     */
    companion object {
        /** 低优先级*/
        const val PRIORITY_LOW = Priority.LOW
        /** 普通优先级 */
        const val PRIORITY_NORMAL = Priority.NORMAL
        /** 高优先级*/
        const val PRIORITY_HIGH = Priority.HIGH

        /** 优先级相关信息*/
        val PRIORITY = Priority
    }

    /**
     * Headers reach onResponse as one String, not as AoNetHeaders.
     */
    interface AoRequestCallback2 {
        /**
         * ### 请求结果回调
         * @param code Int 请求结果码
         * @param msg String code对应的信息
         * @param headers String 响应的头信息
         * @param metric AoNetworkMetric? 请求过程及结果的数据信息
         */
        fun onResponse(code: Int, msg: String, headers: String, metric: AoNetworkMetric?)

        /**
         * Failures arrive here with a throwable plus a code and message, not through onResponse.
         */
        fun onFailure(throwable: Throwable, code: Int, msg: String)

        /**
         * currentProgress counts toward totalProgress.
         */
        fun onProgress(currentProgress: Long, totalProgress: Long)
    }

    /**
     * 版本号
     */
    fun getVersion(): Int

    /**
     * 用户代理参数，即：UA
     */
    fun getUserAgent(): String

    /**
     * 获取加签信息
     * @param supportSignatureInterceptor Boolean
     * @param supportHostParams Boolean
     * @return Pair<String, String>
     */
    fun getSignatureWithOptions(
        supportSignatureInterceptor: Boolean, supportHostParams: Boolean
    ): Pair<String, String>

    /**
     * 获取加签信息
     * @param supportSignatureInterceptor Boolean
     * @return Pair<String, String>
     */
    fun getSignature(supportSignatureInterceptor: Boolean): Pair<String, String>

    /**
     * 根据request参数发起异步请求
     * @param request AoRequest 请求参数
     * @param callback AoRequestCallback2  请求结果回调
     */
    fun enqueue(request: AoRequest, callback: AoRequestCallback2)

    /**
     * 根据Options参数创建流
     * @param options AoStream.Options 请求参数
     * @return AoStream
     */
    fun newStream(listener: AoSocket.Listener): AoSocket?

    /**
     * 根据request参数创建请求
     */
    fun newCall(request: AoRequest): AoResponse

    /**
     * 根据请求参数创建webscoket连接
     * @param url AoHostRequest 请求参数
     * @return AoNetworkCall
     */
    fun newWebSocket(url: AoHostRequest): AoNetworkCall?
}
