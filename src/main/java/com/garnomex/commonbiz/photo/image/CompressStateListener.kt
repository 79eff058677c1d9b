package com.garnomex.commonbiz.photo.image

/**
 * Told when a picked photo's compression starts and how it ends.
 */
interface CompressStateListener {
    fun onCompressStart()

    fun onCompressSuccess()

    fun onCompressFail()
}
