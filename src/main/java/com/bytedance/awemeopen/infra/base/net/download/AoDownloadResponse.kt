package com.bytedance.awemeopen.infra.base.net.download

import com.bytedance.awemeopen.infra.base.net.AoRequestType
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import java.io.File

class AoDownloadResponse(
    /**
     * The status code of HTTP request.
     */
    val code: Int,
    /**
     * The response status of HTTP message.
     */
    val message: String,
    /**
     * The download result file.
     */
    val targetFile: File?,
    /**
     * The headers of response.
     */
    val headers: AoNetHeaders,
    /**
     * The content length of request.
     */
    val contentLength: Long,
    /**
     * The throwable of request.
     */
    val throwable: Throwable?,
    /**
     * The libType of BdpDownload.
     */
    val libType: AoRequestType,
    /**
     * The metric of the net request.
     */
    val metric: AoNetworkMetric
) {
    /**
     * Whether the requests succeed in the protocol layer
     */
    fun isNetSuccessFul(): Boolean {
        // A throwable fails the request whatever the code. Any 2xx code passes, for example 204 or
        // 206.
        return throwable == null && code in 200..299
    }

    /**
     * Whether the requests and store succeed
     */
    fun isSuccessful(): Boolean {
        // Also needs a non-null targetFile that exists when this is called. The check runs on
        // every call, so deleting the file afterwards turns this false.
        return isNetSuccessFul() && ((targetFile?.exists()) == true)
    }

    override fun toString(): String {
        return "BdpDownloadResponse(code=$code, message='$message', targetFile=$targetFile, headers=$headers, contentLength=$contentLength, throwable=$throwable, libType=$libType, metric=$metric)"
    }
}
