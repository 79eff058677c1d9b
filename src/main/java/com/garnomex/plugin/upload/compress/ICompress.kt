/*
 * Callbacks that the compression threads post on the main thread; in both threads shown, onSuccess
 * is posted last.
 */
package com.garnomex.plugin.upload.compress

import com.garnomex.plugin.upload.api.model.UploadFileStruct

interface ICompress {
    fun onSuccess(struct: UploadFileStruct)
    fun onFinish(tryCount: Int, duration: Long, struct: UploadFileStruct)
    fun onFail(duration: Long, struct: UploadFileStruct)
}
