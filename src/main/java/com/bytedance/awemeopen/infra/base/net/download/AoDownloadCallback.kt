package com.bytedance.awemeopen.infra.base.net.download

/**
 * Receives onStart, progress while the file is written, then at most one of onFinish or onCancel for each download id.
 */
interface AoDownloadCallback {
    fun onStart(id: Int)
    fun onProgress(id: Int, downloaded: Long, total: Long)
    fun onFinish(id: Int, request: AoDownloadRequest, response: AoDownloadResponse)
    fun onCancel(id: Int, request: AoDownloadRequest)
}
