/*
 * Fallback scan service that does no scanning. Both launch methods only show a long toast saying
 * the feature is unavailable, and QR generation always returns null.
 */
package com.garnomex.plugin.scan.api

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import androidx.fragment.app.Fragment

class DefaultScanService : ScanServiceApi {
    override fun startScanForResult(activity: Activity, requestCode: Int) {
        Toast.makeText(activity, "暂无扫一扫功能", Toast.LENGTH_LONG).show()
    }

    override fun startScanForResult(fragment: Fragment, requestCode: Int) {
        // The toast needs a context, so nothing is shown when the fragment has no activity.
        if (fragment.activity != null) {
            Toast.makeText(fragment.activity, "暂无扫一扫功能", Toast.LENGTH_LONG).show()
        }
    }

    override fun createQRImage(url: String?, width: Int, height: Int, logoBitmap: Bitmap?): Bitmap? {
        return null
    }

    /**
     * Returns true, while the upload module's UploadService returns false for the same check.
     */
    override fun isDefault(): Boolean {
        return true
    }
}
