/*
 * Runs the publish screen for a post: the constructor fixes the post type, makes a SafeHandler and
 * a DraftPresenter that both call back into this object, and for a new note opens the photo picker
 * straight away. bindView starts a 30-second autosave loop (message 3), and onMessage keeps it
 * going. setCallback either loads an existing item for editing or fetches a publish token. Back
 * and next arrive through setStep. Exiting is decided by the shared exiting flag: a draft save
 * that completes while it is set closes the activity.
 */
package com.garnomex.biz.publish.component.presenter

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.post.PostMonitor
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.callback.RequestCallback2
import com.garnomex.biz.publish.component.contract.PublishContract
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.view.ActionSheetHelper
import com.garnomex.biz.publish.component.view.PublishView
import com.garnomex.biz.publish.draft.model.DraftPresenter
import com.garnomex.biz.publish.media.StringUtils2
import com.garnomex.biz.publish.rel.SafeHandler
import com.garnomex.biz.publish.tags.PostEditTagActivity
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.PublishToken
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.service.publish.event.PublishExitEvent
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.publish.api.DraftContract
import com.bytedance.dataplatform.experiment.a_2
import com.bytedance.mira.Mira
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * 发布帖子的逻辑
 */
class PublishPresenter3(
    postItem: PostItem,
    activity: Activity,
    args: PublishArguments,
    trackHandler: ITrackHandler,
    isFromImageEdit: Boolean = false
) : BasePublishPresenter(postItem, trackHandler, activity),
    PublishContract.PhotoStepPresenter<PublishView, PostItem>,
    SafeHandler.MessageListener,
    DraftContract.View {

    /**
     * Set by finish() and by the "save to drafts" choice, and cleared by start(). While it is
     * true, autosave skips saving and onSaveSuccess closes the screen.
     */
    private var exiting = false

    /**
     * Null until bindView, so every view call below goes through ?. and is skipped before then.
     */
    private var publishView: PublishView? = null

    var isFromImageEdit: Boolean = isFromImageEdit

    /**
     * True only when scenes is exactly "edit". It turns off draft saving and selects the confirm
     * dialog instead of the action sheet on exit.
     */
    var isEditing: Boolean = args.scenes == "edit"

    /**
     * Delivers message 3 back to onMessage on this presenter.
     */
    private var handler: SafeHandler? = null
    private var draftManager: DraftPresenter? = null

    init {
        // Falls back to "note" when the arguments carry no type, so getPublishType has a value
        // from here on.
        postItem.setType(args.publishType ?: "note")
        handler = SafeHandler(this)

        draftManager = DraftPresenter()
        // Registered as the DraftContract.View, so the draft presenter's showDraft, onSaveSuccess
        // and delete callbacks arrive here.
        draftManager?.attachViews(this, null)
        // Must come before the check below, because arguments reads publishArguments. startTime is
        // the base for the stay_time values tracked on exit.
        publishArguments = args
        startTime = System.currentTimeMillis()
        // Only a new note in the publish scene, not arriving from image edit, opens the picker at
        // once, with request code 1 and the current photos under "photos".
        if (getPublishType() == "note"
            && arguments.scenes == "publish"
            && !isFromImageEdit
        ) {
            val bundle = Bundle()
            bundle.putSerializable("photos", getPhotos() as Serializable)
            PhotoActivity.startActivityForResult(activity, false, null, getPublishType(), bundle, 1, false)
        }
    }

    /**
     * An alias of the base class's photoModels, so every clear or add here changes that shared
     * list.
     */
    private val photoList: MutableList<PhotoModel>
        get() = photoModels

    private fun attachView(view: PublishView?) {
        setPageListener(view)
        // Schedules the first autosave 30 000 ms after binding; onMessage schedules each later
        // one.
        handler?.sendEmptyMessageDelayed(3, 30 * 1000L)
    }

    override fun getPublishType(): String {
        return postItem.getType() ?: "note"
    }

    /**
     * The view is refreshed for both edit and draft scenes. After that, only "edit" loads the
     * stored item, and every other scene, draft included, requests a token.
     */
    override fun setCallback(callback: RequestCallback2<PostItem?>?) {
        val scenes = arguments.scenes
        if (scenes == "edit" || scenes == "draft") {
            publishView?.refresh()
        }
        if (StringUtils2.notNullEqual(arguments.scenes, "edit")) {
            loadEditItem(callback)
        } else {
            requestPublishToken(callback)
        }
    }

    override fun bindView(view: PublishView?) {
        this.publishView = view
        attachView(view)
    }

    override fun getData(): PostItem {
        return postItem
    }

    override fun start() {
        exiting = false
    }

    override fun finish() {
        exiting = true
    }

    /**
     * The empty-content toast is suppressed when textCount is 4, but the false result is still
     * returned.
     */
    override fun isReadyToPublish(): Boolean {
        val hasPublishableContent = hasPublishableContent()

        if (!hasPublishableContent) {
            if (publishView?.textCount != 4) {
                MyToast.show(App.context().resources.getString(R.string.publish_note_empty))
            }
        }
        return hasPublishableContent
    }

    /**
     * With photos, the result is true unless textCount is 4. Without photos, it is true only for
     * textCount 2 or 3. Example: 3 photos with textCount 4 gives false; 0 photos with textCount 2
     * gives true.
     */
    fun hasPublishableContent(): Boolean {
        val picSize = photoList?.size ?: 0
        if (picSize > 0) {
            if (publishView?.textCount != 4) {
                return true
            }
        }
        if (picSize > 0) {
            return false
        }
        if (publishView?.textCount == 2 || publishView?.textCount == 3) {
            return true
        }
        return false
    }

    /**
     * In the edit scene, opens the tag editor with request code 1001 and returns true so the
     * caller skips its own tag step. Other scenes defer to the base class.
     */
    override fun shouldSkipTags(): Boolean {
        if (StringUtils2.notNullEqual(arguments.scenes, "edit")) {
            val intent = PostEditTagActivity.createIntent(activity, postItem, "note", arguments.itemId)
            activity.startActivityForResult(intent, 1001)
            return true
        }
        return super.shouldSkipTags()
    }

    /**
     * A null item is ignored. A new item refreshes the timing tip and hides the right-hand post
     * control.
     */
    override fun setPost(postItem: PostItem?) {
        if (postItem == null) {
            return
        }
        this.postItem = postItem
        publishView?.updateTimingInvalidTip(postItem)
        publishView?.setPostRightVisible(false)
    }

    override fun setStep(step: Int) {
        // -255 时处理返回, -254 时进入下一步
        when (step) {
            -255 -> {
                // The event is logged only when a_2.K(true) is null or not 0 and the plugin is
                // installed at version 56601 or later. The exit flow below runs either way.
                val flag = a_2.K(true)
                if ((flag == null || flag != 0)
                    && Mira.isPluginInstalled("com.garnomex.plugin.bve")
                    && Mira.getInstalledPluginVersion("com.garnomex.plugin.bve") >= 56601
                ) {
                    EventLogger.log(Event.create("back_to_picture_edit"))
                }
                // With no photos and textCount 0, the screen closes without asking. Anything else
                // shows the exit dialog.
                if (photoList.isNullOrEmpty()
                    && publishView?.textCount == 0
                ) {
                    quitWithoutSave()
                    return
                }
                showExitDialog()
            }
            -254 -> goNext()
        }
    }

    override fun setPhotos(photoModelList: List<PhotoModel>?) {
        // The picker works on the list it is handed, photoList itself, and hands it back: copied
        // before the clear.
        val picked = photoModelList?.toList()
        photoList.clear()
        photoList.addAll(picked!!)
        publishView?.updateTextCount()
        // Progress is the last index: 4 photos give 3, and an empty list gives -1.
        publishView?.setProgress(photoList.size - 1)
        // Posted rather than called, so the upload starts only after this method returns.
        handler?.post { uploadPendingPhotos() }
    }

    override fun getPhotos(): MutableList<PhotoModel> {
        return photoList
    }

    override fun submit() {
        if (postItem == null) {
            return
        }
        // remove draft if any
        draftManager?.takeIf { !TextUtils.isEmpty(postItem.getDraftKey()) }
            ?.deleteDraft(postItem.getDraftKey())
    }

    override fun getArguments(): PublishArguments {
        return publishArguments
    }

    /**
     * Only the first item is used. Each saved image path becomes a PhotoModel with only its
     * original path set, and it passes through setPhotos, which also queues uploading.
     */
    override fun showDraft(postItems: List<PostItem>?) {
        if (CollectionUtils.nullOrEmpty(postItems)) {
            return
        }
        postItem = postItems!![0]
        publishView?.setPost(postItem)
        val photoModelList: MutableList<PhotoModel> = ArrayList()
        for (path in postItem.getArrayImage()) {
            val photoModel = PhotoModel()
            photoModel.setOriginalPath(path)
            photoModelList.add(photoModel)
        }
        setPhotos(photoModelList)
    }

    /**
     * Also called directly by saveDraftIfNeeded when there is nothing to save, so choosing "save"
     * on an empty page still closes. Background autosaves while the screen is active leave it
     * open.
     */
    override fun onSaveSuccess() {
        if (exiting || activity.isFinishing) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            EventBus.getDefault().post(PublishExitEvent(getPublishType()))
        }
    }

    /**
     * Draft deletion results are not acted on.
     */
    override fun onDeleteSuccess() {

    }

    override fun onDeleteFail() {

    }

    /**
     * The next message is scheduled whether or not this one saved, so the loop continues while
     * exiting.
     */
    override fun onMessage(msg: Message?) {
        // 每 30 秒自动保存一次草稿
        if (msg != null && msg.what == 3) {
            if (!exiting && !activity.isFinishing) {
                saveDraftIfNeeded()
            }
            handler?.sendEmptyMessageDelayed(3, 30 * 1000L)
        }
    }


    private fun showExitDialog() {
        // Editing keeps no drafts, so only the cancel action here finishes the activity, and it
        // does so without saving.
        if (this.isEditing) {
            ConfirmDialog.Builder(activity)
                .setDescString(App.context().resources.getString(R.string.publish_not_save_warn_edit))
                .setActionString(App.context().resources.getString(R.string.publish_continue_edit))
                .setCancelString(App.context().resources.getString(R.string.publish_cancel))
                .setCancelClickListener { activity.finish() }
                .create().safeShow()

        } else {
            ActionSheetHelper.showActionSheet(
                {
                    quitWithoutSave()
                }, App.context().resources.getString(R.string.publish_direct_quit),
                {
                    // Set before saving so that onSaveSuccess, when the save completes, finishes
                    // the activity and posts PublishExitEvent.
                    exiting = true
                    saveDraftIfNeeded()
                    val l = System.currentTimeMillis() - startTime
                    trackEvent(
                        Event.create("publish_cancel")
                            .addParams("stay_time", l)
                            .addParams("is_redit", 0)
                            .addParams("cancel_type", "save")
                    )
                }, App.context().resources.getString(R.string.publish_save_drafts_in_box),
                activity
            )

        }
    }

    /**
     * Logs the time since construction in milliseconds as "unsave", closes the activity and posts
     * PublishExitEvent so listeners learn that the flow ended.
     */
    private fun quitWithoutSave() {
        val l = System.currentTimeMillis() - startTime
        trackEvent(
            Event.create("publish_cancel")
                .addParams("stay_time", l)
                .addParams("is_redit", 0)
                .addParams("cancel_type", "unsave")
        )
        activity.finish()
        EventBus.getDefault().post(PublishExitEvent(getPublishType()))
    }

    /**
     * 保存草稿
     */
    private fun saveDraftIfNeeded() {
        if (postItem == null) {
            return
        }
        // 编辑帖子不保存草稿
        if (isEditing) {
            return
        }

        // 更新text
        publishView?.setData(postItem)

        // 没有其中任意一项, 无需保存草稿
        if (!hasDraftContent()) {
            // Nothing is written, but a pending exit still closes the screen.
            onSaveSuccess()
            return
        }
        // draftKey
        if (TextUtils.isEmpty(postItem.getDraftKey())) {
            // Created once and then reused, so later autosaves overwrite the same draft rather
            // than adding new ones.
            postItem.setDraftKey(System.currentTimeMillis().toString())
        }
        // 更新图集
        postItem.getArrayImage().clear()
        if (CollectionUtils.notEmpty(photoList)) {
            for (photoModel in photoList) {
                postItem.getArrayImage().add(photoModel.getOriginalPath())
            }
        }
        val draftPresenter = draftManager
        draftPresenter?.saveDraft(postItem.getDraftKey(), postItem)
    }

    /**
     * Either non-empty content text or at least one photo is enough.
     */
    private fun hasDraftContent(): Boolean {
        return !TextUtils.isEmpty(postItem.getOptional().getContent())
                || CollectionUtils.notEmpty(photoList)
    }

    /**
     * 获取publishToken
     *
     * @param callback 回调
     */
    private fun requestPublishToken(callback: RequestCallback2<PostItem?>?) {
        // The token is stored on the post item. In the draft scene, the item is fed through
        // showDraft so its saved image paths become photos before the callback receives it.
        postService.getPublishToken(object : BCYDataCallback<PublishToken>() {
            override fun onDataResult(publishToken: PublishToken?) {
                postItem?.setPost_token(publishToken?.postToken)
                // The success callback fires only when arguments is non-null.
                arguments?.let {
                    if (StringUtils2.notNullEqual(it.scenes, "draft")) {
                        showDraft(arrayListOf(postItem!!))
                    }
                    callback?.onSuccess(postItem)
                }
            }

            override fun onDataError(error: BCYNetError?) {
                callback?.onError(error)
            }
        })
    }

    /**
     * 获取发布数据
     *
     * @param callback 回调
     */
    private fun loadEditItem(callback: RequestCallback2<PostItem?>?) {
        postService?.getItemForEdit(arguments?.itemId, object : BCYDataCallback<PostItem>() {
            override fun onDataResult(item: PostItem?) {
                if (null != item) {
                    // A null server item keeps the current postItem, so the steps below still run
                    // on it.
                    postItem = item
                }
                if (null != postItem) {
                    val optional = postItem?.getOptional()
                    if (optional != null) {
                        // Tag names are appended to the optional tags, and plain text becomes the
                        // editable content.
                        for (tag in postItem!!.getTag_names()) {
                            optional.getTags()?.add(tag)
                        }
                        optional.setContent(postItem.getPlain())
                    }
                }

                // The same collection id argument fills both the current and the old collection
                // field.
                if (null != postItem && !TextUtils.isEmpty(arguments?.getCollectionId())) {
                    postItem.setItem_collection_id(arguments?.getCollectionId())
                    postItem.setOld_collection_id(arguments?.getCollectionId())
                }
                if (null != postItem && !TextUtils.isEmpty(arguments?.getCollectionTitle())) {
                    postItem.setItem_collection_title(arguments?.getCollectionTitle())
                }
                val multis = postItem?.getMulti()
                if (null != multis) {
                    // Each stored image becomes a PhotoModel marked as http and uploaded, carrying
                    // its mid, and is recorded in uploadedImages under its path. These are
                    // appended, and photoList is not cleared first.
                    for (multi in multis) {
                        val model = PhotoModel()
                        model.setHttp(true)
                        model.setIsUpload(true)
                        model.setMid(multi.getMid())
                        model.setOriginalPath(multi.getPath())
                        photoList.add(model)
                        uploadedImages?.put(multi.getPath(), multi)
                    }
                }
                callback?.onSuccess(postItem)
                // Reports status 1 on success. On error it reports the error's status, or 0 when
                // the error is null.
                PostMonitor.getEditInfoStatus(getPublishType(), 1)
            }

            override fun onDataError(error: BCYNetError?) {
                callback?.onError(error)
                PostMonitor.getEditInfoStatus(getPublishType(), error?.status ?: 0)
            }
        })
    }
}
