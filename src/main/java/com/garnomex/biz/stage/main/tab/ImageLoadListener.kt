/*
 * Callback interface that receives a possibly null bitmap when loading finishes.
 */
package com.garnomex.biz.stage.main.tab

import android.graphics.Bitmap

interface ImageLoadListener {
    fun onLoadFinish(bitmap: Bitmap?)
}
