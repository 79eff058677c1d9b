package com.bytedance.awemeopen.infra.base.net

import android.net.Uri
import android.util.Log
import com.bytedance.awemeopen.infra.base.event.AoEventReporter
import com.bytedance.awemeopen.infra.base.net.download.AoDownloadRequest
import com.bytedance.awemeopen.infra.base.net.download.AoDownloadResponse
import com.bytedance.awemeopen.infra.base.net.upload.AoUploadRequest
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.util.NetworkUtils
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService
import com.bytedance.awemeopen.servicesapi.network.AoRequest
import com.bytedance.bdp.bdpbase.manager.BdpManager

/**
 * Every method only schedules a report and returns at once. Nothing here blocks the caller or
 * returns a result.
 */
object AoNetworkEventHelper {

    /**
     * Event key for the device network state, used by the AoNetRequest monitor.
     */
    const val NETWORK_TYPE = "network_type"

    // Ao SDK统一的net monitor埋点
    fun mpNetMonitor(request: AoNetRequest, response: AoNetResponse, isCancel: Boolean) {
        // All work runs later on an AoPool task, so request and response are read when the lambda
        // runs, not when this method is called. Any change to them in between shows up in the
        // event.
        AoPool.scheduleLambda {
            val xtlogid = response.headers.get("x_tt_logid")
            val ctx = BdpManager.getInstance().getService(AoHostService::class.java).application
            // Uri.parse does not validate, so host and path are reported as null when the URL has
            // no such part. An example is a relative or malformed URL.
            val uri = Uri.parse(request.url)
            val networkState = BdpManager.getInstance().getService(
                AoBpeaDeviceInfoService::class.java
            ).getNetworkState(ctx)
            val metric = response.metric
            // A null body counts as empty, so "read_body_finish" is reported as true both for a
            // null and for a zero-length body.
            val emptyBody = response.body?.isEmpty() ?: true
            // True only when cacheAppId is non-null and non-empty.
            val cacheControl = request.cacheAppId?.isNotEmpty() ?: false
            // Here "net_type" carries the network service version, and the device network state
            // goes under NETWORK_TYPE. The second overload puts the network state under "net_type"
            // instead.
            val netType = BdpManager.getInstance().getService(AoNetworkService::class.java).version
            val eb = AoEventReporter.builder("ao_net_monitor")
                .withParam("host", uri.host)
                .withParam("path", uri.path)
                .withParam("from", request.from.from)
                .withParam("net_type", netType)
                .withParam(NETWORK_TYPE, networkState)
                .withParam("is_net_availbale", if (NetworkUtils.isNetworkAvailable(ctx)) 1 else 0)
                .withParam("net_lib", response.libType.value)
                .withParam("net_code", response.code)
                .withParam("net_msg", response.message)
                .withParam("x_tt_logid", xtlogid)
                .withParam("exe_duration", metric.exeDuration)
                .withParam("dns_duration", metric.dnsDuration)
                .withParam("ssl_duration", metric.sslDuration)
                .withParam("connect_duration", metric.connectDuration)
                .withParam("send_duration", metric.sendDuration)
                .withParam("wait_duration", metric.waitDuration)
                .withParam("recv_duration", metric.receiveDuration)
                .withParam("metric_duration", metric.metricDuration)
                .withParam("client_type", metric.httpClientType)
                .withParam("socket_reused", metric.socketReused)
                .withParam("protocol", metric.protocol)
                .withParam("read_body_finish", emptyBody)
                .withParam("cancel", isCancel)
                .withParam("cache_control", cacheControl)
                .withParam("host_common_params", request.addHostCommonParams)
                .withParam("host_md5_stub", request.addHostMd5Stub)

            // Error fields are added only when a throwable exists. "error_code" repeats
            // "net_code". "error_msg" comes from the cause found by realCause, while "err_stack"
            // prints the full throwable as given.
            if (response.throwable != null) {
                eb.withParam("error_code", response.code)
                    .withParam(
                        "error_msg",
                        AoRequestHelper.realCause(response.throwable).message
                    )
                    .withParam(
                        "err_stack",
                        Log.getStackTraceString(response.throwable)
                    )
            }
            // One event is emitted per call, whether or not an error was attached.
            eb.build().report()
        }
    }

