/*
 * Drives article publishing by holding the arguments, activity, view, post item and draft, and by
 * reporting image uploads to the view as JSON events. uploadImages hands files to the upload
 * plugin, and each plugin callback dispatches media.onUploadStatusUpdate keyed by the file's
 * mapKey. A completed file that has image info then goes through the repository, whose
 * UploadResultCallback reports success or failure under the same event name. view and repository
 * are read with safe calls, so events are dropped while view is null.
 */
package com.garnomex.biz.publish.component.presenter

import android.app.Activity
import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.net.PublishNetApi
import com.garnomex.biz.publish.component.net.PublishNetClient
import com.garnomex.biz.publish.component.view.ArticlePublishView
import com.garnomex.commonbiz.model.DraftContainer
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.UploadImageInfo
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

abstract class PublishPresenter {

    /**
     * Defaults to a new article publish. createDraftIfNeeded reads scenes from here, so set
     * arguments before calling it.
     */
    var arguments: PublishArguments? = PublishArguments().apply {
        publishType = "article"
        scenes = "publish"
    }

    var activity: Activity? = null

    var view: ArticlePublishView? = null

    var postItem: PostItem? = PostItem()

    /**
     * Stays null until createDraftIfNeeded runs outside the edit scene.
     */
    var draftContainer: DraftContainer? = null

    var gson: Gson? = Gson()

    /**
     * Used by uploadFile for the second upload step. If it is null, completed images get no
     * success or failure event.
     */
    var repository: PublishNetApi? = PublishNetClient()


    var mediaArray: JSONArray? = null

    fun createDraftIfNeeded() {
        // Any scenes value other than "edit", including null arguments, creates a fresh draft, and
        // calling this again replaces the previous one. The edit scene leaves draftContainer
        // untouched.
        if ("edit" != arguments?.scenes) {
            draftContainer = DraftContainer()
            draftContainer?.let {
                // Stamps the creation time as epoch milliseconds written as a decimal string.
                it.update_time = System.currentTimeMillis().toString()
            }
        }
    }

    /**
     * count and files pass straight to the plugin. Every event carries the file's mapKey as
     * uploadId, which lets the view tell files apart.
     */
    fun uploadImages(count: Int, files: Array<UploadFileStruct>) {
        // Images go through the upload plugin under the "article" category.
        CMC.getPluginService<UploadServiceApi>(UploadServiceApi::class.java)
            .startUploadImageService(
                count,
                files,
                "article",
                object : IUploadImageListener() {
                    override fun onProgressUpdate(duration: Long, struct: UploadFileStruct) {
                        // Dividing by 100 turns a duration of 45 into progress 0.45. Success later
                        // sends progress 1 on the same scale.
                        val progress = duration.toFloat() / 100
                        val data = JSONObject().apply {
                            put("progress", progress)
                            put("status", "uploading")
                            put("uploadId", struct.mapKey)
                        }
                        view?.dispatchEvent("media.onUploadStatusUpdate", data)
                    }

                    override fun onSingleFail(struct: UploadFileStruct) {
                        val data = JSONObject().apply {
                            put("uploadId", struct.mapKey)
                            put("status", "failed")
                        }
                        view?.dispatchEvent("media.onUploadStatusUpdate", data)
                    }

                    override fun onSingleComplete(struct: UploadFileStruct) {
                        // A file without image info gets no further upload and no event, so the
                        // view keeps its last status.
                        if (struct.imageInfo == null) {
                            return
                        }
                        // Plugin completion is only the first stage, and the view sees success
                        // only after the repository upload returns.
                        uploadFile(struct)
                    }

                    // A compression failure is reported with the same failed status as a
                    // single-file failure, without progress.
                    override fun onFailCompress(duration: Long, struct: UploadFileStruct) {
                        val data = JSONObject().apply {
                            put("uploadId", struct.mapKey)
                            put("status", "failed")
                        }
                        view?.dispatchEvent("media.onUploadStatusUpdate", data)
                    }

                })

    }


    /**
     * 上传文件
     */
    private fun uploadFile(struct: UploadFileStruct) {
        // The presenter itself is passed, so the callback reaches whatever view is set when the
        // result arrives.
        repository?.uploadImage(
            struct,
            UploadResultCallback(
                struct,
                this
            )
        )
    }

    /**
     * A nested class rather than an inner one, so it holds the presenter explicitly. It keeps the
     * struct so the result is tagged with the same uploadId.
     */
    private class UploadResultCallback constructor(
        private val struct: UploadFileStruct, private val presenter: PublishPresenter
    ) : BCYDataCallback<UploadImageInfo>() {


        override fun onDataResult(data: UploadImageInfo?) {
            reportUploadSuccess(data)
        }

        fun reportUploadSuccess(data: UploadImageInfo?) {
            // url is null when data is null, and JSONObject.put with a null value stores no key,
            // so info then lacks url.
            val path = data?.url
            val data = JSONObject().apply {
                val info = JSONObject()
                // When imageInfo is null, info goes out as an empty object but the status is still
                // success.
                if (struct.imageInfo != null) {
                    info.put("width", struct.imageInfo.width)
                    info.put("height", struct.imageInfo.height)
                    info.put("url", path)
                }

                put("uploadId", struct.mapKey)
                put("status", "success")
                put("progress", 1)
                put("info", info)
            }
            presenter.view?.dispatchEvent("media.onUploadStatusUpdate", data)
        }

        /**
         * Posts a monitor event with code -999 and shows a toast. A failed status is dispatched
         * for this uploadId.
         */
        override fun onDataError(error: BCYNetError?) {
            // error?.status is stored under article_image_upload. With a null error the key is
            // left out.
            JSONObject().apply {
                put("article_image_upload", error?.status)
                BcyMonitor.postImageUploadMonitor(
                    -999,
                    this
                )
            }
            MyToast.show(error?.message)
            val data = JSONObject().apply {
                put("uploadId", struct.mapKey)
                put("status", "failed")
            }
            presenter.view?.dispatchEvent("media.onUploadStatusUpdate", data)
        }

    }
}
