/*
 * Runs a permission request for a host activity through a headless fragment: launch attaches or
 * reuses it, startRequest asks the system, and onRequestPermissionsResult sorts each permission
 * into granted or denied. When a denied permission is flagged and alwaysShowDialog is false, the
 * round's lists are saved in fields and a dialog offers a jump to system settings. The settings
 * path tries several intents in turn, and onActivityResult re-checks the saved denied permissions.
 * Results leave through dispatchResult, which notifies the supplied callbacks and then
 * CallbackRegistry.
 */
package com.garnomex.lib.permission.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.R
import com.garnomex.lib.permission.check.PermissionChecker as PermissionCheckHelper
import com.garnomex.lib.permission.request.ActivityRequest
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import com.garnomex.lib.permission.request2.CallbackRegistry
import com.garnomex.lib.permission.request2.PermissionChecker

import org.json.JSONObject

/**
 * 无 UI 的请求 Fragment，挂载后托管一次完整的权限申请流程：
 * 1. [startRequest] 触发系统授权；
 * 2. 有权限被拒绝时，按 [PermissionChecker.shouldShowRationale] 的结果决定是否弹出说明对话框；
 * 3. 用户确认后跳转对应的系统设置页；
 * 4. 根据系统设置返回结果统一回调。
 */
class PermissionFragment : Fragment() {

    private var permissionRequests: List<ActivityRequest>? = null
    /**
     * Invoked in order by dispatchResult; when null, no callback runs but CallbackRegistry is
     * still told about granted permissions.
     */
    private var requestCallbacks: List<RequestCallback>? = null
    /**
     * Set by launch just before startRequest and kept on the reused fragment until the next launch
     * overwrites it.
     */
    private var alwaysShowDialog = false
    /** 已授予的权限名列表，设置页返回后会追加新授予的权限 */
    private var grantedPermissions = mutableListOf<String>()
    /** 被拒绝的权限列表，设置页返回后会移除已授予的权限 */
    private var deniedPermissions = mutableListOf<Deny>()

    /**
     * 发起权限请求，只请求权限名非空的项。
     */
    fun startRequest(permissionList: List<ActivityRequest>, requestCallbacks: List<RequestCallback>?) {
        this.requestCallbacks = requestCallbacks
        permissionRequests = permissionList
        // Blank names are dropped, so a list of only blank entries sends no system request and no
        // result is ever dispatched for this call.
        val permissionArray = permissionList.map { it.permission }
            .filter { !TextUtils.isEmpty(it) }
            .toTypedArray()
        if (permissionArray.isNotEmpty()) {
            // The answer comes back through onRequestPermissionsResult, and the fragment must
            // already be attached, which launch secures with executePendingTransactions.
            requestPermissions(permissionArray, REQUEST_CODE_PERMISSIONS)
        }
    }

