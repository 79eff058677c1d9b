/*
 * Turns a finished Qiniu upload into one monitor event when a ResponseInfo is present, carrying
 * the upload's timing, size and status.
 */
package com.garnomex.commonbiz.picture.upload.task

import com.garnomex.lib.base.monitor.MultiProcessAppLog
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.qiniu.android.http.ResponseInfo
import org.json.JSONObject

object QiNiuMonitor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private val TAG = this.javaClass.simpleName

    /**
     * Logs all three arguments only when debug logging is on, then reports nothing if info is
     * null.
     */
    fun onUploadComplete(key: String, info: ResponseInfo?, respJson: JSONObject?) {
        if (PatchProxy.proxy(arrayOf<Any?>(key, info, respJson), this, changeQuickRedirect, false, 20368).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, String.format("onUploadComplete %s %s %s", key.toString(), info.toString(), respJson.toString()))
        }
        if (info == null) return

        try {
            val data = JSONObject()
            data.put("upload_duration", info.duration)
            data.put("upload_total_size", info.totalSize)
            data.put("upload_status", info.statusCode)

            val extra = JSONObject()
            extra.put("resp_info", info.toString())
            // With org.json, putting a null value removes the key, so resp_json is left out of
            // extra when respJson is null.
            extra.put("resp_json", respJson?.toString())

            // Status is 1 for an OK response and 0 otherwise; any Throwable thrown while building
            // or sending is caught, so it never reaches the caller.
            MultiProcessAppLog.onMonitor("bcy_qiniu_upload_complete", if (info.isOK) 1 else 0, data, extra)
        } catch (e: Throwable) {
            // monitor failures are ignored
        }
    }
}
