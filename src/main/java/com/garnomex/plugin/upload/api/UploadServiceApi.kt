/*
 * Declares the upload plugin contract. It has an image upload over an array of file structs that
 * returns no result, and a factory for a video upload service tied to a scenes string and a
 * listener.
 */
package com.garnomex.plugin.upload.api

import com.garnomex.lib.plugin.IPluginService
import com.garnomex.lib.plugin.PluginAnnotation
import com.garnomex.plugin.upload.api.iinterface.IUploadVideoService
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.listener.IUploadVideoListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct

/**
 * The annotation marks the service as a singleton and names DefaultUploadService as its
 * serviceClass; UploadService is the implementation whose isDefault is false.
 */
@PluginAnnotation(
    pluginId = "com.garnomex.plugin.upload.UploadService",
    pluginName = "com.garnomex.plugin.upload",
    version = "owner@plugin.example",
    singleton = true,
    serviceClass = (DefaultUploadService::class)
)
interface UploadServiceApi : IPluginService {

    fun startUploadImageService(
        num: Int, files: Array<UploadFileStruct>, scenes: String,
        callback: IUploadImageListener?
    )

    fun getUploadVideoService(scenes: String, callback: IUploadVideoListener): IUploadVideoService

}
