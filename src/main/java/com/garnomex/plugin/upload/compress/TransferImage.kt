/*
 * Worker thread that rewrites one image as a quality-100 JPEG with its EXIF rotation applied. The
 * file is saved under cacheDir/images, named from the MD5 of the source path. It decodes the file
 * and rotates it by 90, 180 or 270 degrees when the orientation tag says so. It then writes the
 * file and marks the struct as compressed with the new path. Callbacks go to the main looper, and
 * onSuccess is posted at the end of every run that gets past the empty-path check.
 */
package com.garnomex.plugin.upload.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.garnomex.lib.base.App
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.bytedance.helios.statichook.a.b
import com.bytedance.helios.statichook.a.c
import com.bytedance.helios.statichook.a.d
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class TransferImage(
    callback: ICompress,
    struct: UploadFileStruct
) : Thread() {

    /**
     * 路径
     */
    private var destinationDirectoryPath: String? = null
    private var mCallBack: ICompress? = null
    private var fileStruct: UploadFileStruct? = null
    private var sHandler: Handler? = null

    init {
        this.fileStruct = struct
        this.sHandler = Handler(Looper.getMainLooper())
        this.mCallBack = callback
        // Uses the internal cacheDir, while CompressThread writes under externalCacheDir.
        destinationDirectoryPath =
            App.context().cacheDir.path + File.separator + "images"
    }

    override fun run() {
        // An empty path ends the run before any callback is posted.
        if (fileStruct == null || TextUtils.isEmpty(fileStruct!!.filePath)) {
            return
        }
        // decodeFile returns null when the file is missing or cannot be decoded.
        var bitmap = BitmapFactory.decodeFile(fileStruct!!.filePath)
        // The same source path always maps to the same output file, so a second run overwrites the
        // earlier JPEG.
        val fileName = getFileName(fileStruct!!.filePath)
        val file = File(fileName)
        val parentFile = file.parentFile
        // Creates cacheDir/images on first use so FileOutputStream can open the target file.
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // onFail is posted to the main thread, but execution continues, so onSuccess is still
        // posted in the finally block.
        if (bitmap == null && mCallBack != null) {
            val failStruct = fileStruct!!
            sHandler?.post {
                mCallBack?.onFail(-1, failStruct)
            }
        }
        try {
            try {
                val exif = ExifInterface(fileStruct!!.filePath)
                // Falls back to ORIENTATION_UNDEFINED when the tag is absent, which leaves the
                // matrix as the identity.
                val orientation = getExifAttributeInt(exif,
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)
                val matrix = Matrix()
                // Other orientation values, such as normal or flipped, fall through with no
                // rotation.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                // For a 90 degree turn, a 4000x3000 image becomes 3000x4000. If decoding gave
                // null, this line throws, so nothing is written and the struct stays unmarked.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                val fos: OutputStream = FileOutputStream(fileName)
                val bos = BufferedOutputStream(fos)
                // use closes the stream on exit, including when compress returns false or throws.
                bos.use {
                    if (bitmap != null) {
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            bos.flush()
                            bos.close()
                            // Marked only when compress returns true, so a false result leaves
                            // compressFilePath unchanged.
                            fileStruct?.setCompress(true)
                            fileStruct?.compressFilePath = fileName
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are only logged, and the finally block still posts onSuccess.
                e.printStackTrace()
            }
        } finally {
            // Frees pixel memory before the callback. After a successful createBitmap, this is the
            // rotated bitmap.
            bitmap?.recycle()
            sHandler?.post {
                    mCallBack?.onSuccess(fileStruct!!)
            }
        }
    }

    private fun getFileName(path: String): String {
        // The output name is the MD5Util result for the full source path plus .jpeg, placed in
        // destinationDirectoryPath.
        val fileName = MD5Util.getMD5(path) + ".jpeg"
        return destinationDirectoryPath + File.separator + fileName
    }

    // Reads the EXIF attribute through the static hook, which may supply the value instead
    private fun getExifAttributeInt(ei: ExifInterface, s: String, i: Int): Int {
        val hookResult: d = c()
            .a(100022, "android/media/ExifInterface", "getAttributeInt", ei, arrayOf<Any>(s, i),
                "int", b(false, "(Ljava/lang/String;I)I"))
        // When a() on the result is true, b() is cast to Int and returned. Otherwise
        // getAttributeInt runs with the same tag and default.
        if (hookResult.a()) {
            return hookResult.b() as Int
        }
        return ei.getAttributeInt(s, i)
    }
}
