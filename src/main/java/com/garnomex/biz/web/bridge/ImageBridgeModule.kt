/*
 * Connects a web page to native image features through three bridge calls: picking local photos,
 * uploading picked photos, and downloading remote images to start a note publish. Picking is
 * asynchronous: selectImages stores the bridge context, registers with EventBus and opens the
 * photo picker, and the picker's PublishPhotoList or PublishPlaceholder event answers the page.
 * Upload accepts only paths that an earlier selection returned, which are recorded in
 * selectedImagePaths. Upload progress and completion then go to the page as
 * app.imageUploadProgress events. Publishing waits for every download to finish before it opens
 * the publish flow and answers the call.
 */
package com.garnomex.biz.web.bridge

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.garnomex.biz.web.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.publish.ImageDownloadJsModel
import com.garnomex.commonbiz.model.publish.ImageJsModel
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.service.publish2.PublishPhotoList
import com.garnomex.commonbiz.service.publish2.PublishPlaceholder
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.NoOpImageDownloadListener
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext

import com.google.gson.reflect.TypeToken

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also observes the host activity's lifecycle so that onDestroy can drop the stored bridge context
 * and the EventBus registration.
 */
class ImageBridgeModule : LifecycleObserver {
    /**
     * The context of the pending selectImages call, which the EventBus handlers answer. It is
     * cleared after one answer, or on destroy, so any later events are ignored.
     */
    var bridgeContext: IBridgeContext? = null

    // image status values: 1 in progress, 2 success, 3 failure
    private val imageModels: ArrayList<ImageJsModel> = ArrayList<ImageJsModel>()
    /**
     * One entry per URL of the current publishNote call. finishPublish reads their statuses to
     * decide when every download has ended.
     */
    private val downloadModels: ArrayList<ImageDownloadJsModel> = ArrayList<ImageDownloadJsModel>()
    /**
     * Tags from the current publishNote call, copied into the published PostItem and cleared once
     * publishing has been started.
     */
    private val tagList: ArrayList<String> = ArrayList<String>()
    // local paths handed to the page through app.selectImages
    private val selectedImagePaths: HashSet<String> = HashSet<String>()