    /**
     * 系统弹窗结果处理入口。
     * 需要弹说明对话框时先保存本轮的授予与拒绝集合，否则直接回调结果。
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissionArray: Array<out String>, grantResults: IntArray) {
        // With no host activity the method returns before any dispatch, so callers get no result
        // for this round.
        val context = activity ?: return

        // 本轮请求中已授予的权限名列表
        val grantedList = mutableListOf<String>()
        // 本轮请求中被拒绝的权限
        val deniedList = mutableListOf<Deny>()
        // 需要在说明对话框中展示的权限
        val shouldShowRationaleList = mutableListOf<String>()
        var shouldShowRationale = false
        permissionArray.forEach { permission ->
            // 返回 1 表示已授予
            if (PermissionCheckHelper.checkPermission(context, permission) == PermissionCheckHelper.ALLOWED) {
                grantedList.add(permission)
            } else {
                // A denied permission is flagged for the dialog when
                // PermissionChecker.shouldShowRationale returns false for this permission.
                val rationale =
                    !PermissionChecker.shouldShowRationale(
                        requireActivity(), permission
                    )
                // Example: CAMERA granted and LOCATION denied with shouldShowRationale false give
                // grantedList [CAMERA] and deniedList [Deny(LOCATION, true)], which raises the
                // dialog flag.
                deniedList.add(Deny(permission, rationale))
                if (rationale) {
                    shouldShowRationale = true
                    shouldShowRationaleList.add(permission)
                }
            }
        }
        // The flag is true when any denied permission is flagged for the dialog. If it is false, or
        // alwaysShowDialog is set, results go out at once and no dialog opens. With nothing denied
        // it stays false.
        if (!shouldShowRationale || alwaysShowDialog) {
            dispatchResult(grantedList, deniedList)
            return
        }

        // 保存本轮结果，供对话框取消或设置页返回后回调使用
        grantedPermissions = grantedList
        deniedPermissions = deniedList
        // Only the flagged permissions go to the dialog, while deniedPermissions keeps every
        // denied one.
        showRationaleDialog(shouldShowRationaleList)
    }

    /**
     * 设置页返回后重新检查被拒绝的权限，已授予的移到授予列表，然后统一回调。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val context = activity ?: return
        // REQUEST_CODE_SETTINGS 对应设置页返回
        if (requestCode == REQUEST_CODE_SETTINGS) {
            // 使用迭代器移除被授权的权限
            val iterator = deniedPermissions.iterator()
            // Continuing the example: if LOCATION is now granted it moves over, giving granted
            // [CAMERA, LOCATION] and an empty denied list, so the result is true; removing through
            // the iterator avoids a ConcurrentModificationException.
            while (iterator.hasNext()) {
                val deny = iterator.next()
                if (PermissionCheckHelper.checkPermission(context, deny.permission) == PermissionCheckHelper.ALLOWED) {
                    iterator.remove()
                    grantedPermissions.add(deny.permission)
                }
            }

            // resultCode and data are not read; the outcome rests only on re-checking each
            // permission.
            dispatchResult(grantedPermissions, deniedPermissions)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 回调结果：denied 为空即视为全部授予，并把已授予的权限通知给 [CallbackRegistry]。
     */
    private fun dispatchResult(granted: List<String>, denied: List<Deny>) {
        // True only when nothing remains denied, even if granted is empty too.
        val result = denied.isEmpty()

        requestCallbacks?.forEach { callback ->
            callback.onResult(result, granted, denied)
        }
        // Runs after all callbacks and whatever the result, with the granted names only.
        CallbackRegistry.getInstance().dispatchGranted(granted.toTypedArray())
    }

