/*
 * Loads a collection's detail from the network and splits it into LiveData streams for the header,
 * tags, author and follow state, which the screen and its fragments observe. Follow and unfollow
 * events arrive through EventBus and adjust the follower count in place. A stored value chooses
 * whether the works list is shown. A cropped cover image is uploaded, then sent in an edit request
 * that reuses the title, intro and tags of the loaded detail. The ViewModel registers with the bus
 * when it is created and unregisters when it is cleared. The cover edit is sent only after a
 * detail load has succeeded.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.AuthorInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.CollectionInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionEditEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.monitor.CollectionTracker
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
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.text.TextUtils2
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
import kotlin.math.max

/**
 *@Desc Collection 页面的View Model
 */

class CollectionDetailViewModel : ViewModel() {

    //region ========================= Data Source =========================
    // Collection
    var collectionDetail: CollectionDetail? = null
    /**
     * This is set to null when the request fails or returns no detail, so observers must treat
     * null as the failure case.
     */
    var detailLiveData = MutableLiveData<CollectionDetail?>()
    // Collection Info
    var infoLiveData = MutableLiveData<CollectionInfo?>()
    // 关注
    var followedLiveData = MutableLiveData<Boolean>()

    //region ========================= Data Source for fragments =========================
    // 浏览
    var viewCountLiveData = MutableLiveData<String>()
    // 标签列表
    var tagsLiveData = MutableLiveData<List<TagDetail>>()
    // 作者信息
    var author: User? = null
    /**
     * This is only assigned when a load yields a user, so after a load without one it keeps the
     * previous author.
     */
    var authorLiveData = MutableLiveData<AuthorInfo>()
    // 作品列表的显示状态
    var showTypeLiveData = MutableLiveData<Int>()
    // 排序索引切换
    var sortOrderLiveData = MutableLiveData<Int>()
    //endregion

    //region ========================= Data Process =========================
    // 标签
    private val tags = ArrayList<TagDetail>()
    //endregion

    //region ========================= Cover image =========================
    // 裁剪后的封面图
    private var croppedUri: Uri? = null
    //endregion

