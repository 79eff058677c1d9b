/*
 * Answers the ping command by echoing its payload back as text.
 */
package com.garnomex.lib.base.command

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object PingCommandHandler : CommandHandler {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val PING_COMMAND = "ping"

    override fun handle(json: JSONObject?): String? {
        val interceptResult = PatchProxy.proxy(arrayOf(json), this, changeQuickRedirect, false, 22791)
        if (interceptResult.isSupported) {
            return interceptResult.result as String?
        }
        // The payload prints through JSONObject.toString, or as null when absent, for example
        // PONG!!! payload: {"a":1}.
        return "PONG!!! payload: $json"
    }
}