    /**
     * 弹出说明对话框。
     * 用户点击"去设置"后跳转对应设置页，返回时再重新检查授权。
     * 用户点"取消"则走 [dispatchResult]，直接把保存的结果回传给调用方。
     */
    private fun showRationaleDialog(permissions: List<String>) {
        val context = activity ?: return
        // Not cancelable, so the dialog closes only through one of its two buttons.
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.permissions_dialog_title))
            .setMessage(buildRationaleMessage(permissions))
            .setPositiveButton(R.string.setting) { _, _ ->
                routeSettingsRequest(permissions)
                // One popups_click event per permission, with type built as the permission name
                // plus "_request"; when the logger is null nothing is logged.
                permissions.forEach {
                    val params = JSONObject()
                    params.put("type", "${it}_request")
                    params.put("action", "enter_settings")
                    PermissionB.getLogger()?.log(context, "popups_click", params)
                }
            }.setNegativeButton(R.string.cancel) { _, _ ->
                dispatchResult(grantedPermissions, deniedPermissions)
                permissions.forEach {
                    val params = JSONObject()
                    params.put("type", "${it}_request")
                    params.put("action", "close")
                    PermissionB.getLogger()?.log(context, "popups_click", params)
                }
            }.setCancelable(false).show()
        // The popups event is logged once per permission right after show, with no action field.
        permissions.forEach {
            val params = JSONObject()
            params.put("type", "${it}_request")
            PermissionB.getLogger()?.log(context, "popups", params)
        }
    }

    /**
     * 根据权限类型跳转对应的系统设置页。只有 WRITE_SETTINGS 一项时走
     * [openWriteSettings]，其他情况走 [openSecondarySettings]。
     */
    private fun routeSettingsRequest(permissions: List<String>) {
        // Example: [WRITE_SETTINGS] goes to openWriteSettings, while [WRITE_SETTINGS, CAMERA] or
        // any other list goes to openSecondarySettings.
        if ((permissions.size == 1) && (permissions[0] == Manifest.permission.WRITE_SETTINGS)) {
            openWriteSettings()
        } else {
            openSecondarySettings()
        }
    }

    /**
     * 跳转到写系统设置页面，不可用时直接回调结果
     */
    private fun openWriteSettings() {
        try {
            // The screen opens only when isWriteSettingsGranted returns true; otherwise the saved
            // lists go straight to dispatchResult with no new check.
            if (PermissionChecker.isWriteSettingsGranted(requireActivity())) {
                startActivityForResult(PermissionChecker.createWriteSettingsIntent(requireActivity()), REQUEST_CODE_SETTINGS)
            } else {
                dispatchResult(grantedPermissions, deniedPermissions)
            }
        } catch (e: Exception) {
            // An exception here is printed, then the saved results are dispatched.
            e.printStackTrace()
            dispatchResult(grantedPermissions, deniedPermissions)
        }
    }

    /**
     * 跳转到设置页，不可用或出错时交给 [openTertiarySettings]。
     */
    private fun openSecondarySettings() {
        // Fallback chain: this intent, then openTertiarySettings, then openAppDetailsSettings,
        // then a direct dispatch; a false check or any Exception moves one step down.
        try {
            if (PermissionChecker.isOverlayGranted(requireActivity())) {
                startActivityForResult(PermissionChecker.createVendorSettingsIntent(requireActivity()), REQUEST_CODE_SETTINGS)
            } else {
                openTertiarySettings()
            }
        } catch (e: Exception) {
            openTertiarySettings()
        }
    }

    /** 跳转到应用详情页，不可用或出错时交给 [openAppDetailsSettings] */
    private fun openTertiarySettings() {
        try {
            if (PermissionChecker.isAppDetailsGranted(requireActivity())) {
                startActivityForResult(PermissionChecker.createAppDetailsIntent(requireActivity()), REQUEST_CODE_SETTINGS)
            } else {
                openAppDetailsSettings()
            }
        } catch (e: Exception) {
            openAppDetailsSettings()
        }
    }

    /**
     * 最后的设置页入口，跳转失败时直接回调结果。
     */
    private fun openAppDetailsSettings() {
        // Catches Throwable, wider than the earlier steps, so any launch failure still ends in a
        // dispatch of the saved lists.
        try {
            startActivityForResult(PermissionChecker.createAppSettingsIntent(requireActivity()), REQUEST_CODE_SETTINGS)
        } catch (e: Throwable) {
            dispatchResult(grantedPermissions, deniedPermissions)
        }
    }

    private fun buildRationaleMessage(permissions: List<String>): String {
        // An empty string is only returned with no host activity.
        val context = activity ?: return ""
        val message =
            context.getString(R.string.permissions_dialog_never_ask_message, PermissionChecker.getPermissionDescriptions(requireActivity(), *permissions.toTypedArray()))
        val permission = permissions.getOrNull(0)
        if (permissions.size == 1 && permission != null) {
            if ((permission == Manifest.permission.READ_PHONE_STATE || permission == Manifest.permission.CAMERA ||
                        permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                // Example: a single CAMERA uses the text mapped for CAMERA by
                // getVendorPermissionMap, falling back to the generic message when the map or
                // entry is missing; two or more permissions always get the generic message.
                return PermissionB.getVendorPermissionMap()?.get(permission) ?: message
            }
        }
        return message
    }

    companion object {

        const val REQUEST_CODE_PERMISSIONS = 1
        /**
         * Matched in onActivityResult to recognise a return from any of the settings intents.
         */
        const val REQUEST_CODE_SETTINGS = 0x91D
        private const val FRAGMENT_TAG = "permission_fragment_tag"

        fun launch(activity: FragmentActivity, permissionList: List<ActivityRequest>, callbacks: List<RequestCallback>?, alwaysShowDialog: Boolean = false) {
            // 当前没有需要执行的权限请求
            if (permissionList.isEmpty()) {
                // An empty list returns before any fragment is added, so no callback runs.
                return
            }

            val manager = activity.supportFragmentManager
            // Reusing the tagged fragment means a later launch replaces the callbacks, requests
            // and alwaysShowDialog of the earlier round.
            var fragment = manager.findFragmentByTag(FRAGMENT_TAG) as? PermissionFragment
            if (null == fragment) {
                fragment = PermissionFragment()
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
                // Runs the add at once so the fragment is attached before startRequest calls
                // requestPermissions; commitAllowingStateLoss lets the add go through even after
                // the activity has saved its state.
                manager.executePendingTransactions()
            }
            fragment.alwaysShowDialog = alwaysShowDialog
            fragment.startRequest(permissionList, callbacks)
        }
    }
}
