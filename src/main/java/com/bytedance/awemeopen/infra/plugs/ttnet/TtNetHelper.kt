/*
 * Converts headers between the Ao and TTNet types and assembles an AoNetworkMetric from TTNet
 * request info. buildMetric prefers the request info's own times and falls back to request stats,
 * derives phase boundaries by adding durations, reads the protocol code from the request log JSON,
 * and splits the remote address into IP and port. It looks up host and device-info services
 * through BdpManager, so both must be registered before it runs.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet

import android.os.SystemClock
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService
import com.bytedance.awemeopen.servicesapi.log.AoLogService
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo
import com.bytedance.frameworks.baselib.network.http.cronet.impl.d
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.s
import com.bytedance.ttnet.TTNetInit
import kotlin.jvm.JvmStatic
import org.json.JSONObject

internal object TtNetHelper {
    private const val TAG = "BdpTTNetHelper"

    @JvmStatic
    fun toHeaderList(bdpHeaders: AoNetHeaders): List<Header> {
        // Produces one Header per entry, in iteration order.
        return bdpHeaders.headers.map { Header(it.name, it.value) }
    }

    @JvmStatic
    fun toNetHeaders(bdpHeaders: List<Header>?): AoNetHeaders {
        return AoNetHeaders.HeadersBuilder().apply {
            // A null list yields empty headers, and entries with a null name or value are dropped.
            bdpHeaders?.forEach { h->
                val name = h.name
                val value = h.value
                if(name != null && value != null) {
                    add(name, value)
                }
            }
        }.build()
    }

    @JvmStatic
    fun buildMetric(requestInfo: BaseHttpRequestInfo<*>, requestStats: s?): AoNetworkMetric {
        val hostService = BdpManager.getInstance().getService(AoHostService::class.java) as AoHostService
        val context = hostService.application
        // Taken first so that metricDuration measures the cost of this method itself.
        val collectStart = SystemClock.elapsedRealtime()
        val deviceInfoService = BdpManager.getInstance().getService(AoBpeaDeviceInfoService::class.java) as AoBpeaDeviceInfoService

        val networkType = deviceInfoService.getNetworkState(context)
        // A time from the request info is used only when positive; otherwise the stats timestamp
        // is converted, and 0 is used if both are missing.
        val requestStartTime = if (requestInfo.requestStart > 0L) requestInfo.requestStart else (toEpochMillis(requestStats?.t) ?: 0L)
        val requestEndTime = if (requestInfo.requestEnd > 0L) requestInfo.requestEnd else (toEpochMillis(requestStats?.u) ?: 0L)
        // When totalTime is not positive it is derived, for example start 1000 and end 1250 give
        // 250.
        val totalTime = if (requestInfo.totalTime > 0L) requestInfo.totalTime else requestEndTime - requestStartTime
        val domainLookupStart = requestInfo.nativeRequestStartTime
        // Negative durations are clamped to 0. For example, start 5000, dns 20, connect 30 and ssl
        // 10 give lookup end 5020, connect end 5050 and SSL 5040 to 5050; an ssl of 80 would clamp
        // the SSL start to 5020.
        val domainLookupEnd = domainLookupStart + kotlin.math.max(requestInfo.dnsTime, 0L)
        val connectEnd = domainLookupEnd + kotlin.math.max(requestInfo.connectTime, 0L)
        val sslHandshakeEnd = connectEnd
        val sslHandshakeStart = kotlin.math.max(domainLookupEnd, connectEnd - kotlin.math.max(requestInfo.sslTime, 0L))
        // A missing "response" object or key gives 0, and a log that fails to parse is logged and
        // also gives 0.
        val connectionInfo = try {
            JSONObject(requestInfo.requestLog)
                .optJSONObject("response")
                ?.optInt("connection_info") ?: 0
        } catch (e: Exception) {
            BdpManager.getInstance().getService(AoLogService::class.java)
                .logE(TAG, e.message)
            0
        }
        val protocol = protocolName(connectionInfo)
        // If the quality lookup throws, a newly constructed instance supplies the rtt and
        // throughput values.
        val networkQuality: d = try {
            TTNetInit.getNetworkQuality()
        } catch (e: Exception) {
            d()
        }
        // Falls back to the context's remoteIp when the request info holds an empty string.
        val remoteIp = if (requestInfo.remoteIp.isNotEmpty()) requestInfo.remoteIp else requestInfo.reqContext.remoteIp
        val index = remoteIp.lastIndexOf(":")
        val peerIP = if(index >= 0) remoteIp.substring(0, index) else remoteIp
        val port = if(index >= 0 && index + 1 <remoteIp.length) parseIntOrDefault(remoteIp.substring(index + 1), 0) else 0

        return AoNetworkMetric()
            .exeDuration(totalTime.toInt())
            .requestStart(requestStartTime)
            .requestEnd(requestEndTime)
            .dnsDuration(requestInfo.dnsTime.toInt())
            .sslDuration(requestInfo.sslTime.toInt())
            .connectDuration(requestInfo.connectTime.toInt())
            .sendDuration(requestInfo.sendTime.toInt())
            .waitDuration(requestInfo.ttfbMs.toInt())
            .receiveDuration(requestInfo.receiveTime.toInt())
            .domainLookupStart(domainLookupStart)
            .domainLookupEnd(domainLookupEnd)
            .connectStart(domainLookupEnd)
            .connectEnd(connectEnd)
            .sslConnectionStart(sslHandshakeStart)
            .sslConnectionEnd(sslHandshakeEnd)
            .responseStart(requestInfo.responseBack)
            .responseEnd(requestInfo.responseBack + requestInfo.receiveTime)
            .estimateNetType(networkType)
            .sentBytesCount(requestInfo.sentByteCount)
            .receivedBytesCount(requestInfo.receivedByteCount)
            .httpClientType(requestInfo.httpClientType)
            .isSocketReused(requestInfo.isSocketReused)
            .protocol(protocol)
            .rtt(networkQuality.b)
            .throughputKbps(networkQuality.c)
            .peerIP(peerIP)
            .port(port)
            .metricDuration((SystemClock.elapsedRealtime() - collectStart).toInt())
    }

    // Shifts an uptime-based timestamp onto the wall clock.
    private fun toEpochMillis(t: Long?) : Long? {
        // A null input passes straight through as null.
        t ?: return null
        // Adds the gap between the wall clock and uptime; with t 2000, a wall clock of 10000 and
        // uptime 3000, this gives 9000.
        return t + System.currentTimeMillis() - SystemClock.uptimeMillis()
    }

    private fun parseIntOrDefault(string: String, default: Int) : Int {
        // Any parse failure, such as "abc" or a value beyond Int range, returns the default.
        return try {
            string.toInt()
        } catch (e: Exception) {
            default
        }
    }

    @JvmStatic
    fun protocolName(connectionInfo: Int): String {
        // Codes outside the listed cases, including 0 and negatives, give "unknown"; 12 falls in
        // 10..27 and gives "quic".
        return when (connectionInfo) {
            1 -> { "http/1.1" }
            2, 3 -> { "spdy" }
            4, 6, 7 -> { "h2" }
            5, in 10..27 -> { "quic" }
            8 -> { "http/0.9" }
            9 -> { "http/1.0" }
            else -> { "unknown" }
        }
    }
}
