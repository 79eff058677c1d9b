/*
 * Reports an outcome for an id, with a success flag and a message.
 */
package com.garnomex.biz.publish.callback

interface ResultListener {

    /**
     * 结果变化的回调
     */
    fun onResult(id: String, success: Boolean, msg: String)
}
