/*
 * Callback that receives either a message or data, each with a code and a cache flag.
 */
package com.garnomex.biz.comic.discover.model

interface ResultCallback<in T> {
    fun deliverMessage(code: Int, message: String?, fromCache: Boolean)

    fun deliverData(code: Int, data: T, fromCache: Boolean)
}
