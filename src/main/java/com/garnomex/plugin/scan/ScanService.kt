package com.garnomex.plugin.scan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import androidx.fragment.app.Fragment
import com.garnomex.commonbiz.qrcode.ScanQrActivity
import com.garnomex.plugin.scan.api.ScanServiceApi
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * The scan plugin's service, which ScanServiceApi's plugin id names: a scan opens the app's scan
 * screen (ScanQrActivity) for a result; a QR image is the URL drawn black on white at the given
 * size, with the logo, if any, in its middle fifth.
 */
class ScanService : ScanServiceApi {
    override fun startScanForResult(activity: Activity, requestCode: Int) = ScanQrActivity.startForResult(activity, requestCode)

    override fun startScanForResult(fragment: Fragment, requestCode: Int) = ScanQrActivity.startForResult(fragment, requestCode)

    override fun createQRImage(url: String?, width: Int, height: Int, logoBitmap: Bitmap?): Bitmap? {
        if (url.isNullOrEmpty() || width <= 0 || height <= 0) {
            return null
        }
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.MARGIN to 1))
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logoBitmap != null) {
            val logo = Rect(width * 2 / 5, height * 2 / 5, width * 3 / 5, height * 3 / 5)
            Canvas(bitmap).drawBitmap(logoBitmap, null, logo, null)
        }
        return bitmap
    }

    override fun isDefault(): Boolean = false
}
