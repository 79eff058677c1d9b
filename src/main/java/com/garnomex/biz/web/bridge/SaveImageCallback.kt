/*
 * Handles the storage-permission result for a save request. A denial reports an error at once.
 * Otherwise up to two traced tasks run: one downloads the url behind a progress dialog and then
 * hands the file to MediaBridge for renaming and scanning, and the other decodes the base64 text
 * and inserts it into MediaStore. The two checks are independent, so when both inputs are set both
 * saves run and the bridge context may get two callbacks.
 */
package com.garnomex.biz.web.bridge

import android.content.Context
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64
import com.calvito.bcywebview.utils.storage.StoragePaths
import com.garnomex.biz.web.R
import com.garnomex.commonbiz.dialog.DownloadProgressDialog
import com.garnomex.imageloader.NoOpImageDownloadListener
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import java.io.File

internal class SaveImageCallback(private val context: IBridgeContext, private val url: String?, private val imageBase64: String?, private val mediaBridge: MediaBridge) : RequestCallback {

    override fun onResult(allGranted: Boolean, grantList: List<String>, denyList: List<Deny>) {
        if (!allGranted) {
            // Neither save is attempted after a denial.
            context.callback(BridgeResult.createErrorResult("保存失败, 没有权限", null))
            return
        }
        if (!StringUtils.isEmpty(url)) {
            TracedTask.create(TracedTask.Task { downloadImageWithProgress(context, url, mediaBridge) })
                    .setExceptionListener { e -> reportDownloadError(context, e) }
                    .execute()
        }
        // This is not an else branch, so it also runs after a url download has been started.
        if (!StringUtils.isEmpty(imageBase64)) {
            TracedTask.create(TracedTask.Task { saveBase64Image(imageBase64, context) })
                    .setExceptionListener { e -> reportBase64Error(context, e) }
                    .execute()
        }
    }

    companion object {

        private fun downloadImageWithProgress(context: IBridgeContext, url: String?, mediaBridge: MediaBridge) {
            // A null activity passes through the nullable cast and reaches the dialog constructor
            // as null.
            val progressDialog = DownloadProgressDialog(context.activity as Context?, R.style.Dialog)
            DialogUtils.safeShow(progressDialog)
            progressDialog.setProgressPercent(0)
            // The image is downloaded to StoragePaths.getImageFile(url); onSuccess passes the
            // resulting file on for renaming, and the dialog stays open until that step ends.
            XImageLoader.getInstance().downloadImage(url, StoragePaths.getImageFile(url), object : NoOpImageDownloadListener() {

                override fun onSuccess(file: File?) {
                    MediaBridge.invokeRenameAndNotify(mediaBridge, context, url, file, progressDialog)
                }

                override fun onProgress(progress: Float) {
                    // Scaled by 99, so 0.5 shows 49 and 1.0 shows 99. The bar reaches completion
                    // only when the dialog is dismissed after renaming.
                    progressDialog.setProgressPercent((progress * 99).toInt())
                }

                override fun onFailed(url: String, failedReason: Throwable) {
                    // The dialog is dismissed only if it is still showing.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    context.callback(BridgeResult.createErrorResult(failedReason.message, null))
                }
            })
        }

        private fun reportDownloadError(context: IBridgeContext, e: Throwable) {
            context.callback(BridgeResult.createErrorResult(e.message, null))
        }

        private fun saveBase64Image(imageBase64: String?, context: IBridgeContext) {
            // Malformed base64 makes decode throw IllegalArgumentException, which leaves this task
            // before any callback is sent.
            val bitmaparray = Base64.decode(imageBase64, Base64.DEFAULT)
            // Returns null when the bytes are not a decodable image.
            val bitmap = BitmapFactory.decodeByteArray(bitmaparray, 0, bitmaparray.size)
            // Uses an empty title and description; the result is the new content URI as a string,
            // or null when the insert fails.
            val imgUrl = MediaStore.Images.Media.insertImage(App.context().contentResolver, bitmap, "", "")
            if (StringUtils.isEmpty(imgUrl)) {
                context.callback(BridgeResult.createErrorResult("保存失败", null))
            } else {
                context.callback(BridgeResult.createSuccessResult(null, null))
            }
        }

        private fun reportBase64Error(context: IBridgeContext, e: Throwable) {
            context.callback(BridgeResult.createErrorResult(e.message, null))
        }
    }
}
