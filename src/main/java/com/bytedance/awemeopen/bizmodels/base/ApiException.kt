/*
 * Runtime exception carrying a numeric error code and message; UNKNOWN is one shared instance with
 * code -1.
 */
package com.bytedance.awemeopen.bizmodels.base

class ApiException(
    val errorCode: Int,
    val errorMessage: String
) : RuntimeException("errorCode=" + errorCode + ", errorMessage=" + errorMessage) {

    companion object {
        @JvmField
        val UNKNOWN: ApiException = ApiException(-1, "unknown")
    }
}
