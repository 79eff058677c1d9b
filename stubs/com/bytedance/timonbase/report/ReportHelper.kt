/* Stand-in for the privacy kit's event reporter (Timon, not served by any registry): an event goes to the host's event
   log that TimonServices hands out, with the extra params (if any) added. */
package com.bytedance.timonbase.report

import com.bytedance.timon.foundation.TimonServices
import org.json.JSONObject

object ReportHelper {
    @JvmStatic
    fun report(event: String, params: JSONObject, extra: JSONObject?) {
        extra?.keys()?.forEach { params.put(it, extra.get(it)) }
        TimonServices.getAppLog().log(event, params)
    }
}
