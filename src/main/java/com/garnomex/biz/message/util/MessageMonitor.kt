/*
 * Sends named events to b.a, each built from a status, a category JSONObject and an optional extra
 * JSONObject. Every report first yields to PatchProxy and logs its arguments only when
 * Logger.debug() is true. It then builds and sends the JSON inside a try that prints any Throwable
 * instead of passing it on. The two first-frame reports are dropped when
 * BcyNetMonitor.isValidDuration rejects the duration, and they use the b.a overload without a
 * status. reportCreateConvResult folds statusCode into the status through
 * MonitorBase.getStatusWithFlag instead of sending it as a field.
 */
package com.garnomex.biz.message.util

import com.garnomex.lib.base.monitor.MonitorBase
import com.garnomex.lib.net.BcyNetMonitor
import com.bytedance.apm.b
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object MessageMonitor {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "MessageMonitor"

    /**
     * checkCode and statusCode go into the category object and logId into the extra object.
     * JSONObject.put with a null value removes the key, so a null logId leaves the extra object
     * empty.
     */
    @JvmStatic
    fun reportSendResult(status: Int,
                         statusCode: Int,
                         checkCode: Long,
                         logId: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(status, statusCode, checkCode, logId), null, changeQuickRedirect, true, 9568).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "bcy_im_sendmessage_result status: $status statusCode: $statusCode checkCode: $checkCode  logid: $logId")
        }

        try {
            val jsonCategory = JSONObject()
            jsonCategory.put("check_code", checkCode)
            jsonCategory.put("statusCode", statusCode)
            val jsonExtra = JSONObject()
            jsonExtra.put("logid", logId)
            b.a("bcy_im_sendmessage_result",
                    status, jsonCategory, null, jsonExtra)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * MediaMessageTracker passes status 1 or 0 here, with a check code that falls back to -1.
     * errorMsg defaults to null, which leaves error_msg out of the extra object.
     */
    @JvmStatic
    fun reportImageUploadResult(status: Int,
                                errorCode: Long?,
                                errorMsg: String? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(status, errorCode, errorMsg), null, changeQuickRedirect, true, 9566).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "bcy_im_image_upload_result status: $status  errorCode: $errorCode")
        }

        try {
            val jsonCategory = JSONObject()
            // A null errorCode leaves error_code out of the category, since put with a null value
            // removes the key.
            jsonCategory.put("error_code", errorCode)
            val jsonExtra = JSONObject()
            jsonExtra.put("error_msg", errorMsg)
            b.a("bcy_im_image_upload_result",
                    status, jsonCategory, null, jsonExtra)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @JvmStatic
    fun reportMessageListFirstFrame(duration: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(duration), null, changeQuickRedirect, true, 9570).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "bcy_message_list_first_frame $duration")
        }
        // The debug log comes before this check, so a rejected duration is still logged but never
        // sent.
        if (!BcyNetMonitor.isValidDuration(duration)) {
            return
        }
        try {
            val jsonCategory = JSONObject()
            jsonCategory.put("time", duration)
            // This overload of b.a takes no status argument, unlike the result reports.
            b.a("bcy_message_list_first_frame",
                    jsonCategory, null)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @JvmStatic
    fun reportConvListFirstFrame(duration: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(duration), null, changeQuickRedirect, true, 9572).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "bcy_im_conv_list_first_frame $duration")
        }
        if (!BcyNetMonitor.isValidDuration(duration)) {
            return
        }
        try {
            val jsonCategory = JSONObject()
            jsonCategory.put("time", duration)
            b.a("bcy_im_conv_list_first_frame",
                    jsonCategory, null)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @JvmStatic
    fun reportCreateConvResult(status: Int,
                               errorCode: Long?,
                               statusCode: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(status, errorCode, statusCode), null, changeQuickRedirect, true, 9569).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "bcy_im_create_conv_result status: $status  errorCode: $errorCode")
        }
        // The flag is computed before the try, so anything getStatusWithFlag throws is not caught
        // here.
        val flaggedStatus = MonitorBase.getStatusWithFlag(status, statusCode)
        try {
            val jsonCategory = JSONObject()
            // errorCode is sent under check_code, not error_code as in the other reports, and
            // statusCode is only carried through the flagged status.
            jsonCategory.put("check_code", errorCode)
            b.a("bcy_im_create_conv_result",
                    flaggedStatus, jsonCategory, null, null)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @JvmStatic
    fun reportUserInfoResult(status: Int,
                             errorCode: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(status, errorCode), null, changeQuickRedirect, true, 9571).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "bcy_im_user_info_result status: $status  errorCode: $errorCode")
        }
        try {
            val jsonCategory = JSONObject()
            // errorCode is an Int? here rather than the Long? used by the other reports; a null
            // value drops the error_code key.
            jsonCategory.put("error_code", errorCode)
            b.a("bcy_im_user_info_result",
                    status, jsonCategory, null, null)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
