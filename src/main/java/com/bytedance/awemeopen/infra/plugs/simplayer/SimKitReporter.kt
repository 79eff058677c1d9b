/*
 * Forwards SimKit player events to the host's AoEventService. Both callbacks first run the
 * Reporter's default handling. They then send the event only when both the name and the params are
 * non-null; otherwise nothing is forwarded.
 */
package com.bytedance.awemeopen.infra.plugs.simplayer

import android.content.Context
import com.bytedance.awemeopen.servicesapi.event.AoEventService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.ss.android.ugc.playerkit.simapicommon.reporter.Reporter
import org.json.JSONObject

class SimKitReporter : Reporter {
    override fun onEvent(event: String?, params: JSONObject?) {
        super.onEvent(event, params)
        if(params != null && event != null) {
            BdpManager.getInstance().getService(AoEventService::class.java).sendEvent(
                event,
                params
            )
        }
    }

    /**
     * The context is ignored, and the event goes out exactly as in onEvent.
     */
    override fun onEventWithContext(context: Context?, event: String?, params: JSONObject?) {
        super.onEventWithContext(context, event, params)
        if(params != null && event != null) {
            BdpManager.getInstance().getService(AoEventService::class.java).sendEvent(
                event,
                params
            )
        }
    }
}
