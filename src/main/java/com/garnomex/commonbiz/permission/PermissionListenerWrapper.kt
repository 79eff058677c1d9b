/*
 * Adapts the permission library's request callbacks to two lambdas: grants go to onGrant, and
 * denials either record a never-ask flag per permission or reach onDenied with false.
 */
package com.garnomex.commonbiz.permission

import com.garnomex.lib.permission.interfaces.IPermissionRequestListener

class PermissionListenerWrapper(
        private val onGrant: () -> Unit,
        private val onDenied: (Boolean) -> Unit
) : IPermissionRequestListener {

    override fun onPermissionsGrant(vararg permissions: String) {
        // Which permissions were granted is ignored.
        onGrant()
    }

    override fun onPermissionDenied(isNeverAsk: Boolean, vararg permissions: String) {
        permissions.forEach {
            if (isNeverAsk) {
                // 记录为不再询问，下一次不提示
                BcyPermissionKV.setNeverAsk(it, isNeverAsk)
            }
        }
        if (!isNeverAsk) {
            // 仅在非不再询问时回调拒绝
            onDenied(false)
        }
    }
}
