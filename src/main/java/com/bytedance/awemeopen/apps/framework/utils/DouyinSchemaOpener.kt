/*
 * Opens a URI through the target app when its package is installed; otherwise it opens an app
 * market page for that package.
 */
package com.bytedance.awemeopen.apps.framework.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.util.PackageUtils

object DouyinSchemaOpener {

    private const val douyinPackage = "com.ss.android.ugc.aweme"
    private const val logTag = "ToDouyinAbilityUtil"

    fun openSchema(context: Context, schema: String) {
        try {
            if (PackageUtils.isPackageInstalled(
                    douyinPackage, context
                )
            ) {
                // ACTION_VIEW lets the system choose the handler for the schema and throws when
                // none resolves, which ends in the catch.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(schema)))
            } else {
                PackageUtils.openMarket(douyinPackage, "", context)
            }
        } catch (e: Exception) {
            // Any failure in the package check, the market call or the launch shows a short toast
            // and is logged instead of propagating.
            Toast2.makeToast(context, R.string.aos_find_package_err, Toast.LENGTH_SHORT).show()
            AppLogger.logError(logTag, e)
        }
    }
}
