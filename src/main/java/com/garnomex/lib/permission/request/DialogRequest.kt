/*
 * Wraps a request with an explanation dialog that shows before the wrapped request joins the
 * chain's list. If a permission with the same description is already in the list, the dialog is
 * skipped. OK continues the chain. Cancel walks past wrapper requests to the underlying
 * ActivityRequest, launches or continues from it, and then reports the denial to the first
 * callback. The dialog cannot be cancelled, so one of its two buttons must be pressed for the
 * chain to move on.
 */
package com.garnomex.lib.permission.request

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.R
import com.garnomex.lib.permission.fragment.PermissionFragment
import com.garnomex.lib.permission.request2.PermissionChecker

internal class DialogRequest(originRequest: PermissionRequest2, callbackList: MutableList<RequestCallback>, val activity: FragmentActivity) : AbstractRequest() {
    override var nextRequest: PermissionRequest2 = originRequest
    override var callbackList: MutableList<RequestCallback> = callbackList

    override fun appendToChain(list: MutableList<ActivityRequest>) {
        // Compares by description, so permissions that share a description count as already asked
        // and get no second dialog.
        if (containsPermission(list, nextRequest.permission)) {
            nextRequest.appendToChain(list)
            return
        }
        val title = activity.getString(R.string.permissions_dialog_title)
        val message = buildMessage()
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        nextRequest.appendToChain(list)
                    }
                }).setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        // Skips every AbstractRequest wrapper (dialog or settings) to reach the
                        // base request that would have been added to the list.
                        var future = nextRequest
                        while (future is AbstractRequest) { //链表尾部
                            future = future.nextRequest
                        }
                        if (future is ActivityRequest) {
                            val bLastRequest = future
                            // With no successor, the requests gathered so far are still launched.
                            // The cancelled request itself was never added to the list.
                            if (bLastRequest.nextRequest == null) {
                                PermissionFragment.launch(activity, list, callbackList)
                            } else {
                                bLastRequest.nextRequest?.appendToChain(list)
                            }
                            // Only the first callback hears about the cancel, with allGranted
                            // false and never-ask false, after the rest of the chain has started.
                            // callbackList must not be empty here, or this throws
                            // IndexOutOfBoundsException.
                            callbackList[0].onResult(false, emptyList(), listOf(Deny(nextRequest.permission, false)))
                        }
                    }
                }).setCancelable(false).show()
    }

    private fun containsPermission(list: MutableList<ActivityRequest>, permission: String): Boolean {
        // Maps each listed request's permission to its description, so membership is checked by
        // description and not by permission string.
        val exists: MutableList<String> = ArrayList(list.size)
        for (request in list) {
            exists.add(PermissionChecker.getPermissionDescriptions(activity, request.permission))
        }
        return exists.contains(PermissionChecker.getPermissionDescriptions(activity, permission))
    }

    private fun buildMessage(): String {
        var message: String? = null
        val map = PermissionB.getDialogMessages()
        if (map != null) {
            message = map[nextRequest.permission]
        }
        // A configured message for this permission wins. A null map, a missing key or empty text
        // falls back to the generic message filled with the permission's description.
        if (TextUtils.isEmpty(message)) { //默认提示文案
            message = activity.getString(R.string.permissions_dialog_info_message, PermissionChecker.getPermissionDescriptions(activity, nextRequest.permission))
        }
        return message ?: ""
    }
}
