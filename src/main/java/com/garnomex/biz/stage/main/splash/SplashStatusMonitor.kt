/*
 * Reports splash screen outcomes to the monitoring service. Callers pass a TYPE_ string with a
 * STATUS_ code. reportStatus merges the code with a flag through MonitorBase.getStatusWithFlag and
 * logs the result in debug builds. It then sends a JSON object holding the merged status, message
 * and type under a fixed service name. Any Throwable thrown while building or sending is caught
 * and printed, so reporting never throws to the caller.
 */
package com.garnomex.biz.stage.main.splash

import com.garnomex.lib.base.monitor.MonitorBase
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import org.json.JSONObject

class SplashStatusMonitor {
    companion object {
        private const val TAG = "SplashMonitor"

        const val STATUS_NONE = 0 // 没有异常时的状态
        const val STATUS_NO_FILE = 10000 // 没有封面文件路径获取不到开屏配置
        const val STATUS_COVER_MISSING = 10001 // 封面文件路径存在，但实际文件不存在
        const val STATUS_DECODE_NULL = 10002 // 封面文件解码后bitmap为null
        const val STATUS_STARTUP_NULL = 10003 // 冷启动时获取不到冷启动信息

        // status+type
        const val TYPE_NO_FILE_PATH_OR_CONFIG = "type_no_file_path_or_config"
        const val TYPE_COVER_PATH_NO_EXISTS = "type_cover_path_no_exists"
        const val TYPE_COVER_DECODE_NULL = "type_cover_decode_null"
        const val TYPE_STARTUP_INFO_NULL = "type_startup_info_null"
        const val TYPE_SHOW_SPLASH_SCREEN_SUCCESS = "type_show_splash_screen_success"

        /**
         * JvmStatic lets Java callers invoke reportStatus on the class directly, without going
         * through Companion.
         */
        @JvmStatic
        fun reportStatus(
            type: String,
            status: Int,
            message: String = "",
            @MonitorBase.StatusFlag flag: Int = 200000000,
        ) {
            val statusWithFlag = MonitorBase.getStatusWithFlag(status, flag)
            if (Logger.debug()) {
                Logger.d(TAG, "coverStatus $statusWithFlag $message")
            }

            try {
                val json = JSONObject()
                json.put("status", statusWithFlag)
                json.put("message", message)
                json.put("type", type)
                // The unmerged status is the monitored value, and the merged one appears only
                // inside the JSON.
                MonitorUtils.monitorStatusAndDuration(
                    "bcy_splash_screen_status",
                    status,
                    json,
                    null
                )
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
        }
    }
}