    init {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering stops the bus from keeping a reference to the ViewModel and from delivering
     * events to it after it is cleared.
     */
    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    //region ========================= Get data =========================
    /**
     * 获取合集的详情
     */
    fun loadCollection(id: String?) {
        // The request carries the current session token and the given collection id, which may be
        // null. Results come back through the callback below.
        BCYCaller.call(BCYCaller.getService(CollectionApi::class.java)
                .getCollectionDetail(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("collection_id", id)),
                object : BCYDataCallback<CollectionDetailWrapper>() {
                    /**
                     *  获取 Collection 信息成功后
                     */
                    override fun onDataResult(detailWrapper: CollectionDetailWrapper?) {
                        // The detail stream is updated first, even with null. On a missing detail,
                        // the tracker receives 2 and every other stream keeps its earlier value.
                        detailLiveData.value = detailWrapper?.detail
                        if (detailWrapper?.detail == null) {
                            CollectionTracker.trackDetailHeader(2)
                            return
                        } else {
                            CollectionTracker.trackDetailHeader(1)
                        }
                        collectionDetail = detailWrapper?.detail
                        collectionDetail?.let {
                            // The pv and subscribeNum values are narrowed with toInt() before use.
                            // The view count is formatted as display text, and the follower count
                            // stays numeric so the event handlers can change it.
                            infoLiveData.value = CollectionInfo(
                                    id = it.collectionId,
                                    title = it.title,
                                    intro = it.intro,
                                    cover = it.cover,
                                    viewCount = TextUtils2.formatCount(it.pv.toInt()),
                                    articleNum = it.articleNum,
                                    closed = it.closed,
                                    followCount = it.subscribeNum.toInt()
                            )
                            // The same private list instance is published on every load. A later
                            // replaceTags clears and refills the list that observers already hold.
                            replaceTags(it.tags)
                            tagsLiveData.value = tags
                            author = it.user
                            followedLiveData.value = it.followed
                        }
                        // This reads the field, not the detail, so it also runs with the author
                        // kept from an earlier load when this detail has no user.
                        author?.let {
                            authorLiveData.value = AuthorInfo(autnorId = it.uid, authorName = it.uname, authorHeader = it.avatar)
                        }
                    }

                    override fun onDataError(error: BCYNetError) {
                        super.onDataError(error)
                        // On error, observers get null, and the tracker receives the error's
                        // status instead of the 1 or 2 used on the success path.
                        detailLiveData.value = null
                        CollectionTracker.trackDetailHeader(error.status)
                    }
                })
    }

    /**
     * Flips between 0 and 1. Any other value, including an unset null, becomes 0, so the first
     * toggle with no prior value yields 0.
     */
    fun toggleFlag() {
        when (sortOrderLiveData.value) {
            0 -> sortOrderLiveData.value = 1
            else -> sortOrderLiveData.value = 0
        }
    }

    /**
     * @Collection中可显示作品列表的权限显示
     * @return 1:隐藏作品列表 0:显示作品列表
     */
    fun resolveSortOrder(storedSorted: Int, userName: String?): Int {
        // For example, storedSorted 100 gives 0 and storedSorted 101 gives 1, whatever the user
        // name.
        return if (isVisibleUser(storedSorted, userName)) 0 else 1
    }

    /**
     * Checks run in order: the explicit codes 100 and 101 win first, then the user name
     * "collection_helper" hides the list, and last the stored value 101 hides it. For example, 5
     * with user "a" and stored 101 gives false.
     */
    private fun isVisibleUser(storedSorted: Int?, userName: String?): Boolean {
        return when {
            storedSorted == 100 -> true
            storedSorted == 101 -> false
            TextUtils.equals(userName, "collection_helper") -> false
            getStoredSortOrder() == 101 -> false
            else -> true
        }
    }

    /**
     * Reads the same store id and key that saveSortOrder writes.
     */
    private fun getStoredSortOrder(): Int {
        return KV.withID("kv_collection_user_sort").getInt("kv_key_collection_user_sort")
    }
    //endregion

    //region ========================= Update data =========================
    fun replaceTags(tagList: List<CircleStatus>?) {
        // Clearing first stops repeated loads from piling up tags. A null list leaves the tags
        // empty.
        tags.clear()
        tagList?.let {
            for (status in tagList) {
                val detail = TagDetail()
                detail.setTag_name(status.name)
                detail.setId(status.id)
                tags.add(detail)
            }
        }
    }

    /**
     * The event applies only when its id matches the shown collection. apply changes the same
     * CollectionInfo, and assigning it again notifies observers.
     */
    @Subscribe
    fun onCollectionFollowed(holder: CollectionIdHolder?) {
        if (holder != null && holder.collectionId == infoLiveData.value?.id) {
            infoLiveData.value = infoLiveData.value?.apply {
                followCount += 1
            }
            followedLiveData.value = true
        }
    }

    /**
     * The count is clamped, so an unfollow at 0 followers leaves 0 instead of -1.
     */
    @Subscribe
    fun onCollectionUnfollowed(holder: CollectionKeyHolder?) {
        if (holder != null && holder.collectionId == infoLiveData.value?.id) {
            infoLiveData.value = infoLiveData.value?.apply {
                followCount = max(0, followCount - 1)
            }
            followedLiveData.value = false
        }
    }

    /**
     * Only the value 101 written here makes isVisibleUser hide the list, and only when no explicit
     * code or matching user name decides first.
     */
    fun saveSortOrder(which: Int) {
        KV.withID("kv_collection_user_sort").put("kv_key_collection_user_sort", which)
    }
    //endregion

    //region ========================= Cover image =========================
    fun uploadCroppedImage(context: Context, result: Intent?) {
        // 判断网络
        if (!NetUtils.checkNetwork(context)) {
            // Without a network connection, the crop result is never read and nothing is uploaded.
            MyToast.show(context, context.getString(R.string.net_check_first))
            return;
        }
        try {
            // This reads the output Uri from the crop result intent. A missing output ends the
            // call silently.
            val uri = Crop.getOutput(result)
            if (uri == null) {
                return
            }
            // This is kept in a field because the upload listener checks it again when the upload
            // completes.
            croppedUri = uri
            val path = croppedUri?.path
            if (path.isNullOrEmpty()) {
                return;
            }
            val struct = UploadFileStruct()
            struct.setFilePath(croppedUri!!.path)
            // Exactly one file is uploaded, with content type 1 and source "collection".
            startUpload(context, 1, arrayOf(struct), "collection")
        } catch (e: Exception) {
            // Any exception thrown while reading the result or starting the upload shows the
            // upload-failed toast.
            MyToast.show(context, context.getString(R.string.failtouploadavatar))
        }
    }

    /**
     * 开始上传
     *
     * @param contentType
     * @param files
     */
    private fun startUpload(context: Context, contentType: Int, files: Array<UploadFileStruct>, source: String) {
        // The upload runs through the plugin service, and its listener reports each file's success
        // or failure separately.
        CMC.getPluginService(UploadServiceApi::class.java)
                .startUploadImageService(contentType, files, source, object : IUploadImageListener() {
                    override fun onSingleComplete(file: UploadFileStruct) {
                        try {
                            // A completed file without image info is ignored.
                            val imageInfo = file?.getImageInfo() ?: return
                            val coverInfo = CollectionCoverInfo()
                            val cover = imageInfo.uri
                            coverInfo.uri = cover
                            coverInfo.width = imageInfo.width.toInt()
                            coverInfo.height = imageInfo.height.toInt()
                            // Only a non-empty uploaded uri together with a cropped path that is
                            // still present leads to the edit. The other two branches do nothing.
                            when {
                                cover == null || cover.length <= 0 -> {
                                }
                                croppedUri?.path.isNullOrEmpty() -> {

                                }
                                else -> {
                                    // The detail is read when the upload completes, so if no load
                                    // succeeded, editCollection gets null and sends nothing.
                                    editCollection(context, detailLiveData.value, coverInfo, file.getFileType())
                                }
                            }
                        } catch (e: Exception) {
                            MyToast.show(context, context.getString(R.string.failtouploadavatar))
                        }
                    }

                    override fun onSingleFail(file: UploadFileStruct) {
                        MyToast.show(context, context.getString(R.string.failtouploadavatar))
                    }
                })
    }
    //endregion

    //region ========================= Network fun =========================
    /**
     * 和后端交互
     */
    private fun editCollection(context: Context, detailWrapper: CollectionDetail?, coverInfo: CollectionCoverInfo?, fileType: String) {
        // Without a loaded detail, no request is made.
        detailWrapper ?: return
        // 获取Tag列表名称
        val tagLabels = ArrayList<String>()
        // Tags are sent as their names. The edit sends the existing title, intro and tags again
        // next to the new cover, so those fields keep their loaded values.
        detailWrapper?.tags?.let {
            for (status in it) {
                tagLabels.add(status.name)
            }
        }
        BCYCaller.call(BCYCaller.getService(CollectionApi::class.java)
                .editCollection(CollectionCreateRequest.newInstance()
                        .setCollectionId(detailWrapper?.collectionId)
                        .setSessionKey(SessionManager.getInstance().getUserSession().getToken())
                        .setTitle(detailWrapper?.title)
                        .setIntro(detailWrapper?.intro)
                        .setCover(coverInfo, fileType).setTags(tagLabels)),
                object : BCYDataCallback<CollectionDetailWrapper>() {
                    override fun onDataResult(data: CollectionDetailWrapper?) {
                        // On success, only CollectionEditEvent is posted, and none of this
                        // ViewModel's LiveData changes here.
                        EventBus.getDefault().post(CollectionEditEvent())
                    }

                    override fun onDataError(error: BCYNetError) {
                        super.onDataError(error)
                        // The server's error message is shown to the user as a short toast.
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }
    //endregion
}
