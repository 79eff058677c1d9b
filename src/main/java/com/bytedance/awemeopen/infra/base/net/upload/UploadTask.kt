/*
 * Runs one upload request at most once and reports its lifecycle to an optional callback. execute
 * moves the shared atomic state from ready to running, checks the body size limit, then runs the
 * call synchronously. The body is wrapped so that every written byte passes through
 * ProgressOutputStream, which posts throttled progress. finish and finishWithError choose between
 * completion and cancellation from that same state and send a monitor event. cancel can race with
 * execute, and the compareAndSet that wins decides whether the listener hears onFinish or
 * onCancel.
 */
package com.bytedance.awemeopen.infra.base.net.upload

import android.content.Context
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoNetResponse
import com.bytedance.awemeopen.infra.base.net.AoNetworkEventHelper
import com.bytedance.awemeopen.infra.base.net.IAoNetCall
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * 上传任务：执行上传请求并通知回调
 */
internal class UploadTask(
    val taskId: Int,
    private val context: Context,
    uploadRequest: AoUploadRequest,
    private val listener: AoUploadCallback?,
) {

    companion object {
        // 进度回调的最小间隔
        private const val PROGRESS_INTERVAL_MS = 100L

        /**
         * Only these transitions occur: ready to running, running to completed, and ready or
         * running to canceled. Completed and canceled are final.
         */
        private const val STATE_READY = 1
        private const val STATE_RUNNING = 2
        private const val STATE_COMPLETED = 3
        private const val STATE_CANCELED = 4
    }

    private val request = uploadRequest
    /**
     * Read once at construction and reused as the total in every progress callback.
     */
    private val contentLength = request.body.contentLength()
    private val state = AtomicInteger(STATE_READY) // 状态机：1准备 2进行中 3完成 4取消
    /**
     * Stored before the call runs so that cancel can abort a request in flight. It is null until
     * execute reaches that point.
     */
    private var call: IAoNetCall? = null // 底层网络请求入口
    private var lastProgressTime = 0L

    /**
     * Blocks until the network call returns. onStart is sent even when a check below fails right
     * away.
     */
    fun execute(): AoNetResponse {
        listener?.onStart(taskId)

        // 检查1：当前状态
        if (!state.compareAndSet(STATE_READY, STATE_RUNNING)) {
            // Reached on a second execute or after cancel. If the state is canceled, the listener
            // gets onCancel instead of onFinish.
            return finishWithError(-201, "task is finished")
        }

        // 检查2：请求体最大长度
        if (request.maxLength > 0L && request.body.contentLength() > request.maxLength) {
            return finishWithError(-202, "request body exceed max size ${request.maxLength}")
        }

        // 发起请求
        val call = AoNetFacade.newCall(buildRequest(request))
        this.call = call
        return finish(call.execute())
    }

    fun cancel() {
        // There are two CAS attempts so that cancel wins from either non-final state. After
        // completion or an earlier cancel, nothing happens.
        if (state.compareAndSet(STATE_READY, STATE_CANCELED) ||
            state.compareAndSet(STATE_RUNNING, STATE_CANCELED)
        ) {
            // If cancel runs before execute, call is still null. The later execute then fails its
            // state check and reports onCancel.
            call?.cancel()
        }
    }

    private fun buildRequest(uploadRequest: AoUploadRequest): AoNetRequest {
        // Delegates everything to the caller's body except writeTo, which sends the bytes through
        // ProgressOutputStream so they are counted as they are written.
        val body = object : AoRequestBody() {
            override fun contentType() = uploadRequest.body.contentType()
            override fun contentEncoding() = uploadRequest.body.contentEncoding()
            override fun contentLength() = uploadRequest.body.contentLength()
            override fun writeTo(output: OutputStream) {
                val progressStream = ProgressOutputStream(output)
                uploadRequest.body.writeTo(progressStream)
            }

            override fun getCharset(): String? {
                return uploadRequest.body.getCharset()
            }
        }

        // The single timeout value is applied to connect, read and write. Monitoring is always
        // requested.
        return AoNetRequest
            .Builder(uploadRequest.url, AoFromSource.upload)
            .requestLibType(uploadRequest.requestLibType)
            .addCommonParams(uploadRequest.addAoCommonParams)
            .addHostCommonParams(uploadRequest.addHostCommonParams)
            .addHostSecurityParams(uploadRequest.addHostSecurityParams)
            .connectTimeOut(uploadRequest.timeout)
            .readTimeOut(uploadRequest.timeout)
            .writeTimeOut(uploadRequest.timeout)
            .headers(uploadRequest.headers)
            .method(uploadRequest.method, body)
            .enableHttp2(uploadRequest.enableHttp2)
            .reportMonitor(true)
            .cacheAppId(null)
            .responseStreaming(false)
            .build()
    }

    private fun finishWithError(code: Int, message: String): AoNetResponse {
        val errorResponse = createErrorResponse(code, message)
        // Only the thread that moves running to completed sends onFinish, so onFinish fires at
        // most once per task.
        if (state.compareAndSet(STATE_RUNNING, STATE_COMPLETED)) {
            listener?.onFinish(taskId, request, errorResponse)
        } else if (state.get() == STATE_CANCELED) {
            listener?.onCancel(taskId, request)
        }
        // The monitor receives the final state, so a canceled upload is recorded as canceled
        // rather than completed.
        AoNetworkEventHelper.mpUploadMonitor(request, errorResponse, state.get())
        return errorResponse
    }

    private fun finish(response: AoNetResponse): AoNetResponse {
        // If cancel won while the call was running, the real response is still returned, but the
        // listener is told onCancel.
        if (state.compareAndSet(STATE_RUNNING, STATE_COMPLETED)) {
            listener?.onFinish(taskId, request, response)
        } else if (state.get() == STATE_CANCELED) {
            listener?.onCancel(taskId, request)
        }

        AoNetworkEventHelper.mpUploadMonitor(request, response, state.get())
        return response
    }

    private fun createErrorResponse(code: Int, message: String): AoNetResponse {
        return AoNetResponse(
            code = code,
            message = message,
            url = request.url,
            headers = AoNetHeaders.empty(),
            body = null,
            throwable = Exception(message),
            libType = request.requestLibType,
            metric = AoNetworkMetric(),
            extraInfo = emptyMap()
        )
    }

    /**
     * Throttled by PROGRESS_INTERVAL_MS. With writes at 0, 50 and 120 ms, the 50 ms write is
     * dropped and the 120 ms one is reported. The callback runs on AoPool, and the state is
     * checked again there to drop progress queued before completion or cancel.
     */
    fun reportProgress(listener: AoUploadCallback, uploaded: Long) {
        if (state.get() != STATE_RUNNING) return
        val now = System.currentTimeMillis()
        if (now - lastProgressTime < PROGRESS_INTERVAL_MS) return
        lastProgressTime = System.currentTimeMillis()

        AoPool.executeLambda {
            if (state.get() == STATE_RUNNING) {
                listener.onProgress(taskId, uploaded, contentLength)
            }
        }
    }

    private inner class ProgressOutputStream(
        private val target: OutputStream
    ) : OutputStream() {
        /**
         * Counts from zero for each stream, and each writeTo call creates a new stream.
         */
        private var bytesWritten = 0L

        /**
         * Only the single-byte write is overridden, and OutputStream's default array writes call
         * it once per byte. This means every byte is counted, and each byte calls the throttled
         * reportProgress. Counting is skipped when there is no listener.
         */
        override fun write(b: Int) {
            target.write(b)
            listener?.let {
                bytesWritten++
                reportProgress(it, bytesWritten)
            }
        }

        override fun close() = target.close()
        override fun flush() = target.flush()
    }
}
