/*
 * Runs one network request on the calling thread and reports it through an optional
 * AoRequestCallback. An atomic state moves from CREATED to RUNNING when execute3 starts, then to
 * FINISHED or CANCELED. execute3 hands the response to succeed, and a rejected start goes to fail.
 * Each of those chooses onFinish or onCancel by whichever state transition wins. cancel may be
 * called from another thread, and it also aborts the live call if one was already created.
 */
package com.bytedance.awemeopen.infra.base.net.request

import android.content.Context
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoNetResponse
import com.bytedance.awemeopen.infra.base.net.IAoNetCall
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import java.util.concurrent.atomic.AtomicInteger

class BdpRequestTask(
    private val requestId: Int,
    private val context: Context,
    private val request: AoNetRequest,
    private val callback: AoRequestCallback?
) {

    companion object {
        private const val TAG = "BdpRequestTask"

        private const val STATE_CREATED = 0x01
        private const val STATE_RUNNING = 0x02
        private const val STATE_FINISHED = 0x03
        private const val STATE_CANCELED = 0x04
    }

    /**
     * Only compareAndSet moves this value, so a cancel racing with completion is settled by
     * whichever transition lands first.
     */
    private val state = AtomicInteger(STATE_CREATED)
    private var call: IAoNetCall? = null

    fun execute3() {
        AppLogger.logInfo(
            TAG,
            "execute",
            request
        )

        callback?.onStart(requestId)

        // Fails when the task was cancelled or already started; e.g. cancel() before execute3
        // leaves CANCELED, so fail skips onFinish and reports onCancel instead.
        if (!state.compareAndSet(STATE_CREATED, STATE_RUNNING)) {
            fail(-201, "task is finished")
            return
        }

        // The call is stored before execute so a concurrent cancel can abort it; a cancel that
        // lands before this assignment sees null and only flips the state.
        val call = AoNetFacade.newCall(request).also { this.call = it }
        val response = call.execute()
        succeed(response)
    }

    private fun fail(code: Int, message: String) {
        AppLogger.logInfo(
            TAG,
            "failed",
            code,
            message,
            state
        )
        // Only a task still running gets the built error response; a task already finished gets no
        // callback here.
        if (state.compareAndSet(STATE_RUNNING, STATE_FINISHED)) {
            val response = buildErrorResponse(code, message)
            callback?.onFinish(requestId, request, response)
        } else if (state.get() == STATE_CANCELED) {
            callback?.onCancel(requestId, request)
        }
    }

    private fun succeed(response: AoNetResponse) {
        AppLogger.logInfo(
            TAG,
            "success",
            response, state
        )
        // If cancel won the race, the real response is dropped and onCancel is reported instead.
        if (state.compareAndSet(STATE_RUNNING, STATE_FINISHED)) {
            callback?.onFinish(requestId, request, response)
        } else if (state.get() == STATE_CANCELED) {
            callback?.onCancel(requestId, request)
        }
    }


    /**
     * Carries the given code and message, the request url and lib type, empty headers, a fresh
     * metric, and an Exception wrapping the message.
     */
    private fun buildErrorResponse(code: Int, message: String): AoNetResponse {
        return AoNetResponse(
            code, message, request.url, AoNetHeaders.EMPTY, null,
            Exception(message), request.requestLibType, AoNetworkMetric(), emptyMap()
        )
    }

    fun cancel() {
        AppLogger.logInfo(TAG, "cancel")
        // Either live state may be cancelled; a finished or already cancelled task is left
        // untouched.
        if (state.compareAndSet(STATE_CREATED, STATE_CANCELED) || state.compareAndSet(
                STATE_RUNNING, STATE_CANCELED
            )
        ) {
            call?.cancel()
        }

    }
}
