package com.garnomex.lib.net.util

import com.garnomex.lib.net.exception.BCYHttpException
import com.garnomex.lib.net.response.BaseDataResponse
import kotlinx.coroutines.Deferred

/**
 * Awaits a coroutine service call (BCYCaller.createCoService) and checks the answer's status: 1 is
 * success, any other status is thrown as a BCYHttpException with the server's message.
 */
object CoroutineCallAdapter {

    suspend fun <T> awaitResult(call: () -> Deferred<BaseDataResponse<T>>): BaseDataResponse<T> {
        val response = call().await()
        if (response.status != 1) {
            throw BCYHttpException(response.status, response.message ?: "")
        }
        return response
    }

    /**
     * The answer's data; a success without data fails as the call adapter's empty body does.
     */
    suspend fun <T> awaitData(call: () -> Deferred<BaseDataResponse<T>>): T {
        return awaitResult(call).data ?: throw BCYHttpException(-9999, "unknown body")
    }
}

/**
 * Like awaitData for any request of a view model.
 */
suspend fun <T> awaitRequest(call: () -> Deferred<BaseDataResponse<T?>>): T =
    CoroutineCallAdapter.awaitResult(call).data ?: throw BCYHttpException(-9999, "unknown body")

/**
 * For a detail request: a status other than 1 still carries the detail it answered (an item only
 * fans or signed-in users may see), so the thrown exception holds it as its data.
 */
suspend fun <T> awaitDetailRequest(call: () -> Deferred<BaseDataResponse<T?>>): T {
    val response = call().await()
    if (response.status != 1) {
        throw BCYHttpException(response.status, response.message ?: "").apply { data = response.data }
    }
    return response.data ?: throw BCYHttpException(-9999, "unknown body")
}
