// Stand-in for the ByteBridge SDK's JS call request (not served by any registry): a bridge method's name and params,
// from a call(name, params) or from one message {"func": name, "params": {...}, "__callback_id": id}.
package com.bytedance.sdk.bytebridge.web.widget

import com.bytedance.sdk.bytebridge.base.monitor.BridgeEvent
import org.json.JSONObject

class JsCallRequest private constructor(
    bridgeName: String,
    params: JSONObject,
    type: JsCallType,
    val callbackId: String?
) : BridgeEvent(bridgeName, null, type, params) {

    constructor(bridgeName: String, message: String, type: JsCallType) :
        this(bridgeName, parse(message), type, null)

    constructor(message: String) : this(parse(message), JsCallType.JS_CALL)

    private constructor(call: JSONObject, type: JsCallType) : this(
        call.optString("func"), call.optJSONObject("params") ?: JSONObject(), type,
        call.optString("__callback_id", null)
    )

    /** The call as one message, as the app's JS bridge takes it. */
    fun toMessage(): String = JSONObject().put("func", bridgeName).put("params", params)
        .put("__callback_id", callbackId).toString()

    private companion object {
        fun parse(json: String): JSONObject = runCatching { JSONObject(json) }.getOrDefault(JSONObject())
    }
}
