package com.garnomex.lib.net.exception

/**
 * A request that failed: the error code (an HTTP status, or the network layer's code for a transport
 * failure) and the server's message.
 */
class BCYHttpException(val errorCode: Int, message: String) : Exception(message) {
    /** What the failed answer still carried (e.g. the detail of an item only fans may see). */
    var data: Any? = null
}
