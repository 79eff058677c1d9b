/*
 * Wires image-load monitoring. register passes f.a an ImageMonitorCallback and a lambda. For each
 * load with monitor data, the lambda tags the load with a biz and scene map, and for
 * CacheKeyProvider contexts it reports timing and size metrics under bcy_image_load.
 * reportDownloadStatus sends a status code under bcy_download_image. ImageMonitorCallback forwards
 * v2 monitor data only while that log type is switched on.
 */
package com.garnomex.imageloader.fresco

import android.util.Pair
import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.lib.base.monitor.MonitorBase
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogParams
import com.bytedance.apm.b_2
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.ttnet.http.HttpRequestInfo
import com.optimize.statistics.f
import com.optimize.statistics.l
import org.json.JSONException
import org.json.JSONObject

class FrescoImageMonitor {

    companion object {

        const val TAG = "FrescoImageMonitor"


        const val CDN_PATH_KEYWORD = "tos-cn-i-2060"    //判断漫画的cdn路径

        const val SCENE_COMIC = "comic"
        const val SCENE_OTHER = "other"

        @JvmStatic
        fun register() {
            f.a(ImageMonitorCallback())
            // Returns a Pair of is_request_network from monitorData and the tag map, or null when
            // monitorData is null or an Exception is thrown during reporting.
            f.a { request, callerContext, key, monitorData, isNetwork ->
                val images = HashMap<String, String>()
                images["biz_tag"] = "bcy"
                // The path match ignores case, so upper-case forms of the keyword also tag the
                // load as comic; a null request or path gives "other".
                images["scene_tag"] = if (request?.sourceUri?.path?.contains(CDN_PATH_KEYWORD, true) == true) SCENE_COMIC else SCENE_OTHER
                var isRequestNetwork: Boolean
                if (monitorData != null) {
                    try {
                        isRequestNetwork = monitorData.optBoolean("is_request_network")
                        if (Logger.debug()){
                            Logger.d(TAG,"monitorData: $monitorData")
                        }
                        // Only CacheKeyProvider contexts produce a bcy_image_load report; other
                        // contexts still get the Pair back.
                        if (callerContext is CacheKeyProvider){
                            val logParams = (callerContext as CacheKeyProvider).logParams
                            reportImageLoad(monitorData,logParams)
                        }
                        return@a Pair(isRequestNetwork, images)
                    } catch (e: Exception) {
                        if (Logger.debug()) {
                            Logger.d(TAG, "monitor Hook", e)
                        }
                    }
                }
                null
            }
        }

        /**
         * When logParams or its JSON is null, cache_type and image_type are skipped, and the
         * metric and category objects are still sent.
         */
        private fun reportImageLoad(monitorData: JSONObject, logParams: LogParams?) {
            val isRequestNetwork = monitorData.optBoolean("is_request_network")
            val logParamsJson = logParams?.toJson()
            try {
                logParamsJson?.put("cache_type", if (isRequestNetwork) "network" else "cache")
                logParamsJson?.put("image_type", monitorData.optString("image_type"))
            } catch (e: JSONException) {
            }
            val metricJson = JSONObject().apply {
                try {
                    put("duration", monitorData.optLong("duration"))
                    put("decode_duration", monitorData.optLong("decode_duration"))
                    put("queue_duration", monitorData.optLong("queue_duration"))
                    put("download_duration", monitorData.optLong("download_duration"))
                    // Sizes are converted to kilobytes by integer division, e.g. a file_size of
                    // 2048 gives 2 and 1500 gives 1; a missing file_size gives 0.
                    put("image_byte",monitorData.optLong("file_size")/1024)
                    // image_ram_size is read as a string and parsed, so a missing or non-numeric
                    // value gives null and no image_ram_byte value.
                    val imageRamSize=monitorData.optString("image_ram_size").toLongOrNull()
                    put("image_ram_byte",imageRamSize?.div(1024))
                    if (isRequestNetwork){
                        // getJSONObject throws when net_timing_detail is absent; the catch then
                        // skips the remaining network timings but keeps the metrics already put.
                        val net_duration=monitorData.getJSONObject("net_timing_detail")
                        put("DNS_duration",net_duration.optLong("timing_dns"))
                        put("connect_duration",net_duration.optLong("timing_connect"))
                        put("ssl_duration",net_duration.optLong("timing_ssl"))
                        put("send_duration",net_duration.optLong("timing_send"))
                        put("wait_duration",net_duration.optLong("timing_wait"))
                        put("receive_duration",net_duration.optLong("timing_receive"))
                    }
                } catch (e: JSONException) {
                }
            }

            val categoryJson = JSONObject().apply {
                try {
                    put("image_size",monitorData.optString("applied_image_size"))
                }catch (e:JSONException){

                }
            }

            // The same three JSON objects go both to b_2.a and into an Event logged through
            // EventLogger.
            b_2.a("bcy_image_load", 1, logParamsJson, metricJson, categoryJson)

            val event = Event.create("bcy_image_load")
                .addParams(logParamsJson)
                .addParams(metricJson)
                .addParams(categoryJson)

            EventLogger.log(event)
        }

        /**
         * 监控文件下载状态
         * @param status
         */
        @JvmStatic
        fun reportDownloadStatus(status: Int) {
            // The value from MonitorBase.getStatusWithFlag, not the raw status, is what gets
            // reported and logged.
            val code = MonitorBase.getStatusWithFlag(status, 200000000)
            try {
                val performData = JSONObject().put("status", code)
                MonitorUtils.monitorDuration("bcy_download_image", performData, null)
                if (Logger.debug()) {
                    Logger.d(TAG, "fileExists $code $performData")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * The first override ignores its arguments. The second forwards monitorData as a common
         * log only when it is non-null and the image_monitor_v2 switch is on, and any Throwable is
         * caught so monitoring never breaks the caller.
         */
        private class ImageMonitorCallback : l {
            override fun a(
                startTime: Long,
                endTime: Long,
                name: String,
                info: HttpRequestInfo?,
                e: Throwable?,
                monitorData: JSONObject?
            ) {

            }

            override fun a(preInit: Boolean, callerContext: String?, monitorData: JSONObject?) {
                try {
                    if (monitorData != null && MonitorUtils.getLogTypeSwitch("image_monitor_v2")) {
                        MonitorUtils.monitorCommonLog("image_monitor_v2", monitorData)
                        if (Logger.debug()) {
                            Logger.d(TAG, "MONITOR_IMAGE_V2 $monitorData")
                        }
                    }
                } catch (e: Throwable) {
                    if (Logger.debug()) {
                        Logger.d(TAG, "image monitor", e)
                    }
                }
            }
        }
    }
}
