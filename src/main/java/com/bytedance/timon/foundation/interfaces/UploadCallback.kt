/*
 * Single-method callback reporting an upload's success flag, file name and upload URL.
 */
package com.bytedance.timon.foundation.interfaces

/**
 * 上传文件，处理后，触发回调
 */
interface UploadCallback {

    fun onUploadComplete(success: Boolean, fileName: String, uploadUrl: String)
}
