/*
 * Adds a Complex's image-edit choices to a tracking event. handleTrackEvent walks every multi
 * entry, collects the sticker, filter and template EffectData ids into three JSON arrays, and
 * raises an edited flag. It then writes the flag and each array's JSON text as params.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.bve.EffectData
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray

class MultiEditTrackHandler(
        fragment: NoteDetailFragment,
        private val complex: Complex
) : TrackHandlerWrapper(fragment) {

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 6789).isSupported) {
            return
        }

        val stickerIds = JSONArray()
        val filterIds = JSONArray()
        val templateIds = JSONArray()
        // Stays 0 unless some entry has a non-empty sticker, filter or template list. For example,
        // one entry with two stickers gives 1, and the sticker ids become a two-element array.
        var is_edited = 0
        complex.multi?.forEach {
            val sticker = it.imageEditData?.sticker
            val filter = it.imageEditData?.filter
            val template = it.imageEditData?.template
            if ((sticker?.size ?: 0) > 0 || (filter?.size ?: 0) > 0 || (template?.size ?: 0) > 0) {
                is_edited = 1
            }
            sticker?.forEach { agg: EffectData ->
                stickerIds.put(agg.id)
            }
            filter?.forEach { agg: EffectData ->
                filterIds.put(agg.id)
            }
            template?.forEach { agg: EffectData ->
                templateIds.put(agg.id)
            }
        }

        // A null event gets no params at all, and with no multi entries each array serializes as
        // [].
        event?.addParams("is_edited", is_edited)
        event?.addParams("selected_template_id", templateIds.toString())
        event?.addParams("selected_sticker_id", stickerIds.toString())
        event?.addParams("selected_filter_id", filterIds.toString())

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
