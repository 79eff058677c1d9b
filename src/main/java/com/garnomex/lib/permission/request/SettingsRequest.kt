/*
 * Wraps a request with a tip dialog that stays open while permissions are requested. The title and
 * message come from PermissionB's tip texts for the wrapped permission, and each is empty when
 * none is configured. A DismissCallback added to the shared callback list closes the dialog when
 * onResult is called. The chain then continues into the wrapped request.
 */
package com.garnomex.lib.permission.request

import android.app.Activity
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.ui.LoadingDialog

internal class SettingsRequest(originRequest: PermissionRequest2, callbackList: MutableList<RequestCallback>, val activity: Activity) : AbstractRequest() {
    override var nextRequest: PermissionRequest2 = originRequest
    override var callbackList: MutableList<RequestCallback> = callbackList

    override fun appendToChain(list: MutableList<ActivityRequest>) {
        val manualAskDialog = LoadingDialog(activity)
        val title = getPermissionTitle(nextRequest.permission)
        manualAskDialog.setTitle(title ?: "")
        val message = getPermissionMessage(nextRequest.permission)
        manualAskDialog.setMessage(message ?: "")
        val callback = DismissCallback(manualAskDialog)
        manualAskDialog.show()
        // Registered before the wrapped request runs, so the list already holds it when the
        // chain's tail launches the fragment with callbackList.
        callbackList.add(callback)
        nextRequest.appendToChain(list)
    }

    private fun getPermissionTitle(permission: String) = PermissionB.getRequestTipTexts()?.get(permission)?.first

    private fun getPermissionMessage(permission: String) = PermissionB.getRequestTipTexts()?.get(permission)?.second

    internal class DismissCallback(private val loadingDialog: LoadingDialog) : RequestCallback {
        override fun onResult(allGranted: Boolean, grantList: List<String>, denyList: List<Deny>) {
            // A dismiss that fails with IllegalArgumentException is swallowed, so delivering the
            // result is not interrupted.
            try {
                loadingDialog.dismiss()
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }
}
