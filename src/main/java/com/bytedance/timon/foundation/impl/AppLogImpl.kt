/*
 * Forwards each event name and its optional JSON parameters unchanged to
 * ContainerBridgeModule.logEvent.
 */
package com.bytedance.timon.foundation.impl

import com.bytedance.timon.foundation.interfaces.IAppLog
import com.ss.android.common.event.ContainerBridgeModule
import org.json.JSONObject

class AppLogImpl : IAppLog {
    override fun log(eventName: String, eventParams: JSONObject?) {
        ContainerBridgeModule.logEvent(eventName, eventParams)
    }
}
