/*
 * Receives the response to a read-record push and discards it, because handleResult has no body.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.lib.net.BCYDataCallback

class PushRecordCallback : BCYDataCallback<Void>() {
    override fun onDataResult(o: Void?) {
        handleResult(o)
    }

    fun handleResult(v: Void?) {

    }
}
