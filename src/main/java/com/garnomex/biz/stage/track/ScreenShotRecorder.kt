/*
 * Starts screenshot detection once storage access is available, either at once or after a
 * permission flow finishes. start() moves the permission check onto the IO thread. If read or
 * write storage is allowed, detection is subscribed immediately. Otherwise this object registers
 * with CallbackRegistry for both permissions and subscribes from onPermissionsFinished. Detection
 * runs on the IO scheduler, results reach ScreenShotObserver on the main thread, and
 * lastScreenshotPath lets that observer drop repeated paths.
 */
package com.garnomex.biz.stage.track

import android.Manifest
import com.garnomex.lib.base.App
import com.garnomex.lib.base.device.ScreenshotDetector
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.permission.check.PermissionChecker
import com.garnomex.lib.permission.request2.CallbackRegistry
import com.garnomex.lib.permission.request2.PermissionCallback
import com.bytedance.common.utility.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ScreenShotRecorder : PermissionCallback {
    const val TAG = "ScreenShotRecorder"
    const val READ_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE
    const val WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * Path of the last screenshot that produced an event; it is null until the first one, so any
     * first path passes the observer's check.
     */
    private var lastScreenshotPath: String? = null

    @JvmStatic
    fun setLastScreenshotPath(path: String?) {
        lastScreenshotPath = path
    }

    @JvmStatic
    fun getLastScreenshotPath(): String? {
        return lastScreenshotPath
    }

    /**
     * 开始监听截屏, 有权限的话立即监听,否则等待授权后再监听
     */
    fun start() {
        val recorder = ScreenShotRecorder
        BcyHandlers.runOnIoThread {
            checkPermissionsAndStart(recorder)
        }
    }

    private fun checkPermissionsAndStart(recorder: ScreenShotRecorder) {
        // Either permission is enough; detection waits only when both are missing.
        if (PermissionChecker.checkPermission(App.context(), READ_STORAGE_PERMISSION) == PermissionChecker.ALLOWED ||
                PermissionChecker.checkPermission(App.context(), WRITE_STORAGE_PERMISSION) == PermissionChecker.ALLOWED) {
            Logger.i(TAG, "has permission, start")
            subscribeScreenshots()
            return
        }
        Logger.i(TAG, "no permission, wait for permission")
        // Registering for both permissions means a result for either one reaches
        // onPermissionsFinished.
        CallbackRegistry.getInstance().register(recorder, READ_STORAGE_PERMISSION)
        CallbackRegistry.getInstance().register(recorder, WRITE_STORAGE_PERMISSION)
    }

    override fun onPermissionResult(grant: Boolean, vararg permissions: String) {
    }

    override fun onPermissionsFinished(vararg permissions: String) {
        if (permissions.contains(READ_STORAGE_PERMISSION) || permissions.contains(WRITE_STORAGE_PERMISSION)) {
            Logger.i(TAG, "on permissions grant, start")
            subscribeScreenshots()
            // Unregistering after subscribing keeps a later permission result from adding a second
            // subscription.
            CallbackRegistry.getInstance().unregister(this)
        }
    }

    private fun subscribeScreenshots() {
        ScreenshotDetector.observeScreenshots(App.context())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScreenShotObserver())
    }
}
