package com.bytedance.awemeopen.servicesapi.network

/**
 * A long-lived connection made by AoNetworkService.newStream; its Listener gets connection states and messages.
 */
interface AoSocket {
    interface Listener {
        fun onConnection(code: Int, channelId: String?, message: String?)
        fun onMessage(payload: ByteArray?, type: Int)
    }
}