    // Ao SDK统一的net monitor埋点
    fun mpNetMonitor(
        callDuration: Int,
        dnsDuration: Int,
        sslDuration: Int,
        connectDuration: Int,
        sendDuration: Int,
        waitDuration: Int,
        recvDuration: Int,
        metricDuration: Int,
        httpClientType: Int,
        url: String?,
        netFrom: AoRequest.FromSource?,
        netLib: String?,
        netCode: Int,
        netMessage: String?,
        throwable: Throwable?,
        netXTTLogid: String?,
        socketReused: Boolean?,
        protocol: String?
    ) {
        // The application context is looked up on the calling thread before scheduling. Everything
        // else is resolved inside the task.
        val ctx = BdpManager.getInstance().getService(AoHostService::class.java).application
        AoPool.scheduleLambda {
            // url is nullable here, and Uri.parse is called with it as is.
            val uri = Uri.parse(url)
            val networkState = BdpManager.getInstance().getService(
                AoBpeaDeviceInfoService::class.java
            ).getNetworkState(ctx)
            val eb = AoEventReporter.builder("ao_net_monitor")
                .withParam("host", uri.host)
                .withParam("path", uri.path)
                .withParam("from", netFrom)
                .withParam("net_type", networkState)
                .withParam("net_available", if (NetworkUtils.isNetworkAvailable(ctx)) 1 else 0)
                .withParam("net_lib", netLib)
                .withParam("net_code", netCode)
                .withParam("net_msg", netMessage)
                .withParam("x_tt_logid", netXTTLogid)
                .withParam("exe_duration", callDuration)
                .withParam("dns_duration", dnsDuration)
                .withParam("ssl_duration", sslDuration)
                .withParam("connect_duration", connectDuration)
                .withParam("send_duration", sendDuration)
                .withParam("wait_duration", waitDuration)
                .withParam("recv_duration", recvDuration)
                .withParam("metric_duration", metricDuration)
                .withParam("client_type", httpClientType)
                .withParam("socket_reused", socketReused)
                .withParam("protocol", protocol)

            // Unlike the other monitors, "error_msg" here is the throwable's own message, not the
            // one found by realCause.
            if (throwable != null) {
                eb.withParam("error_code", netCode)
                    .withParam(
                        "error_msg",
                        throwable.message
                    )
                    .withParam(
                        "err_stack",
                        Log.getStackTraceString(throwable)
                    )
            }
            eb.build().report()
        }
    }

    /**
     * Reports "mp_upload_monitor" with the caller's status as "result_status". It has no
     * "x_tt_logid", "read_body_finish", "cancel" or cache fields.
     */
    fun mpUploadMonitor(
        request: AoUploadRequest,
        response: AoNetResponse,
        status: Int
    ) {
        AoPool.scheduleLambda {
            val ctx = BdpManager.getInstance().getService(AoHostService::class.java).application
            val uri = Uri.parse(request.url)
            val networkState = BdpManager.getInstance().getService(
                AoBpeaDeviceInfoService::class.java
            ).getNetworkState(ctx)
            val metric = response.metric
            val eb = AoEventReporter.builder("mp_upload_monitor")
                .withParam("host", uri.host)
                .withParam("path", uri.path)
                .withParam("from", request.from.from)
                .withParam("net_type", networkState)
                .withParam("is_net_availbale", if (NetworkUtils.isNetworkAvailable(ctx)) 1 else 0)
                .withParam("net_lib", response.libType.value)
                .withParam("net_code", response.code)
                .withParam("net_msg", response.message)
                .withParam("exe_duration", metric.exeDuration)
                .withParam("dns_duration", metric.dnsDuration)
                .withParam("ssl_duration", metric.sslDuration)
                .withParam("connect_duration", metric.connectDuration)
                .withParam("send_duration", metric.sendDuration)
                .withParam("wait_duration", metric.waitDuration)
                .withParam("recv_duration", metric.receiveDuration)
                .withParam("metric_duration", metric.metricDuration)
                .withParam("client_type", metric.httpClientType)
                .withParam("socket_reused", metric.socketReused)
                .withParam("protocol", metric.protocol)
                .withParam("result_status", status)
            if (response.throwable != null) {
                eb.withParam("error_code", response.code)
                    .withParam(
                        "error_msg",
                        AoRequestHelper.realCause(response.throwable).message
                    )
                    .withParam(
                        "err_stack",
                        Log.getStackTraceString(response.throwable)
                    )
            }
            eb.build().report()
        }
    }

    /**
     * Same fields as the upload monitor, under "mp_download_monitor", with metrics read from the
     * download response.
     */
    fun mpDownloadMonitor(
        request: AoDownloadRequest,
        response: AoDownloadResponse,
        status: Int
    ) {
        AoPool.scheduleLambda {
            val ctx = BdpManager.getInstance().getService(AoHostService::class.java).application
            val uri = Uri.parse(request.url)
            val networkState = BdpManager.getInstance().getService(
                AoBpeaDeviceInfoService::class.java
            ).getNetworkState(ctx)
            val metric = response.metric
            val eb = AoEventReporter.builder("mp_download_monitor")
                .withParam("host", uri.host)
                .withParam("path", uri.path)
                .withParam("from", request.from.from)
                .withParam("net_type", networkState)
                .withParam("is_net_availbale", if (NetworkUtils.isNetworkAvailable(ctx)) 1 else 0)
                .withParam("net_lib", response.libType.value)
                .withParam("net_code", response.code)
                .withParam("net_msg", response.message)
                .withParam("exe_duration", metric.exeDuration)
                .withParam("dns_duration", metric.dnsDuration)
                .withParam("ssl_duration", metric.sslDuration)
                .withParam("connect_duration", metric.connectDuration)
                .withParam("send_duration", metric.sendDuration)
                .withParam("wait_duration", metric.waitDuration)
                .withParam("recv_duration", metric.receiveDuration)
                .withParam("metric_duration", metric.metricDuration)
                .withParam("client_type", metric.httpClientType)
                .withParam("socket_reused", metric.socketReused)
                .withParam("protocol", metric.protocol)
                .withParam("result_status", status)
            if (response.throwable != null) {
                eb.withParam("error_code", response.code)
                    .withParam(
                        "error_msg",
                        AoRequestHelper.realCause(response.throwable).message
                    )
                    .withParam(
                        "err_stack",
                        Log.getStackTraceString(response.throwable)
                    )
            }
            eb.build().report()
        }
    }
}
