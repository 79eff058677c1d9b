package com.garnomex.lib.permission

import androidx.fragment.app.FragmentActivity
import com.garnomex.lib.permission.request.PermissionRequest2
import com.garnomex.lib.permission.request.RequestCallback
import com.garnomex.lib.permission.request.RequestFactory
import com.garnomex.lib.permission.request2.EventLogger2

/**
 * Asks for runtime permissions from an activity: request(...) chains one request per permission,
 * optionally after a dialog that explains the use, with a hint on top while the system asks, and
 * reports the result to the callbacks. The tip texts and the event logger are set once for the app.
 */
class PermissionB(private val activity: FragmentActivity) {

    private val callbackList = mutableListOf<RequestCallback>()
    private var showDialog = false
    private var hideNeverAskDialog = false
    private var showTopHint = false

    fun callback(callback: RequestCallback): PermissionB {
        callbackList.add(callback)
        return this
    }

    /** Shows a dialog that explains the use before each permission is asked. */
    fun showRationalDialog(show: Boolean): PermissionB {
        showDialog = show
        return this
    }

    /** Reports a denial at once instead of offering the settings page when "never ask" was chosen. */
    fun hideNeverAskDialog(hide: Boolean): PermissionB {
        hideNeverAskDialog = hide
        return this
    }

    /** Shows the permission's hint at the top while the system dialog is up. */
    fun showTopHint(show: Boolean): PermissionB {
        showTopHint = show
        return this
    }

    fun request(vararg permissions: String) {
        var next: PermissionRequest2? = null
        for (permission in permissions.reversed()) {
            next = RequestFactory.createRequest(activity, permission, showDialog, hideNeverAskDialog,
                showTopHint, next, callbackList)
        }
        next?.appendToChain(mutableListOf())
    }

    companion object {
        private var dialogMessages: Map<String, String>? = null
        private var neverAskTips: Map<String, String>? = null
        private var hintTips: Map<String, Pair<String, String>?>? = null
        private var logger: EventLogger2? = null
        private var debugMode = false

        @JvmStatic
        fun setUsageTips(tips: Map<String, String>) {
            dialogMessages = tips
        }

        @JvmStatic
        fun getDialogMessages(): Map<String, String>? = dialogMessages

        @JvmStatic
        fun setNeverAskTips(tips: Map<String, String>) {
            neverAskTips = tips
        }

        @JvmStatic
        fun getVendorPermissionMap(): Map<String, String>? = neverAskTips

        @JvmStatic
        fun setHintTips(tips: Map<String, Pair<String, String>?>) {
            hintTips = tips
        }

        @JvmStatic
        fun getRequestTipTexts(): Map<String, Pair<String, String>?>? = hintTips

        @JvmStatic
        fun setEventLogger(eventLogger: EventLogger2) {
            logger = eventLogger
        }

        @JvmStatic
        fun getLogger(): EventLogger2? = logger

        @JvmStatic
        fun setDebugMode(debug: Boolean) {
            debugMode = debug
        }
    }
}
