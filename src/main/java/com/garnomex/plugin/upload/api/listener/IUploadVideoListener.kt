package com.garnomex.plugin.upload.api.listener

import com.garnomex.plugin.upload.api.model.UploadVideoStruct

/**
 * Every method must be implemented here, unlike IUploadImageListener, which has empty defaults.
 */
interface IUploadVideoListener {

    /**
     * 获取token失败，无网
     */
    fun getTokenFail()

    /**
     * 开始上传视频
     */
    fun onStart()

    /**
     * 更新进度
     *
     * @param parameter long 已经上传的字节数
     * @param info      视频信息类
     */
    fun onProgressUpdate(parameter: Long, info: UploadVideoStruct)

    /**
     * 视频上传完成
     */
    fun onComplete(parameter: Long, info: UploadVideoStruct)

    /**
     * 上传失败
     *
     * @param info 视频信息
     */
    fun onFail(parameter: Long, info: UploadVideoStruct)
}