    @BridgeMethod("app.selectImages")
    fun selectImages(@BridgeContext context: IBridgeContext, @BridgeParam("__all_params__") params: JSONObject?) {
        // When the patch proxy reports the call as supported, the body is skipped. Every method
        // and listener override in this class starts with this guard, each with its own id, and
        // the value-returning ones return the proxy's result instead.
        if (PatchProxy.proxy(arrayOf<Any?>(context, params), this, changeRedirect, false, 16684).isSupported) {
            return
        }
        // Falls back to 30 when params is null, and optInt also gives 30 when "max_count" is
        // missing or not a number.
        var maxCount = 30
        if (!SessionManager.getInstance().isLogin()) {
            MyToast.show(context.activity?.getString(R.string.loginfirst))
            context.callback(BridgeResult.createErrorResult("user not login", null))
        } else {
            if (params != null) {
                maxCount = params.optInt("max_count", 30)
            }

            // The permission helper needs a FragmentActivity, so for other activity types nothing
            // further happens here.
            val activity = context.activity as? FragmentActivity
            if (activity != null) {
                PermissionB(activity).callback(object : RequestCallback {
                    private var changeRedirect: ChangeQuickRedirect? = null

                    override fun onResult(isResultOK: Boolean, grantList: List<String>, denyList: List<Deny>) {
                        if (!PatchProxy.proxy(arrayOf<Any?>(isResultOK, grantList, denyList), this, changeRedirect, false, 16677).isSupported) {
                            if (isResultOK) {
                                // The context is stored only after permission is granted, so a
                                // denied request never leaves a pending context behind.
                                bridgeContext = context
                                val lifecycleOwner = bridgeContext?.getActivity() as? LifecycleOwner
                                // Registering for ON_DESTROY lets onDestroy release the EventBus
                                // subscription when the page's activity goes away.
                                lifecycleOwner?.lifecycle?.addObserver(this@ImageBridgeModule)
                                // Registered only while a selection can be pending, so the
                                // photo-picker events reach onPhotoSelected until onDestroy.
                                if (!EventBus.getDefault().isRegistered(this@ImageBridgeModule)) {
                                    // EventBus rejects a second registration of the same
                                    // subscriber, so the isRegistered check lets repeated
                                    // selectImages calls share one registration.
                                    EventBus.getDefault().register(this@ImageBridgeModule)
                                }
                                // The page's limit is passed to the picker through the bundle
                                // under the same "max_count" key.
                                val bundle = Bundle()
                                bundle.putInt("max_count", maxCount)
                                PhotoActivity.startActivityForResult(context.activity, false, "web", bundle, PublishServiceApi.PHOTO_REQUEST_CODE_PICK_IMAGE)
                            } else {
                                context.callback(BridgeResult.createErrorResult("failed, no permission: WRITE_EXTERNAL_STORAGE", null))
                            }
                        }
                    }
                }).showTopHint(true).request("android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }
    }

    @Subscribe
    fun onPhotoSelected(event: PublishPhotoList?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(event), this, changeRedirect, false, 16692).isSupported) {
            if (event != null && bridgeContext != null) {
                try {
                    // The models are serialised to a JSON string with Gson and parsed back,
                    // because the bridge result needs org.json types rather than Kotlin objects.
                    val modelsJsonArray = JSONArray(BCYGson.get().toJson(toImageJsModels(event.photoList)))
                    val jsonObject = JSONObject()
                    jsonObject.put("image_models", modelsJsonArray)
                    bridgeContext?.callback(BridgeResult.createSuccessResult(jsonObject))
                } catch (e: JSONException) {
                    bridgeContext?.callback(BridgeResult.createErrorResult(e.message))
                }

                // Clearing the context means a second PublishPhotoList event fails the null check
                // above, so each selection answers the page at most once.
                bridgeContext = null
            }
        }
    }

    /**
     * Handles the picker's cancel event. It answers with a success result that carries an empty
     * image_models array, not with an error, so the page receives the same shape in both cases.
     */
    @Subscribe
    @Throws(JSONException::class)
    fun onPhotoSelectCancelled(event: PublishPlaceholder?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(event), this, changeRedirect, false, 16701).isSupported) {
            val jsonObject = JSONObject()
            jsonObject.put("image_models", JSONArray("[]"))
            bridgeContext?.callback(BridgeResult.createSuccessResult(jsonObject, "selected cancel"))
            bridgeContext = null
        }
    }

    /**
     * Converts picked photos to page models. It also records each originalPath in
     * selectedImagePaths, and buildUploadList later accepts only those keys.
     */
    private fun toImageJsModels(list: List<PhotoModel>): List<ImageJsModel> {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(list), this, changeRedirect, false, 16695)
        return if (!proxyResult.isSupported) ArrayList<ImageJsModel>(list.size).apply {
            val photoIterator = list.iterator()
            while (photoIterator.hasNext()) {
                val photo = photoIterator.next()
                val model = ImageJsModel()
                model.imageKey = photo.originalPath
                selectedImagePaths.add(photo.originalPath)
                model.imageType = photo.imageType
                // A bounds-only decode, so reading width and height does not allocate a bitmap
                // even for large photos.
                val options = decodeImageBounds(photo.originalPath)
                model.width = options.outWidth
                model.height = options.outHeight
                model.fileSize = photo.fileSize
                this.add(model)
            }
        } else
            proxyResult.result as List<ImageJsModel>
    }

    /**
     * With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
     * outHeight. When the file cannot be decoded, both are left at -1.
     */
    private fun decodeImageBounds(path: String): BitmapFactory.Options {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(path), this, changeRedirect, false, 16698)
        return if (!proxyResult.isSupported) BitmapFactory.Options().apply {
            this.inJustDecodeBounds = true
        }.also {
            BitmapFactory.decodeFile(path, it)
        } else proxyResult.result as BitmapFactory.Options
    }

    /**
     * Runs on the activity's ON_DESTROY. It undoes what selectImages set up, so a destroyed page
     * gets no further picker answers.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (!PatchProxy.proxy(arrayOf<Any?>(), this, changeRedirect, false, 16699).isSupported) {
            (bridgeContext?.getActivity() as? LifecycleOwner)?.lifecycle?.removeObserver(this)
            bridgeContext = null
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    @BridgeMethod(value = "app.uploadImages")
    fun uploadImages(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") params: JSONObject?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(bridgeContext, params), this, changeRedirect, false, 16690).isSupported) {
            // Models from a previous upload are dropped first, so progress and completion count
            // only this call's images.
            imageModels.clear()
            if (!SessionManager.getInstance().isLogin()) {
                MyToast.show(bridgeContext.getActivity()?.getString(R.string.loginfirst))
                bridgeContext.callback(BridgeResult.createErrorResult("user not login", null))
            } else {
                // optString returns an empty string for a missing key, which the emptiness check
                // below treats the same as an empty value.
                val imageItem = params?.optString("image_models")
                if (!imageItem.isNullOrEmpty()) {
                    // Keeps only keys that were returned by an earlier selection. An empty result
                    // means either the JSON had no entries or none of its paths came from the
                    // picker.
                    val uploadList = buildUploadList(imageItem)
                    if (uploadList.isNullOrEmpty()) {
                        bridgeContext.callback(BridgeResult.createErrorResult("image_models param error"))
                        return
                    }

                    try {
                        val uploadService = CMC.getPluginService(UploadServiceApi::class.java)
                        val uploadCount = uploadList.size
                        val uploadFiles = uploadList.toTypedArray()
                        // The upload service reports per file. Each callback finds its model by
                        // matching the file path against imageKey.
                        val uploadListener: IUploadImageListener = object : IUploadImageListener() {
                            private var changeRedirect: ChangeQuickRedirect? = null

                            public override fun onProgressUpdate(progress: Long, uploadFileStruct: UploadFileStruct) {
                                if (!PatchProxy.proxy(arrayOf<Any?>(progress, uploadFileStruct), this, changeRedirect, false, 16680).isSupported) {
                                    bridgeContext.callback(BridgeResult.createSuccessResult(JSONObject(), "start upload image success"))
                                    val imageModel = imageModels.firstOrNull { it.imageKey == uploadFileStruct?.getFilePath() }
                                    if (imageModel != null) {
                                        // The service's progress is divided by 100. For example,
                                        // 50 becomes 0.5 on the model.
                                        imageModel.progress = progress.toDouble() / 100
                                        imageModel.imageStatus = 1
                                    }

                                    // Every progress tick sends the page the mean over all images
                                    // of this call, not the progress of this one file.
                                    sendProgress(computeAverageProgress(), bridgeContext.getWebView())
                                }
                            }

                            public override fun onSingleComplete(uploadFileStruct: UploadFileStruct) {
                                if (!PatchProxy.proxy(arrayOf<Any?>(uploadFileStruct), this, changeRedirect, false, 16679).isSupported) {
                                    val imageModel = imageModels.firstOrNull { it.imageKey == uploadFileStruct?.filePath }
                                    if (imageModel != null) {
                                        imageModel.imageStatus = 2
                                        imageModel.uri = uploadFileStruct?.imageInfo?.uri
                                    }

                                    // Completion is reported only when the last file has succeeded
                                    // or failed. sendUploadStatus checks this itself, so it is
                                    // safe to call after each file.
                                    sendUploadStatus(bridgeContext.getWebView())
                                }
                            }

                            public override fun onSingleFail(uploadFileStruct: UploadFileStruct) {
                                if (!PatchProxy.proxy(arrayOf<Any?>(uploadFileStruct), this, changeRedirect, false, 16678).isSupported) {
                                    val imageModel = imageModels.firstOrNull { it.imageKey == uploadFileStruct?.getFilePath() }
                                    if (imageModel != null) {
                                        imageModel.imageStatus = 3
                                    }

                                    sendUploadStatus(bridgeContext.getWebView())
                                }
                            }

                            public override fun onGetTokenFail() {
                                if (!PatchProxy.proxy(arrayOf<Any?>(), this, changeRedirect, false, 16681).isSupported) {
                                    // A token failure produces an error result on the call itself
                                    // instead of a per-image failure event.
                                    bridgeContext.callback(BridgeResult.createErrorResult("start upload image fail : get token fail"))
                                }
                            }
                        }
                        // Uploads run in the service, and this call returns at once. Results come
                        // back through the listener above.
                        uploadService.startUploadImageService(uploadCount, uploadFiles, "web", uploadListener)
                    } catch (e: Exception) {
                        bridgeContext.callback(BridgeResult.createErrorResult(e.message))
                    }
                } else {
                    bridgeContext.callback(BridgeResult.createErrorResult("image_models null or empty"))
                }
            }
        }
    }

    /**
     * Parses the page's image_models JSON into ImageJsModel entries. Each entry with a non-empty
     * imageKey found in selectedImagePaths becomes one UploadFileStruct, and its model is added to
     * imageModels for status tracking.
     */
    private fun buildUploadList(itemList: String?): ArrayList<UploadFileStruct> {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(itemList), this, changeRedirect, false, 16696)
        return if (!proxyResult.isSupported) ArrayList<UploadFileStruct>().apply {
            val listType = object : TypeToken<List<ImageJsModel>>() {}.type
            val list = BCYGson.get().fromJson<List<ImageJsModel?>>(itemList, listType)
            val modelIterator = list.iterator()
            while (modelIterator.hasNext()) {
                val imageModel = modelIterator.next()
                if (!imageModel!!.imageKey.isNullOrEmpty() && imageModel.imageKey?.let { selectedImagePaths.contains(it) } == true) {
                    val struct = UploadFileStruct()
                    struct.filePath = imageModel.imageKey
                    this.add(struct)
                    // The parsed model itself is kept, so the fields the page sent come back in
                    // the final image_models, along with the status and uri set by the callbacks.
                    imageModels.add(imageModel)
                }
            }
        } else
            proxyResult.result as ArrayList<UploadFileStruct>
    }

    /**
     * Averages the progress of every tracked image. For example, with one image at 0.5 and one at
     * 1.0 the result is 0.75, and images without progress yet count as 0.
     */
    private fun computeAverageProgress(): Double {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeRedirect, false, 16691)
        if (!proxyResult.isSupported) {
            var sum = 0.0
            val modelIterator = imageModels.iterator()
            while (modelIterator.hasNext()) {
                sum += modelIterator.next().progress
            }
            return sum / imageModels.size.toDouble()
        } else {
            return proxyResult.result as Double
        }
    }

    /**
     * The page gets a progress event only when the bridge context still has a WebView.
     */
    private fun sendProgress(progress: Double, webView: WebView?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(progress, webView), this, changeRedirect, false, 16685).isSupported && webView != null) {
            val json = JSONObject()
            json.put("progress", progress)
            json.put("upload_status", "in_progress")
            JsbridgeEventHelper.sendEvent("app.imageUploadProgress", json, webView)
        }
    }

    /**
     * Sends one final "complete" event once every tracked image is in status 2 or 3. Before that
     * point, calls send nothing.
     */
    private fun sendUploadStatus(webView: WebView?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(webView), this, changeRedirect, false, 16686).isSupported && webView != null && !imageModels.isEmpty()) {
            val json = JSONObject()
            val successCount = imageModels.count { it.imageStatus == 2 }
            val failCount = imageModels.count { it.imageStatus == 3 }
            // For example, with 3 images of which 2 succeeded and 1 failed, 2 + 1 == 3, so the
            // event reports total_count 3, success_count 2 and fail_count 1.
            if (successCount + failCount == imageModels.size) {
                json.put("upload_status", "complete")
                json.put("total_count", successCount + failCount)
                json.put("success_count", successCount)
                json.put("fail_count", failCount)
                json.put("image_models", JSONArray(BCYGson.get().toJson(imageModels)))
                JsbridgeEventHelper.sendEvent("app.imageUploadProgress", json, webView)
                // Clearing the list makes later callbacks for this batch find no model, and the
                // isEmpty check above then stops any second complete event.
                imageModels.clear()
            }
        }
    }

    @BridgeMethod("app.publishNote")
    fun publishNote(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") params: JSONObject?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(bridgeContext, params), this, changeRedirect, false, 16682).isSupported) {
            // Tags left from an earlier call are dropped before this call's tags are added.
            tagList.clear()
            val activity: Activity? = bridgeContext.getActivity()
            if (activity != null) {
                if (!SessionManager.getInstance().isLogin()) {
                    MyToast.show(activity.getString(R.string.loginfirst))
                    bridgeContext.callback(BridgeResult.createErrorResult("user not login", null))
                } else {
                    val images = params?.optString("images")
                    val tags = params?.optString("tags")
                    if (!images.isNullOrEmpty()) {
                        val imageJsonType = object : TypeToken<List<String>>() {}.type
                        // "images" must be a JSON array of URL strings, and "tags" a JSON array of
                        // strings.
                        val imageUrls = BCYGson.get().fromJson<List<String>>(images, imageJsonType)
                        val stringJsonType = object : TypeToken<List<String>>() {}.type
                        // Gson returns null for a null or empty "tags" string, which the null
                        // check below skips. Publishing still goes ahead, just without tags.
                        val tagList = BCYGson.get().fromJson<List<String>>(tags, stringJsonType)
                        if (tagList != null) {
                            this.tagList.addAll(tagList)
                        }
                        // The permission request needs a FragmentActivity. For any other activity
                        // type the call returns without answering the page.
                        val fragmentActivity = activity as? FragmentActivity
                        if (fragmentActivity == null) {
                            return
                        }

                        PermissionB(fragmentActivity).callback(object : RequestCallback {
                            private var changeRedirect: ChangeQuickRedirect? = null

                            public override fun onResult(isResultOK: Boolean, grantList: List<String>, denyList: List<Deny>) {
                                if (!PatchProxy.proxy(arrayOf<Any?>(isResultOK, grantList, denyList), this, changeRedirect, false, 16676).isSupported) {
                                    if (isResultOK) {
                                        // Write permission is checked before downloading, because
                                        // the downloaded files are what gets published.
                                        downloadImages(imageUrls, bridgeContext)
                                    } else {
                                        bridgeContext.callback(BridgeResult.createErrorResult("download image failed, no permission: WRITE_EXTERNAL_STORAGE", null))
                                    }
                                }
                            }
                        }).showTopHint(true).request("android.permission.WRITE_EXTERNAL_STORAGE")
                    } else {
                        bridgeContext.callback(BridgeResult.createErrorResult("images null or empty", null))
                    }
                }
            }
        }
    }

    /**
     * Downloads each URL to a cache file in parallel, without waiting for the others. Every
     * success or failure then calls finishPublish, which acts only after the last one.
     */
    private fun downloadImages(imageList: List<String>, context: IBridgeContext) {
        if (!PatchProxy.proxy(arrayOf<Any?>(imageList, context), this, changeRedirect, false, 16697).isSupported) {
            val activity: Activity? = context.getActivity()
            if (activity != null) {
                // Each model starts with its default status, so finishPublish keeps waiting until
                // every download has reported back.
                downloadModels.clear()
                val urlIterator = imageList.iterator()
                while (urlIterator.hasNext()) {
                    val url = urlIterator.next()
                    val imageModel = ImageDownloadJsModel()
                    imageModel.url = url
                    downloadModels.add(imageModel)
                }

                // The wait dialog stays on screen until finishPublish dismisses it after the last
                // download.
                val waitDialog = WaitDialog(activity as Context)
                waitDialog.safeShow()
                val modelIterator = downloadModels.iterator()
                while (modelIterator.hasNext()) {
                    val imageJsModel = modelIterator.next()
                    // Each listener captures its own model, so a completion updates the right URL
                    // even when downloads finish out of order.
                    XImageLoader.getInstance().downloadImage(imageJsModel.url, getDownloadFile(activity, imageJsModel.url), object : NoOpImageDownloadListener() {
                        private var changeRedirect: ChangeQuickRedirect? = null

                        public override fun onSuccess(file: File?) {
                            if (!PatchProxy.proxy(arrayOf<Any?>(file), this, changeRedirect, false, 16675).isSupported) {
                                // A callback without an existing file counts as a failure (status
                                // 3), so finishPublish can still complete.
                                if (file != null && file.exists()) {
                                    imageJsModel.imageStatus = 2
                                    imageJsModel.localPath = file.absolutePath
                                } else {
                                    imageJsModel.imageStatus = 3
                                }

                                finishPublish(context, waitDialog)
                            }
                        }

                        public override fun onFailed(url: String?, failedReason: Throwable?) {
                            if (!PatchProxy.proxy(arrayOf<Any?>(url, failedReason), this, changeRedirect, false, 16673).isSupported) {
                                imageJsModel.imageStatus = 3
                                finishPublish(context, waitDialog)
                            }
                        }

                        public override fun onProgress(progress: Float) {
                            if (!PatchProxy.proxy(arrayOf<Any?>(progress), this, changeRedirect, false, 16674).isSupported) {
                                // Status 1 marks a download as still running, so finishPublish
                                // keeps waiting for it.
                                imageJsModel.imageStatus = 1
                            }
                        }
                    })
                }

            }
        }
    }

    /**
     * Called after every finished download. It returns early while any model is still pending, so
     * the publish flow opens once, after the last download.
     */
    private fun finishPublish(context: IBridgeContext, waitDialog: WaitDialog) {
        if (!PatchProxy.proxy(arrayOf<Any?>(context, waitDialog), this, changeRedirect, false, 16689).isSupported) {
            val activity: Activity? = context.getActivity()
            if (activity != null) {
                // wait until every download has either succeeded or failed
                val statusIterator = downloadModels.iterator()
                while (statusIterator.hasNext()) {
                    val imageModel = statusIterator.next()
                    if (imageModel.imageStatus != 2 && imageModel.imageStatus != 3) {
                        return
                    }
                }

                // Only downloads with a local path are published. Failed URLs are left out of the
                // post but counted in fail_count.
                val downloadedModels = downloadModels.filter { !it.localPath.isNullOrEmpty() }

                // The publish flow receives the local file paths and the collected tags. It is
                // called with -1 as its last argument.
                CMC.getPluginService(PublishServiceApi::class.java).publishNoteForResult(activity as Context, PostItem().apply {
                    this.arrayImage = ArrayList<String>()
                    this.getArrayImage().addAll(downloadedModels.map { it.localPath })
                    this.optional.tags.addAll(tagList)
                }, -1)
                waitDialog.safeDismiss()
                // For example, with 4 URLs of which 3 downloaded, the page receives success_count
                // 3 and fail_count 1.
                context.callback(BridgeResult.createSuccessResult(JSONObject().put("success_count", downloadedModels.size).put("fail_count", downloadModels.size - downloadedModels.size)))
                // Clearing the list lets the next publishNote call start with an empty download
                // list.
                downloadModels.clear()
                tagList.clear()
            }
        }
    }

    /**
     * Builds the target file for a URL in a "publish" folder under the external cache. When that
     * cache is unavailable, the internal cache is used.
     */
    private fun getDownloadFile(context: Context, url: String?): File {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(context, url), this, changeRedirect, false, 16688)
        return if (!proxyResult.isSupported) {
            val path = (context.externalCacheDir ?: context.cacheDir).absolutePath + File.separator + "publish" + File.separator
            // mkdirs is needed because the folder may not exist yet. It does nothing when the
            // folder is already there.
            File(path).mkdirs()
            val fileName = if (TextUtils.isEmpty(url)) "default" else url
            // The file is named after the URL's hashCode, so the same URL always maps to the same
            // file, and a URL with no text uses the string "default" instead.
            File(path + fileName.hashCode())
        } else proxyResult.result as File
    }

    /**
     * The class-level redirect used by the guards in this class's own methods. Each anonymous
     * listener has its own field of the same name.
     */
    companion object {
        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null
    }
}
