package com.bytedance.helios.api.host

/**
 * Told how uploading the logs of a time span went.
 */
interface ILogUploadCallback {
    fun onUploadResult(success: Boolean, code: String, message: String)
}
