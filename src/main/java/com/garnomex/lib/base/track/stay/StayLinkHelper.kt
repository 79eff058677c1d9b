/*
 * Starts stay sessions whose summaries become tracking events. Each `begin` function registers a
 * callback with `StaySessionManager`. The callback receives the session summary and turns it into
 * either a `hashtag_stay_link` or a `stay_page_link` event sent through `EventLogger`.
 */
package com.garnomex.lib.base.track.stay

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogHashTag
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONArray
import org.json.JSONObject

class StayLinkHelper {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun beginHashTagLink(logHashTag: LogHashTag) {
            if (PatchProxy.proxy(arrayOf<Any>(logHashTag), this, changeQuickRedirect, false, 23396).isSupported) {
                return
            }
            // Carries the hashtag's log object alongside the summary's params, total stay time and
            // entrance item. Unlike the page link, nothing here is skipped.
            StaySessionManager.begin { summary ->
                EventLogger.log(Event.create("hashtag_stay_link")
                    .addLogObj(logHashTag)
                    .addParams(summary.params)
                    .addParams("stay_time_all", summary.sessionStayTime)
                    .addParams("item_id_first", summary.entranceItemId))
            }
        }

        @JvmStatic
        fun beginStayPageLink() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23397).isSupported) {
                return
            }
            StaySessionManager.begin { summary ->
                if (summary.stayItems.isEmpty()) {
                    return@begin
                }
                // Holds one JSON object per stay item in summary order, sent later as a single
                // string under `link_list`.
                val linkList = JSONArray()
                summary.stayItems.forEach { item ->
                    linkList.put(JSONObject().apply {
                        put("item_id", item.id)
                        put("item_type", item.type)
                        put("link_position", item.position)
                        // If the item has no params, null is put, which in org.json leaves the key
                        // out.
                        put("source_page", item.params?.get("source_page"))
                        put("stay_time", item.stayTime)
                    })
                }
                // Only log when the session stay time is not negative
                summary.sessionStayTime.takeIf { it >= 0 }?.let { stayTime ->
                    EventLogger.log(
                        Event.create("stay_page_link")
                            .addParams(summary.params)
                            .addParams("link_list", linkList.toString())
                            .addParams("stay_time_all", stayTime)
                            .addParams("item_id_first", summary.entranceItemId)
                    )
                }
            }
        }
    }
}
