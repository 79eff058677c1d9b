/*
 * No-op upload implementation. Image uploads are ignored and no listener method is called. Each
 * video request gets a new DefaultUploadVideoService whose methods do nothing.
 */
package com.garnomex.plugin.upload.api

import com.garnomex.plugin.upload.api.iinterface.IUploadVideoService
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.listener.IUploadVideoListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct

class DefaultUploadService : UploadServiceApi {
    override fun startUploadImageService(
        num: Int, files: Array<UploadFileStruct>, scenes: String,
        callback: IUploadImageListener?
    ) {

    }


    override fun getUploadVideoService(
        scenes: String, callback: IUploadVideoListener
    ): IUploadVideoService {
        // The scenes and callback are not kept, so the video listener never receives any event.
        return DefaultUploadVideoService()
    }

    override fun isDefault(): Boolean = true

}
