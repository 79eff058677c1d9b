/*
 * Worker thread that compresses one image file to JPEG at quality 50, within the given maximum
 * width and height. The output goes to an upload_image_cache folder under the external cache
 * directory. If a first attempt throws, a second attempt is made. All callbacks are posted to the
 * main looper: onFinish with the new path on success, onFail if the second attempt also throws,
 * then onSuccess in every run that has a struct. compressFilePath on the struct is set only when
 * an attempt works.
 */
package com.garnomex.plugin.upload.compress

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.garnomex.lib.base.App
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import java.io.File

class CompressThread(
    callback: ICompress,
    struct: UploadFileStruct,
    maxW: Int,
    maxH: Int
) : Thread() {

    private var fileStruct: UploadFileStruct? = null
    private var callBack: ICompress? = null
    private var sHandler: Handler? = null
    /**
     * 压缩的最大宽
     */
    private var maxWidth = 15000
    /**
     * 压缩的最大高
     */
    private var maxHeight = 15000


    init {
        this.fileStruct = struct
        // Main-looper handler, so every callback runs on the UI thread rather than on this worker.
        this.sHandler = Handler(Looper.getMainLooper())
        this.callBack = callback
        maxWidth = maxW
        maxHeight = maxH
    }


    override fun run() {

        if (fileStruct == null) {
            return
        }

        val compressor =
            Compressor().setQuality(50).setDestinationDirectoryPath(App.context().externalCacheDir?.path + "/upload_image_cache")
                .setCompressFormat(Bitmap.CompressFormat.JPEG)

        compressor.setMaxWidth(maxWidth).setMaxHeight(maxHeight)

        try {
            val file = compressor.compressToFile(File(fileStruct!!.filePath))
            fileStruct!!.compressFilePath = file.absolutePath
            sHandler?.post {
                // tryCount 1 marks the first attempt; the duration passed is the fixed value 1,
                // not a measured time.
                callBack?.onFinish(1, 1, fileStruct!!)
            }
        } catch (e: Throwable) {
            // The second attempt uses the same width, height and quality as the first.
            compressor.setMaxWidth(maxWidth).setMaxHeight(maxHeight).setQuality(50)
            try {
                val file = compressor.compressToFile(File(fileStruct!!.filePath))
                fileStruct!!.compressFilePath = file.absolutePath
                sHandler?.post {
                    callBack?.onFinish(2, 1, fileStruct!!)
                }
            } catch (e1: Exception) {
                sHandler?.post {
                    callBack?.onFail(1, fileStruct!!)
                }
            }
        } finally {
            // Runs after the success path and after both failure paths, so a listener always gets
            // onSuccess last, following onFinish or onFail.
            sHandler?.post {
                fileStruct?.run {
                    callBack?.onSuccess(this)
                }
            }
        }
    }


}
