/*
 * Declares the plugin contract for video clipping and image editing, and its PluginAnnotation
 * names BveServiceDefault as the service class. The two startImageEdit overloads share the same
 * leading parameters: photo list, start index, publish flag, draft key and template id. They
 * differ only in their tail, where one takes a tag array and the other a filter id and a filter
 * strength that defaults to 100.
 */
package com.garnomex.plugin.bve.api

import android.content.Context

import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.lib.plugin.IPluginService
import com.garnomex.lib.plugin.PluginAnnotation

@PluginAnnotation(
        pluginId = "com.garnomex.plugin.bve.BveService",
        pluginName = "com.garnomex.plugin.bve",
        serviceClass = BveServiceDefault::class,
        version = "devvesdk"
)
interface BveServiceApi : IPluginService {
    fun initBve(context: Context)

    fun startBveClipVideoActivity(context: Context, videoPath: String?)

    /**
     * The default values live here on the interface, because Kotlin forbids overrides from
     * declaring defaults. If a call omits the tail, the leading parameters of both overloads match
     * it, so name tagList, filterId or filterWeight to pick an overload.
     */
    fun startImageEdit(context: Context, photoList: List<PhotoModel?>, originIndex: Int, isFromPublishActivity: Boolean = false, draftKey: String? = "", templateId: String? = "", tagList: Array<out String?>? = null)

    /**
     * 滤镜添加
     * @param filterWeight 滤镜强度
     */
    fun startImageEdit(context: Context, photoList: List<PhotoModel?>, originIndex: Int, isFromPublishActivity: Boolean = false, draftKey: String? = "", templateId: String? = "", filterId: String? = "", filterWeight: Float = 100.0f)

}
