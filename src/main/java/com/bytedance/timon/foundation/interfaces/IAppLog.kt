package com.bytedance.timon.foundation.interfaces

import org.json.JSONObject

/**
 * The host's event log, as TimonServices hands it out.
 */
interface IAppLog {
    fun log(eventName: String, eventParams: JSONObject?)
}
