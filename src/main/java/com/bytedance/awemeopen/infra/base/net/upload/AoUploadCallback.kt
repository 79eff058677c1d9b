package com.bytedance.awemeopen.infra.base.net.upload

import com.bytedance.awemeopen.infra.base.net.AoNetResponse

/**
 * Receives onStart, progress while the body is written, then at most one of onFinish or onCancel for each upload id.
 */
interface AoUploadCallback {
    fun onStart(id: Int)
    fun onProgress(id: Int, uploaded: Long, total: Long)
    fun onFinish(id: Int, request: AoUploadRequest, response: AoNetResponse)
    fun onCancel(id: Int, request: AoUploadRequest)
}
