/*
 * Builds and drives one row of the permission settings screen for a single runtime permission.
 * createView inflates the row, fills its two fixed texts and makes the item its own click
 * listener. refreshStatus must run after createView, because it writes to a view field that
 * createView sets. A tap on a granted permission shows a confirm dialog, and the confirm action
 * logs an event and opens the system permission settings. A tap on a permission that is not
 * granted opens those settings directly.
 */
package com.garnomex.biz.user.setting.permission

import android.Manifest
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.permission.check.PermissionChecker

class PermissionItem(
    private val activity: Activity,
    private val permission: String,
    private val notice: String,
    private val hint: String
) : View.OnClickListener {

    private lateinit var tvPermissionNotice: TextView
    private lateinit var tvPermissionStatus: TextView
    private lateinit var tvPermissionHint: TextView
    private lateinit var view: View

    fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        view =
            inflater.inflate(R.layout.user_permission_setting_item_layout, parent, false)

        tvPermissionNotice = view.findViewById(R.id.tv_permission_notice)
        tvPermissionStatus = view.findViewById(R.id.tv_permission_status)
        tvPermissionHint = view.findViewById(R.id.tv_permission_usage_hint)

        tvPermissionNotice.text = notice
        tvPermissionHint.text = hint

        view.setOnClickListener(this)

        return view
    }

    /**
     * Rewrites the status label from a fresh check, so it follows changes made outside the app. It
     * shows the first label only for ALLOWED and the second for any other result.
     */
    fun refreshStatus() {
        tvPermissionStatus.text =
            if (PermissionChecker.checkPermission(activity, permission) == PermissionChecker.ALLOWED) {
                "已开启"
            } else {
                "去设置"
            }
    }

    override fun onClick(v: View?) {
        // Granted state is checked again at tap time rather than read from the label, so the
        // branch follows the current permission even if the label is stale.
        val showCloseTip =
            PermissionChecker.checkPermission(activity, permission) == PermissionChecker.ALLOWED
        if (showCloseTip) {
            v?.apply {
                ConfirmDialog.Builder(v.context)
                    .setTitleString(getPermissionHint(permission))
                    .setActionClickListener {
                        onCloseConfirmed()
                    }.create().safeShow()
            }
        } else {
            com.garnomex.lib.permission.request2.PermissionChecker.openPermissionSettings(activity, -1)
        }
    }

    private fun onCloseConfirmed() {
        EventLogger.log(Event.create("goto_close_permission_pm").addParams("type", permission))
        com.garnomex.lib.permission.request2.PermissionChecker.openPermissionSettings(activity, -1)
    }

    private fun getPermissionHint(permission: String): String {
        return when (permission) {
            // Reads strings through the row's view context, so this only works once createView has
            // run.
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> view.context.getString(
                R.string.user_close_storage_permission_hint
            )
            Manifest.permission.READ_PHONE_STATE -> view.context.getString(R.string.user_close_phone_permission_hint)
            Manifest.permission.CAMERA -> view.context.getString(R.string.user_close_camera_permission_hint)
            else -> ""
        }
    }
}
