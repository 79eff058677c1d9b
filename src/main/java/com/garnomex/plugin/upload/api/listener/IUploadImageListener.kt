package com.garnomex.plugin.upload.api.listener

import com.garnomex.plugin.upload.api.model.UploadFileStruct

/**
 * An abstract class with empty open bodies, so subclasses override only the callbacks they need.
 * IUploadVideoListener requires every method instead.
 */
abstract class IUploadImageListener {

    /**
     * 获取token失败，无网
     */
    open fun onGetTokenFail() {}

    /**
     * 开始上传单张图片
     */
    open fun onStart(struct: UploadFileStruct) {}

    /**
     * 压缩开始
     */
    open fun onStartCompress(struct: UploadFileStruct) {}

    /**
     * 图片压缩完成
     *
     * @param tryCount 第几种压缩方法并返回正确图片
     * @param duration 花费时间
     * @param struct   图片数据类
     */
    open fun onFinishCompress(tryCount: Int, duration: Long, struct: UploadFileStruct) {}

    /**
     * 压缩失败处理
     *
     * @param struct 图片数据类
     */
    open fun onFailCompress(duration: Long, struct: UploadFileStruct) {}

    /**
     * 更新进度
     *
     * @param params long 已经上传的字节数
     * @param struct UploadFileStruct 上传图片对应的地址
     */
    open fun onProgressUpdate(params: Long, struct: UploadFileStruct) {}

    /**
     * 单张图片上传完成
     *
     * @param struct FileStruct 上传图片对应的地址
     */
    open fun onSingleComplete(struct: UploadFileStruct) {}

    /**
     * 单张图片上传失败
     *
     * @param struct FileStruct 上传图片对应的地址
     */
    open fun onSingleFail(struct: UploadFileStruct) {}
}
