/*
 * Video upload handle with a start method that takes a video struct and a release method.
 */
package com.garnomex.plugin.upload.api.iinterface

import com.garnomex.plugin.upload.api.model.UploadVideoStruct

interface IUploadVideoService {

    fun startUploadVideo(video: UploadVideoStruct)

    fun release()
}
