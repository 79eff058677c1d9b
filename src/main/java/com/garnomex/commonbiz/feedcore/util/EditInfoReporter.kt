/*
 * Adds image-edit tracking parameters to an Event. It sets an edited flag if any image has
 * stickers, filters or templates, and adds the ids of each kind as a JSON array string. Ids are
 * gathered across all images in list order, and duplicates are kept.
 */
@file:JvmName("EditInfoReporter")

package com.garnomex.commonbiz.feedcore.util

import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.lib.base.track.Event
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray

@JvmField
var patchRedirect: ChangeQuickRedirect? = null

fun Event.addEditParams(imageList: List<ClearMulti>?) {
    // A null target is passed because this is a top-level extension function.
    if (PatchProxy.proxy(arrayOf(this, imageList), null, patchRedirect, true, 19472).isSupported) return
    var isEdited = false
    val template = JSONArray()
    val sticker = JSONArray()
    val filter = JSONArray()
    // With a null or empty list, is_edited is 0 and all three id params are the empty array [].
    imageList?.forEach { entity ->
        val stickerList = entity.imageEditData?.sticker
        val filterList = entity.imageEditData?.filter
        val templateList = entity.imageEditData?.template
        // For example, one image with two stickers and no filters or templates sets the flag, so
        // is_edited is 1 and the sticker array holds both ids.
        if ((stickerList?.size ?: 0) > 0
            || (filterList?.size ?: 0) > 0
            || (templateList?.size ?: 0) > 0
        ) {
            isEdited = true
        }
        stickerList?.let { list ->
            list.forEach {
                sticker.put(it.id)
            }
        }
        filterList?.let { list ->
            list.forEach {
                filter.put(it.id)
            }
        }
        templateList?.let { list ->
            list.forEach {
                template.put(it.id)
            }
        }
    }
    val isEdit = if (isEdited) 1 else 0
    addParams("is_edited", isEdit)
    addParams("selected_template_id", template.toString())
    addParams("selected_sticker_id", sticker.toString())
    addParams("selected_filter_id", filter.toString())
}
