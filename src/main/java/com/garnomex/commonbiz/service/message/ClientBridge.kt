/*
 * Supplies an IM client base class with the values and hooks it asks for: the logged-in user id, a
 * token string, the client id, the app id, network and socket state, and a conversation filter.
 * Outgoing socket payloads are wrapped into a request, given environment headers when the BOE or
 * PPE switch is on, and handed to MessageWsClient. HTTP requests go through MessageRequestSender.
 * Most progress callbacks only write log lines, and the nested handler returns message bodies
 * unchanged.
 */
package com.garnomex.commonbiz.service.message

import android.content.Context
import android.util.Log
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.base.App
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.bytedance.apm.util.z
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.im.core.client.d
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.proto.MessageBody
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale

class ClientBridge : com.bytedance.im.core.client.a_2() {


    override fun a(): Long {
        return SessionManager.getInstance().userSession.ttuidLong
    }

    override fun b(): String {
        return com.ss.android.token.f.g()
    }

    override fun c(): String {
        return MessageSdk.helper.getClientId()
    }

    override fun d(): Boolean {
        return isMainProcess(App.context())
    }

    /**
     * A process counts as main only when z.a returns a non-null value equal to the package name.
     * Values containing a colon are rejected up front, and a null value also yields false.
     */
    fun isMainProcess(context: Context): Boolean {
        val currentProcessName = z.a(context)
        if (currentProcessName != null) {
            if (currentProcessName.contains(":")) {
                // is child process
                return false
            }
        }
        return currentProcessName != null && currentProcessName == context.packageName
    }

    override fun e(): Boolean {
        Logger.d(tag, "isWsConnected: ${MessageWsClient.getInstance().isConnected}")
        return MessageWsClient.getInstance().isConnected
    }

    /**
     * BOE takes precedence over PPE. With neither switch enabled, the request goes out with no
     * environment headers.
     */
    override fun a(type: Int, reqId: Long, encodeType: String, payload: ByteArray) {
        val request = com.bytedance.im.sugar.wsclient.a.b(reqId, 0L, 1008, 1, encodeType, encodeType, payload, type)
        if (TTNetBOEHelper.isEnabled()) {
            request.a("X-TT-ENV", TTNetBOEHelper.getEnv())
            request.a("X-USE-BOE", "1")
        } else if (TTNetBOEHelper.isPpeEnable()) {
            request.a("X-TT-ENV", TTNetBOEHelper.getPpeEnv())
            request.a("X-USE-PPE", "1")
        }
        MessageWsClient.getInstance().sendMessage(request)

    }

    /**
     * Maps the state code to a log word. States 2 and 3 share one label, and any other state logs
     * an empty word; for example, state 1 logs "Init IM error".
     */
    override fun a(current: Int, state: Int) {
        val event = when (state) {
            0 -> "start"
            1 -> "error"
            2, 3 -> "already inited"
            else -> ""
        }
        Log.i(tag, "Init IM $event")
    }

    override fun b(current: Int, total: Int) {
    }

    /**
     * Both times are treated as epoch milliseconds and rendered through the companion's formatter
     * as yyyy-MM-dd HH:mm:ss.
     */
    override fun a(code: Int, startTime: Long, endTime: Long) {
        Log.i(tag, "onIMInitPageResult:($code) from ${dateFormat.format(startTime)} to ${dateFormat.format(endTime)}")
    }

    /**
     * A msg of 0 marks the start of the pull. Any other value is logged as the end, together with
     * that value.
     */
    override fun c(code: Int, msg: Int) {
        if (msg == 0) {
            Log.i(tag, "Start global pull inbox $code")
        } else {
            Log.i(tag, "End global pull inbox $code, result ${msg}")
        }
    }

    /**
     * The status is not read; the same token call is made for every status.
     */
    override fun a(status: Int) {
        com.ss.android.token.f.f()
    }

    override fun f(): d {
        return PassthroughMessageHandler()
    }

    /**
     * A conversation is accepted only when it is not waiting for info, is not dissolved and has
     * core info. Failing any one of these yields false.
     */
    override fun a(conversation: Conversation): Boolean {
        return !(conversation.isWaitingInfo
                || conversation.isDissolved
                || conversation.coreInfo == null)
    }

    override fun a(msg: MutableList<Message>) {
    }

    override fun h(): Int {
        return App.getAppId()
    }

    /**
     * Returns the same value as h(), the app id.
     */
    override fun i(): Int {
        return h()
    }

    override fun j(): Boolean {
        return NetworkUtils.isNetworkAvailable(com.bytedance.im.core.client.f.a().b())
    }

    /**
     * Unlike the socket path, this checks only the BOE switch, so PPE mode returns null. Note that
     * the key is spelled X-TT-Env here.
     */
    override fun k(): MutableMap<String, String>? {
        return if (TTNetBOEHelper.isEnabled()) {
            LinkedHashMap<String, String>().also {
                it["X-TT-Env"] = TTNetBOEHelper.getEnv()
                it["X-USE-BOE"] = "1"
            }
        } else null
    }

    override fun g(): String {
        return "sec_uid"
    }

    override fun a(
        request: com.bytedance.im.core.internal.queue.a.b,
        callback: com.bytedance.im.core.internal.queue.a.a_2
    ) {
        MessageRequestSender.sendRequest(request, callback)
    }

    /**
     * Accepts every message, returns 0 from b, and hands bodies back as received, so it adds no
     * filtering or transformation.
     */
    class PassthroughMessageHandler : d {
        override fun a(message: Message): Boolean {
            return true
        }

        override fun b(message: Message): Int {
            return 0
        }

        override fun a(body: MessageBody, processType: Int): MessageBody {
            return body
        }

        override fun a(messageBody: MessageBody) {
        }

    }

    companion object {
        /**
         * Used as the tag for every log line in this class.
         */
        private val tag = ClientBridge::class.java.simpleName
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
}
