/*
 * Handles the result of uploading a profile background. On success it loads the local uri into
 * both the background and its blurred cover, closes the upload dialog and reports 1. On failure it
 * closes the dialog, passes the error to NetErrorHandler and reports the error status.
 */
package com.garnomex.biz.user.detail.view

import android.net.Uri
import com.garnomex.biz.user.UserMonitor
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserBackgroundCallback(private val uri: Uri, private val activity: UserDetailActivity) : BCYDataCallback<String>() {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The returned string is never read. The image shown comes from the uri held since
     * construction.
     */
    override fun onDataResult(results: String?) {
        displayBackground(results)
    }

    fun displayBackground(results: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(results), this, changeQuickRedirect, false, 13779).isSupported) {
            return
        }
        XImageLoader.getInstance().displayImage(uri.toString(), UserDetailActivity.getUserBg(activity))
        XImageLoader.getInstance().displayImage(uri.toString(), UserDetailActivity.getUserBgBlurCover(activity))
        UserDetailActivity.dismissUploadDialog(activity)
        // 1 marks success, while onDataError reports error.status instead.
        UserMonitor.reportUploadUserBgResult(1)
    }

    override fun onDataError(error: BCYNetError) {
        if (PatchProxy.proxy(arrayOf<Any>(error), this, changeQuickRedirect, false, 13778).isSupported) {
            return
        }
        UserDetailActivity.dismissUploadDialog(activity)
        NetErrorHandler.handleError(activity, error)
        UserMonitor.reportUploadUserBgResult(error.status)
    }
}
