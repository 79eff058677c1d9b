package com.bytedance.awemeopen.servicesapi.network

/**
 * The web-socket form of AoSocket: open, send, update and stop one connection.
 */
interface WsClient : AoSocket {
    fun openConnection(headers: Map<String, String>?, query: Map<String, String>?, extraQuery: List<String>?, enableAutoSetCookies: Boolean, enableAutoConverUrlWithQuery: Boolean)
    fun isConnected(): Boolean
    fun stopConnection()
    fun sendMessage(msg: ByteArray?, mode: Int): Boolean
    fun updateParameters(headers: Map<String, String>?, query: Map<String, String>?, extraQuery: List<String>?, enableAutoSetCookies: Boolean, enableAutoConverUrlWithQuery: Boolean)
}
