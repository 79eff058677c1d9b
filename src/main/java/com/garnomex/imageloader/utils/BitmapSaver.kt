/*
 * Writes bitmaps to disk as JPEG files and compares URLs by the cache key BcyCacheKeyFactory would
 * derive.
 */
package com.garnomex.imageloader.utils

import android.graphics.Bitmap
import android.net.Uri
import com.garnomex.imageloader.fresco.BcyCacheKeyFactory
import java.io.File
import java.io.FileOutputStream

/**
 * 保存bitmap文件的工具类
 */
class BitmapSaver {
    companion object {

        @JvmStatic
        fun saveBitmap(bitmap: Bitmap, dir: String, name: String): Boolean {
            val file = File(dir)
            if (!file.exists()) {
                file.mkdirs()
            }
            // An existing file with this name is overwritten, because the stream opens without
            // append.
            val bitmapFile = File("$file/$name")
            if (!bitmapFile.exists()) {
                try {
                    bitmapFile.createNewFile()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    return false
                }
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(bitmapFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    fos!!.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return false
        }

        /**
         * 两个 url 的缓存 key 是否相同
         */
        fun isSameCacheKey(firstKey: String?, secondKey: String?): Boolean {
            // A null on either side returns false, even when both are null.
            if (firstKey == null || secondKey == null) {
                return false
            }
            val firstUri = Uri.parse(firstKey)
            val secondUri = Uri.parse(secondKey)
            return BcyCacheKeyFactory.getCacheKey(firstUri, null) == BcyCacheKeyFactory.getCacheKey(secondUri, null)
        }
    }
}
