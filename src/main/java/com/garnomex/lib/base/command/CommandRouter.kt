/*
 * Routes incoming JSON commands to handlers registered by name and keeps the error of the last
 * run. register and unregister edit one shared map, where a second register under the same name
 * replaces the first. registerDefaults passes CommandResultProvider to a_2.a and adds the ping
 * handler. CommandResultProvider.a(json) picks the handler by the cmd field, and a() reports the
 * outcome of that last call.
 */
package com.garnomex.lib.base.command

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.monitor.cloudmessage.a.j
import com.monitor.cloudmessage.entity.b
import org.json.JSONObject

object CommandRouter {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val CMD_KEY = "cmd"
    const val PAYLOAD_KEY = "payload"

    private val handlers = mutableMapOf<String, CommandHandler>()

    @JvmStatic
    fun register(cmd: String, handler: CommandHandler) {
        if (PatchProxy.proxy(arrayOf(cmd, handler), null, changeQuickRedirect, true, 22790).isSupported) {
            return
        }
        handlers[cmd] = handler
    }

    @JvmStatic
    fun unregister(cmd: String) {
        if (PatchProxy.proxy(arrayOf(cmd), null, changeQuickRedirect, true, 22788).isSupported) {
            return
        }
        handlers.remove(cmd)
    }

    @JvmStatic
    fun registerDefaults() {
        if (PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 22789).isSupported) {
            return
        }
        com.monitor.cloudmessage.a_2.a(CommandResultProvider)
        register(PingCommandHandler.PING_COMMAND, PingCommandHandler)
    }

    object CommandResultProvider : j {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun a(): b {
            val interceptResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22786)
            if (interceptResult.isSupported) {
                return interceptResult.result as b
            }
            val errorMsg = lastError
            return b.build(errorMsg == null, errorMsg, null)
        }

        private var lastError: String? = null
        override fun a(json: JSONObject?): String? {
            val interceptResult = PatchProxy.proxy(arrayOf(json), this, changeQuickRedirect, false, 22787)
            if (interceptResult.isSupported) {
                return interceptResult.result as String?
            }
            // lastError is cleared first so a() reflects only this call. A null json, an absent
            // cmd (optString gives an empty string) or an unregistered name returns null and
            // records no error.
            lastError = null
            val cmd = json?.optString(CMD_KEY) ?: return null
            val handler = handlers[cmd] ?: return null

            // The handler gets the payload object, or null when payload is missing or not an
            // object. Any exception is stored in lastError and yields a null result.
            return runCatching {
                handler.handle(json.optJSONObject(PAYLOAD_KEY))
            }.onFailure {
                lastError = it.toString()
            }.getOrNull()
        }
    }
}
