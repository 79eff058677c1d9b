/*
 * Disk store that rebuilds PreloadItem of VideoModel from stored JSON through Gson.
 */
package com.garnomex.lib.videocore.preload.cache

import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.videocore.preload.PreloadItem
import com.google.gson.reflect.TypeToken
import com.ss.ttvideoengine.model.VideoModel
import java.lang.reflect.Type

class VideoModelDiskStore : JsonPreloadStore<VideoModel>() {
    override fun parseItem(jsonStr: String): PreloadItem<VideoModel> {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds VideoModel
        // items rather than untyped maps.
        val itemType: Type = object : TypeToken<PreloadItem<VideoModel>>() {}.type
        return BCYGson.get().fromJson(jsonStr, itemType)
    }
}
