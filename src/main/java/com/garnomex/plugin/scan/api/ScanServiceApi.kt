/*
 * Declares the scan plugin contract. It has two launch methods that take a request code, one
 * started from an activity and one from a fragment, and a QR image builder whose result may be
 * null.
 */
package com.garnomex.plugin.scan.api

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.garnomex.lib.plugin.IPluginService
import com.garnomex.lib.plugin.PluginAnnotation

/**
 * The annotation marks the service as a singleton and names DefaultScanService as its
 * serviceClass.
 */
@PluginAnnotation(
    pluginId = "com.garnomex.plugin.scan.ScanService",
    pluginName = "com.garnomex.plugin.scan",
    version = "owner@plugin.example",
    singleton = true,
    serviceClass = (DefaultScanService::class)
)
interface ScanServiceApi : IPluginService {

    fun startScanForResult(activity: Activity, requestCode: Int)

    fun startScanForResult(fragment: Fragment, requestCode: Int)

    /**
     * 生成二维码
     */
    fun createQRImage(url: String?, width: Int, height: Int, logoBitmap: Bitmap?): Bitmap?

}
