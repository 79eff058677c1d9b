/*
 * Holds one request's outcome. The CertResponse constructor sets success and copies its message
 * and code from bcResponse. The other two constructors mark failure and store the error text in
 * result.
 */
package com.ss.android.bytedcert.net.fetch

import com.ss.android.cert.manager.network.http.CertResponse

/**
 * 网络请求回调
 * @property response CertResponse?
 * @property result String?
 * @property throwable Throwable?
 */
class FetchResult : FetchInfo {
    var response: CertResponse? = null
    var result: String? = null
    var throwable: Throwable? = null

    internal constructor(
        response: CertResponse,
        result: String?
    ) {
        this.response = response
        this.message = response.bcResponse.message
        this.code = response.bcResponse.code
        this.result = result
        this.success = true
    }

    /**
     * On failure the text goes into result, not message, so callers must read result for the
     * error.
     */
    internal constructor(
        throwable: Throwable?,
        message: String?
    ) {
        this.throwable = throwable
        this.result = message
        this.success = false
    }


    internal constructor(
        message: String?
    ) {
        this.result = message
        this.success = false
    }


}
