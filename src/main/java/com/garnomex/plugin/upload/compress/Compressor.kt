/*
 * Shrinks an image to fit within a maximum width and height, then writes it out again. The setters
 * return the compressor so calls can be chained, and the defaults are 612×816, JPEG and quality
 * 80. compressToFile first reads only the image size, decodes at a power-of-two sample size,
 * scales the result exactly to fit, writes it in the set format and recycles the bitmap.
 */
package com.garnomex.plugin.upload.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Scales an image file down to fit a maximum size and writes it again, in the given format and
 * quality, into the destination directory under the source file's name.
 */
class Compressor {
    private var maxWidth = 612
    private var maxHeight = 816
    private var compressFormat = Bitmap.CompressFormat.JPEG
    private var quality = 80
    private var destinationDirectoryPath: String? = null

    fun setMaxWidth(maxWidth: Int): Compressor {
        this.maxWidth = maxWidth
        return this
    }

    fun setMaxHeight(maxHeight: Int): Compressor {
        this.maxHeight = maxHeight
        return this
    }

    fun setCompressFormat(compressFormat: Bitmap.CompressFormat): Compressor {
        this.compressFormat = compressFormat
        return this
    }

    fun setQuality(quality: Int): Compressor {
        this.quality = quality
        return this
    }

    fun setDestinationDirectoryPath(destinationDirectoryPath: String?): Compressor {
        this.destinationDirectoryPath = destinationDirectoryPath
        return this
    }

    /**
     * Throws when the file can't be decoded or the result can't be written.
     */
    fun compressToFile(imageFile: File): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imageFile.absolutePath, bounds)
        // A bounds-only decode fills in the size without loading pixels; a size that is not
        // positive means the file could not be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw IllegalArgumentException("not an image: " + imageFile.absolutePath)
        }
        var sampleSize = 1
        // The sample size doubles only while both halved sides stay at or above the maximum. For
        // example, a 4000×3000 image with the 612×816 limit gets 2, because 4000/4 is 1000 but
        // 3000/4 is 750, which is below 816; it decodes at about 2000×1500.
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        var bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IllegalArgumentException("not an image: " + imageFile.absolutePath)
        // Continuing the example, the scale is min(1, 612/2000, 816/1500) = 0.306, giving 612×459;
        // an image already within both limits gets 1 and is written unscaled.
        val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale < 1f) {
            // maxOf(1, …) stops a very thin image from being given a side of zero.
            // createScaledBitmap may return the same bitmap, so the original is recycled only when
            // a new one was made.
            val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
        }
        // With no destination set, the output goes into the source's own directory under the same
        // name, so it replaces the source file.
        val dir = File(destinationDirectoryPath ?: imageFile.parent ?: ".")
        dir.mkdirs()
        val out = File(dir, imageFile.name)
        // use closes the stream even if compress throws; compress returns false when it fails to
        // write.
        val written = FileOutputStream(out).use { bitmap.compress(compressFormat, quality, it) }
        bitmap.recycle()
        if (!written) throw IOException("could not write " + out.absolutePath)
        return out
    }
}
