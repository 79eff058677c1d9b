/*
 * Uploads a video in two steps: it first asks the server for an upload token, sending the current
 * session token as session_key, and then hands the video, the token and the scenes value to an
 * UploadVideoCore. The core is created together with the service, receives the listener just
 * before it starts, and is closed by release. If the token request fails, the core is never
 * started and only the listener is told.
 */
package com.garnomex.plugin.upload.engine

import android.text.TextUtils

import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.plugin.upload.api.iinterface.IUploadVideoService
import com.garnomex.plugin.upload.api.listener.IUploadVideoListener
import com.garnomex.commonbiz.model.PublishToken
import com.garnomex.plugin.upload.api.model.UploadVideoStruct
import com.garnomex.plugin.upload.net.ITokenService

/**
 * desc   : 上传视频的Service
 */
class UploadVideoService(callback: IUploadVideoListener?, scenes: String?) : IUploadVideoService {
    var scenes: String? = scenes
    /**
     * Created eagerly at construction; every later use goes through ?. so a null core simply skips
     * the call.
     */
    private var videoService: UploadVideoCore? = UploadVideoCore.create()
    var callBack: IUploadVideoListener? = callback

    /**
     * 释放
     */
    override fun release() {
        videoService?.close()
    }

    /**
     * 开始上传
     */
    override fun startUploadVideo(video: UploadVideoStruct) {
        if (video == null) {
            return
        }
        // A video without an origin path is ignored silently, and no listener method is called.
        if (TextUtils.isEmpty(video.originPath)) {
            return
        }
        val request =
            BCYCaller.getService(ITokenService::class.java).getVideoUploaderToken(SimpleParamsRequest.create()
                .addParams(
                    "session_key", SessionManager.getInstance().userSession.token
                ))

        BCYCaller.call(request, object : BCYDataCallback<PublishToken>() {
            override fun onDataResult(data: PublishToken?) {
                // The listener is attached before start so the core already holds it when the
                // upload begins.
                videoService?.setUploadListener(callBack)
                // A null response passes a null token on to start instead of being treated as a
                // failure.
                videoService?.start(video, data?.cloudUpToken, scenes)
            }

            override fun onDataError(error: BCYNetError?) {
                // Failure here is reported only through getTokenFail.
                callBack?.getTokenFail()
            }
        })
    }

    companion object {
        /**
         * 创建上传视频服务
         */
        fun getUploadVideoService(scenes: String?,
                                  callback: IUploadVideoListener?): IUploadVideoService {
            // The factory takes scenes first, while the constructor takes the callback first.
            return UploadVideoService(callback, scenes)
        }
    }
}
