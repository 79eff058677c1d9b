/*
 * Wraps a loaded value with its status, duration, message, response code and cache origin. Callers
 * build one through of and chain the setters, since each returns the same instance. The wrapper
 * reports success through isSuccess only when status has been set to STATUS_SUCCESS.
 */
package com.garnomex.biz.comic.discover.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.io.Serializable

class ModelWarpper<T>(var data: T?) : Serializable {

    companion object Factory {
        const val STATUS_SUCCESS = 1
        const val STATUS_ERROR = 0

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns the proxy's result when it reports isSupported, otherwise a new wrapper around
         * o, which may be null.
         */
        fun <T> of(o: T?): ModelWarpper<T> {
            val result = PatchProxy.proxy(arrayOf<Any?>(o), this, changeQuickRedirect, false, 3949)
            if (result.isSupported) {
                return result.result as ModelWarpper<T>
            }

            return ModelWarpper(o)
        }
    }

    /**
     * Starts at 0, equal to STATUS_ERROR, so a fresh wrapper counts as failed until
     * status(STATUS_SUCCESS) is called.
     */
    var status: Int = 0

    var duration: Long = 0

    var message: String? = null

    var responseCode: Int = 0

    var fromCache = false

    fun status(status: Int): ModelWarpper<T> {
        this.status = status
        return this
    }

    fun duration(duration: Long): ModelWarpper<T> {
        this.duration = duration
        return this
    }

    fun message(message: String?): ModelWarpper<T> {
        this.message = message
        return this
    }

    fun responseCode(code: Int): ModelWarpper<T> {
        this.responseCode = code
        return this
    }

    fun fromCache(fromCache: Boolean): ModelWarpper<T> {
        this.fromCache = fromCache
        return this
    }

    /**
     * For example, status 1 gives true, while 0 or any other value gives false.
     */
    val isSuccess: Boolean
        get() = status == STATUS_SUCCESS
}
