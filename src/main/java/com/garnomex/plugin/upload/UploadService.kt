/*
 * Non-default upload implementation that passes each call straight to the engine. A video request
 * gets a service object from UploadVideoService for the given scenes and listener. An image
 * request passes the count, files, scenes and optional callback to UploadImageService.
 */
package com.garnomex.plugin.upload

import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.iinterface.IUploadVideoService
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.listener.IUploadVideoListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.garnomex.plugin.upload.engine.UploadImageService
import com.garnomex.plugin.upload.engine.UploadVideoService

class UploadService : UploadServiceApi {

    override fun getUploadVideoService(
        scenes: String, callback: IUploadVideoListener
    ): IUploadVideoService {
        return UploadVideoService.getUploadVideoService(scenes, callback)
    }

    override fun startUploadImageService(
        num: Int, files: Array<UploadFileStruct>, scenes: String,
        callback: IUploadImageListener?
    ) {
        // Returns nothing, so progress and results reach the caller only through callback, which
        // may be null.
        UploadImageService.startUploadImage(num, files, scenes, callback)
    }

    /**
     * False here separates this implementation from DefaultUploadService, which returns true.
     */
    override fun isDefault(): Boolean = false
}
