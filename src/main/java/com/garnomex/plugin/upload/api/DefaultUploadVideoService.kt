/*
 * Video upload service whose start and release methods both do nothing; DefaultUploadService
 * returns it.
 */
package com.garnomex.plugin.upload.api

import com.garnomex.plugin.upload.api.iinterface.IUploadVideoService
import com.garnomex.plugin.upload.api.model.UploadVideoStruct

class DefaultUploadVideoService : IUploadVideoService {
    override fun startUploadVideo(video: UploadVideoStruct) {}

    override fun release() {}
}
