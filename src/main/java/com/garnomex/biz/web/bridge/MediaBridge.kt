/*
 * Handles the web bridge call media.saveImage. It asks for write-storage permission on the calling
 * activity and passes the result to SaveImageCallback, together with the url, the base64 text and
 * this bridge. After a download, renameAndNotify renames the file on an io thread to add its
 * detected type as an extension. Back on the main thread it sends a media-scan broadcast,
 * dismisses the progress dialog and reports success. On any failure it dismisses the dialog and
 * reports an error instead. The companion holds one lazily built instance and the static steps of
 * that stream.
 */
package com.garnomex.biz.web.bridge

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.garnomex.lib.base.image.FileTypeUtil
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.permission.PermissionB
import com.bytedance.common.utility.Logger
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class MediaBridge private constructor() {
    /**
     * 保存图片
     *
     * @param url         保存的图片网络地址
     * @param imageBase64 保存的图片base64字符串
     */
    @BridgeMethod("media.saveImage")
    fun saveImage(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("url") url: String?, @BridgeParam("base64") imageBase64: String?) {
        // With no activity the method returns without calling back, so the web caller never gets a
        // result.
        val currentActivity = bridgeContext.activity ?: return

        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        PermissionB(currentActivity as FragmentActivity)
                .callback(SaveImageCallback(bridgeContext, url, imageBase64, this))
                .showTopHint(true)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 文件路径+‘.’拼上文件类型后缀，修改名称
     *
     * @param url 网络图片地址
     */
    private fun renameAndNotify(context: IBridgeContext, url: String?, file: File?, dialog: Dialog) {

        // The emitter sends either one renamed file or one error and never calls onComplete, so
        // exactly one of the two subscriber lambdas runs.
        Observable.create<File> { emitter -> renameFileWithType(file, url, emitter) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ renamedFile -> notifyMediaScanned(context, dialog, renamedFile) }
                ) { e ->
                    dialog.safeDismiss()
                    // The dialog is dismissed before the error is reported, in the same order as
                    // the success path.
                    reportRenameError(context, e)
                }
    }

    companion object {

        /**
         * Stays null until default is first read and is never reset after that.
         */
        private var instance: MediaBridge? = null

        // lazily created shared instance, double-checked under the class lock
        @JvmStatic
        val default: MediaBridge?
            get() {
                if (instance == null) {
                    synchronized(MediaBridge::class.java) {
                        if (instance == null) {
                            instance = MediaBridge()
                        }
                    }
                }
                // After the checks above this is non-null, even though the property is typed as
                // nullable.
                return instance
            }

        /**
         * Appends the type from FileTypeUtil as an extension, e.g. "/x/img" with type "png"
         * becomes "/x/img.png". The renameTo result is logged, and newFile is emitted only when the
         * rename succeeds; otherwise the stream fails.
         */
        private fun renameFileWithType(file: File?, url: String?, emitter: ObservableEmitter<File>) {
            if (file != null && url != null) {
                // The detected type becomes the new extension; the file is not moved to another
                // directory.
                val newName = FileTypeUtil().getFileByFile(file)
                val newFile = File(file.absolutePath + "." + newName)
                val b = file.renameTo(newFile)
                Logger.i("MediaBridgeModule", "changeFileName " + file.absolutePath + " renameTo " + newFile.absolutePath + " " + b)
                if (b) {
                    emitter.onNext(newFile)
                } else {
                    emitter.onError(Throwable("rename failed"))
                }
            } else {
                // A null url fails here too, even though only the file is used for renaming.
                emitter.onError(Throwable("null file"))
            }

        }

        private fun notifyMediaScanned(context: IBridgeContext, dialog: Dialog, renamedFile: File) {
            // This is the media scanner's scan-file action, so galleries index the renamed file.
            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            val data = Uri.fromFile(renamedFile)
            intent.data = data
            Logger.i("MediaBridgeModule", "changeFileName sendBroadcast SCAN_FILE " + data)
            val activity = context.activity
            // If the activity has gone, the broadcast is skipped but success is still reported
            // below.
            activity?.sendBroadcast(intent)
            dialog.safeDismiss()
            context.callback(BridgeResult.createSuccessResult(null, null))
        }

        private fun reportRenameError(context: IBridgeContext, e: Throwable) {
            Logger.e("MediaBridgeModule", "changeFileName", e)
            context.callback(BridgeResult.createErrorResult(e.message, null))
        }

        /**
         * Lets SaveImageCallback reach the private renameAndNotify of a given bridge instance.
         */
        fun invokeRenameAndNotify(mediaBridge: MediaBridge, context: IBridgeContext, url: String?, file: File?, dialog: Dialog) {
            mediaBridge.renameAndNotify(context, url, file, dialog)
        }
    }

}
