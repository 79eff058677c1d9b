/*
 * Passes image download progress and results from the image loader back to the gallery activity.
 * Progress updates the activity's progress dialog. Success hands the file to the activity to be
 * saved and closes the dialog. Failure closes the dialog and shows a toast.
 */
package com.garnomex.commonbiz.viewpic

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.dialog.DownloadProgressDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.NoOpImageDownloadListener
import com.garnomex.lib.base.utils.safeDismiss
import com.bytedance.common.utility.Logger
import java.io.File

class DownloadListener2(
    private val path: String?,
    private val activity: GalleryActivity
) : NoOpImageDownloadListener() {

    override fun onSuccess(file: File?) {
        super.onSuccess(file)
        Logger.i(GalleryActivity.logTag, "downloadImage onSuccess $path ${file?.absolutePath}")

        activity.saveDownloadedFile(path, file)
        activity.downloadDialog.safeDismiss()
    }

    override fun onProgress(progress: Float) {
        super.onProgress(progress)
        val dialog: DownloadProgressDialog? = activity.downloadDialog
        // Progress is scaled by 99 and truncated, so 0.5 shows as 49; the dialog may be null when
        // the save flow has not created it.
        dialog?.setProgressPercent((progress * 99).toInt())
    }

    override fun onFailed(url: String, failedReason: Throwable) {
        super.onFailed(url, failedReason)
        activity.downloadDialog.safeDismiss()
        // This matches the exact message text of an out-of-space write error; any other wording,
        // including a null message, gets the generic failure toast.
        if (failedReason.message == "write failed: ENOSPC (No space left on device)") {
            MyToast.show(activity.getString(R.string.no_enough_space))
        } else {
            MyToast.show(activity.getString(R.string.fail_to_download))
        }
        Logger.w(GalleryActivity.logTag, "downloadImage onFailed $url", failedReason)
    }
}
