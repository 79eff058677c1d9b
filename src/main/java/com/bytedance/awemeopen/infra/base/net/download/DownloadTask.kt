/*
 * Runs one download on the calling thread when invoked as a function. It builds a streaming
 * AoNetRequest from the download request, executes it through AoNetFacade and copies the body into
 * the target file in 8192-byte chunks, reporting progress after each chunk. cancel() may come from
 * another thread; it shares the canceled flag and the call with invoke. The same
 * AoDownloadResponse is returned and handed to the final callback.
 */
package com.bytedance.awemeopen.infra.base.net.download

import android.content.Context
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.IAoNetCall
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One download: the response body streamed into the request's target file.
 */
class DownloadTask(
    private val taskId: Int,
    private val context: Context,
    private val request: AoDownloadRequest,
    private val callback: AoDownloadCallback?
) : () -> AoDownloadResponse {

    /**
     * Set only by cancel. The copy loop checks it between chunks, and the end of invoke checks it
     * to pick the file and the callback.
     */
    private val canceled = AtomicBoolean(false)

    /**
     * Volatile so a cancel on another thread sees the call stored by invoke. Before that store it
     * is null, and an early cancel then only sets the flag.
     */
    @Volatile
    private var call: IAoNetCall? = null

    override fun invoke(): AoDownloadResponse {
        callback?.onStart(taskId)
        // Connect, read and write all get the one request.timeout. Streaming keeps the body open
        // for the copy below.
        val builder = AoNetRequest.Builder(request.url, request.from)
            .headers(request.headers)
            .responseStreaming(true)
            .addHostSecurityParams(request.addHostSecurityParams)
            .addHostCommonParams(request.addHostCommonParams)
            .addCommonParams(request.addBdpCommonParams)
            .requestLibType(request.requestLibType)
            .connectTimeOut(request.timeout).readTimeOut(request.timeout).writeTimeOut(request.timeout)
            .enableHttp2(request.enableHttp2)
        request.body?.let { builder.post(it) }
        val netCall = AoNetFacade.newCall(builder.build())
        call = netCall
        val response = netCall.execute()
        val target = request.targetFile
        var throwable = response.throwable
        var length = 0L
        val body = response.body
        // The file is written only with no error, a body and a target, and either the HTTP code is
        // not checked or it is successful. Otherwise the body is closed unread and length stays 0.
        if (throwable == null && body != null && target != null && (!request.verifyHttpCode || response.isSuccessful())) {
            try {
                target.parentFile?.mkdirs()
                target.outputStream().use { out ->
                    val buffer = ByteArray(8192)
                    while (!canceled.get()) {
                        val n = body.read(buffer)
                        // A negative count from read marks the end of the stream.
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        length += n
                        callback?.onProgress(taskId, length, response.contentLength())
                    }
                }
            } catch (e: Exception) {
                // A read or write failure becomes the response's throwable, so the file is not
                // reported below.
                throwable = e
            } finally {
                body.closeSafely()
            }
        } else {
            body?.closeSafely()
        }
        // A file counts only if nothing failed and no cancel came. A partly written file is left
        // on disk but returned as null.
        val file: File? = if (throwable == null && !canceled.get()) target else null
        val result = AoDownloadResponse(
            response.code, response.message, file, response.headers ?: AoNetHeaders.EMPTY, length,
            throwable, request.requestLibType, response.metric ?: AoNetworkMetric()
        )
        // Exactly one of onCancel or onFinish runs. A cancel arriving after the loop has finished
        // still turns the outcome into onCancel.
        if (canceled.get()) callback?.onCancel(taskId, request) else callback?.onFinish(taskId, request, result)
        return result
    }

    fun cancel() {
        // compareAndSet lets only the first cancel reach the net call; later calls do nothing.
        if (canceled.compareAndSet(false, true)) {
            call?.cancel()
        }
    }
}
