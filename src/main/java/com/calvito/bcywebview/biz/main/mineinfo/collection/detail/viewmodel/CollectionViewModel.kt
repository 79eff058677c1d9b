/*
 * Backs a collection detail screen and lets its owner replace the cover. loadCollectionDetail
 * fetches the detail once and splits it into separate LiveData streams for the summary, tags,
 * owner, follow state and raw detail. Subscribe and unsubscribe events from EventBus then adjust
 * the summary count and follow flag, so the object is registered in init and must be unregistered
 * in onCleared. A cover change runs onCropResult, then uploadCover, then editCollection, and ends
 * by posting CollectionChangedEvent. coverUri and detailLiveData carry state between those steps,
 * and the sort choice is kept in KV storage.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.CollectionSummary
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.CollectionUserInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionChangedEvent
import com.calvito.bcywebview.biz.post.request.CollectionCreateRequest
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.User
import com.garnomex.commonbiz.model.collection.CollectionCoverInfo
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.collection.CollectionDetailWrapper
import com.garnomex.commonbiz.service.collection.CollectionSubscribeEvent
import com.garnomex.commonbiz.service.collection.CollectionUnsubscribeEvent
import com.garnomex.commonbiz.text.CountTextUtil
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.soundcloud.android.crop.Crop
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe


class CollectionViewModel: ViewModel(){

    /**
     * Assigned only when a load returns a non-null detail. editCollection reads
     * detailLiveData.value rather than this field.
     */
    var collectionDetail: CollectionDetail? =null
    /**
     * Reused buffer that setTagsFromCircles refills. The same instance is what gets posted to
     * tagsLiveData.
     */
    private val tagList = ArrayList<TagDetail>()

    /**
     * Receives null when the request fails or the wrapper has no detail, so observers can treat
     * null as a failed load.
     */
    var detailLiveData:MutableLiveData<CollectionDetail> = MutableLiveData()
    var summaryLiveData:MutableLiveData<CollectionSummary> = MutableLiveData()
    var followedLiveData:MutableLiveData<Boolean> = MutableLiveData()
    var titleLiveData:MutableLiveData<String> = MutableLiveData()
    var tagsLiveData:MutableLiveData<List<TagDetail>> = MutableLiveData()
    var userLiveData:MutableLiveData<CollectionUserInfo> = MutableLiveData()
    var countLiveData:MutableLiveData<Int> = MutableLiveData()
    /**
     * Starts unset. toggleSort treats unset like 1, so the first toggle yields 0.
     */
    var sortLiveData:MutableLiveData<Int> = MutableLiveData()

    var user:User? = null

    /**
     * Written by onCropResult and checked again in onSingleComplete before the edit request is
     * sent.
     */
    private var coverUri: Uri? = null

    /**
     * EventBus refuses to register the same subscriber twice, hence the guard.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Pairs with the registration in init. Without it the bus keeps a reference to the cleared
     * ViewModel and keeps delivering events to it.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * Sends the current session token with the id. All LiveData updates happen in the callback
     * below.
     */
    fun loadCollectionDetail(collectionId: String?) {
        val collectionApi: CollectionApi = BCYCaller.getService(CollectionApi::class.java)
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        BCYCaller.call(collectionApi.getCollectionDetail(request), object : BCYDataCallback() {
            override fun onDataResult(data: Any?) {
                onDetailResult(data as CollectionDetailWrapper?)
            }

            fun onDetailResult(wrapper: CollectionDetailWrapper?) {
                // Posted before the null check so observers are told even when no detail came
                // back.
                detailLiveData.value = wrapper?.detail

                // On a null detail, every other stream and field keeps its previous value.
                wrapper?.detail ?: return
                collectionDetail = wrapper?.detail

                collectionDetail?.let { detail ->
                    val readCount = CountTextUtil.formatCount(detail.pv.toInt())
                    summaryLiveData.value = CollectionSummary(detail.collectionId, detail.title, detail.intro, detail.cover, readCount, detail.articleNum, detail.closed, detail.subscribeNum.toInt(),
                            )
                    // Tags are rebuilt from the detail's circles every load, replacing the
                    // previous load's tags.
                    setTagsFromCircles(detail.getTags())
                    tagsLiveData.value = tagList
                    // Set to the detail's user even when that is null. The block below then skips
                    // userLiveData, which keeps its old value.
                    user = detail.user
                    followedLiveData.value = detail.followed
                }

                user?.let {user ->
                    userLiveData.value = CollectionUserInfo(user.uid, user.uname, user.avatar)
                }
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                // Failure is signalled through detailLiveData only. The other streams keep their
                // last values.
                detailLiveData.value = null
            }
        })
    }

    /**
     * null → 0, 0 → 1, 1 → 0. Any value other than 0 maps to 0.
     */
    fun toggleSort() {
        val value: Int? = sortLiveData.value
        sortLiveData.value = if (value != null && value == 0) 1 else 0
    }

    /**
     * Returns 0 to show and 1 to hide. For example, order 100 gives 0, order 101 gives 1, and
     * order 5 with uid "collection_helper" gives 1.
     */
    fun resolveVisibility(order: Int, uid: String?):Int {
        return if (shouldShow(order, uid)) {
            0
        } else 1
    }

    // 100 时恒为 true；101 或 collection_helper 时为 false；否则看本地保存的排序是否为 101
    private fun shouldShow(order: Int?, uid: String?): Boolean {
        return if (order != null && order == 100) {
            true
        } else {
            order != 101 && !TextUtils.equals(uid, "collection_helper") && savedSortOrder != 101
        }
    }

    /**
     * Read from storage on every call, so a value written by saveSortOrder affects the next
     * shouldShow without any caching.
     */
    private val savedSortOrder: Int
        get() {
            val kv = KV.withID("kv_collection_user_sort")
            return kv.getInt("kv_key_collection_user_sort")
        }

    /**
     * Clears first, so a null list leaves the tags empty. Each circle's name and id become the
     * tag's name and id.
     */
    fun setTagsFromCircles(list: List<CircleStatus>?) {
        tagList.clear()
        if (list != null) {
            for (cs in list) {
                val detail = TagDetail()
                detail.setTag_name(cs.name)
                detail.setId(cs.id)
                tagList.add(detail)
            }
        }
    }


    /**
     * Acts only when the event's id matches the loaded summary. Events for other collections are
     * ignored.
     */
    @Subscribe
    fun onCollectionAdded(event: CollectionSubscribeEvent?) {
        event ?: return
        if (event.collectionId == summaryLiveData.value?.collectionId) {
            val summary = summaryLiveData.value
            summary?.let { it.subscribeNum = it.subscribeNum + 1 }
            // The summary was mutated in place, and reassigning the same instance is what notifies
            // observers.
            summaryLiveData.value = summary
            followedLiveData.value = true
        }
    }

    @Subscribe
    fun onCollectionRemoved(event: CollectionUnsubscribeEvent?) {
        event ?: return
        if (event.collectionId == summaryLiveData.value?.collectionId) {
            val summary = summaryLiveData.value
            // Clamped at zero, so a count of 0 stays 0 rather than becoming -1.
            summary?.let { it.subscribeNum = Math.max(0, it.subscribeNum - 1) }
            summaryLiveData.value = summary
            followedLiveData.value = false
        }
    }

    /**
     * Uses the same KV id and key that savedSortOrder reads.
     */
    fun saveSortOrder(order: Int) {
        KV.withID("kv_collection_user_sort").put("kv_key_collection_user_sort", order)
    }

    /**
     * Checks the network before anything else. If there is no crop output or its path is empty, it
     * returns silently, and any exception is swallowed.
     */
    fun onCropResult(context: Context, intent: Intent?) {
        if (!NetUtils.checkNetwork(context)) {
            MyToast.show(context, context.getString(R.string.net_check_first))
            return
        }
        try {
            val uri = Crop.getOutput(intent) ?: return
            coverUri = uri
            val path = coverUri?.path
            if (path.isNullOrEmpty()) {
                return
            }
            val struct = UploadFileStruct()
            // path was just checked as non-empty. One file is uploaded, with type "collection".
            struct.setFilePath(coverUri!!.path)
            uploadCover(context, 1, arrayOf(struct), "collection")
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * Each file reports separately. A failure shows a toast, and a completion with image info
     * triggers the edit request.
     */
    private fun uploadCover(context: Context, count: Int, structs: Array<UploadFileStruct>, type: String) {
        CMC.getPluginService(UploadServiceApi::class.java).startUploadImageService(count, structs, type, object : IUploadImageListener {
            override fun onSingleFail(struct: UploadFileStruct?) {
                MyToast.show(context, context.getString(R.string.failtouploadavatar))
            }

            override fun onSingleComplete(struct: UploadFileStruct?) {
                if (struct != null) {
                    try {
                        val imageInfo = struct.imageInfo ?: return
                        val coverInfo = CollectionCoverInfo()
                        val uri = imageInfo.uri
                        coverInfo.uri = uri
                        // The uploaded image's dimensions are converted to Int for the cover info.
                        coverInfo.width = imageInfo.width.toInt()
                        coverInfo.height = imageInfo.height.toInt()
                        val imageType = struct.fileType
                        if (uri != null && uri.isNotEmpty()) {
                            val path = coverUri?.path
                            // Only continues while a cropped cover from onCropResult is recorded.
                            if (path != null && path.isNotEmpty()) {
                                // Passes the current detailLiveData value. After a failed load it
                                // is null and editCollection does nothing.
                                editCollection(context, detailLiveData.value, coverInfo, imageType)
                            }
                        }
                    } catch (e: Exception) {
                        // 忽略异常
                    }
                }
            }
        })
    }


    /**
     * Resends the loaded title, intro and tag names alongside the new cover, so those fields are
     * submitted unchanged.
     */
    private fun editCollection(context: Context, collectionDetail: CollectionDetail?, coverInfo: CollectionCoverInfo, imageType: String) {

        collectionDetail ?: return

        val tags = ArrayList<String>()
        // map is used only to copy each tag name into tags. A null tag list sends an empty list.
        collectionDetail.tags?.map { tags.add(it.name) }

        val collectionApi = BCYCaller.getService(CollectionApi::class.java)

        val request = CollectionCreateRequest.create()
                .setCollectionId(collectionDetail.collectionId)
                .setSessionKey(SessionManager.getInstance().userSession.token)
                .setTitle(collectionDetail.title)
                .setIntro(collectionDetail.intro)
                .setCover(coverInfo, imageType)
                .setTags(tags)
        BCYCaller.call(collectionApi.editCollection(request), object : BCYDataCallback() {
            override fun onDataResult(data: Any?) {
                onEditResult(data as CollectionDetailWrapper?)
            }

            fun onEditResult(wrapper: CollectionDetailWrapper?) {
                // The response body is not read. Listeners get a bare change event and must reload
                // for new data.
                EventBus.getDefault().post(CollectionChangedEvent())
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                // Shows the server error message as a toast.
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

}
