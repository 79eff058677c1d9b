/*
 * Runs the article publish screen's data flow. setCallback picks one of three loaders by the scene
 * argument: "publish" fetches a publish token, "draft" loads a remote draft first, and "edit"
 * loads an existing item first. Each loader ends by passing postItem to the caller's callback. The
 * network callbacks read and mutate shared state in the base presenter: postItem, draftContainer
 * and mediaArray. Saving goes through saveThenRun, which serializes postItem into draftContainer
 * and then either creates a remote draft (keeping its id) or updates the existing one. The outcome
 * then runs a success or failure action, such as finishing the activity or showing the page.
 */
package com.garnomex.biz.publish.component.presenter

import android.app.Activity
import android.text.TextUtils
import com.calvito.bcywebview.biz.post.PostMonitor
import com.garnomex.biz.publish.component.callback.RequestCallback2
import com.garnomex.biz.publish.component.contract.PublishContract
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.view.ArticlePublishView
import com.garnomex.biz.publish.draft.DraftRepository
import com.garnomex.biz.publish.media.StringUtils2
import com.garnomex.biz.publish.tags.PostEditTagActivity
import com.garnomex.biz.publish.tags.PostTagsActivity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.ArticleContent
import com.garnomex.commonbiz.model.ArticleDraftResult
import com.garnomex.commonbiz.model.DraftContainer
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.PublishToken
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import org.json.JSONArray

/**
 * 文章发布 Presenter
 * 负责文章的发布流程、草稿管理和编辑逻辑
 *
 */
class ArticlePublishPresenter(
    postItem: PostItem,
    activity: Activity,
    args: PublishArguments
) : PublishPresenter(), PublishContract.TagStepPresenter<PublishContract.PublishView<PostItem>, PostItem> {


    /**
     * The cast passes a null view through, but a non-null view that is not an ArticlePublishView
     * throws ClassCastException.
     */
    override fun bindView(view: PublishContract.PublishView<PostItem>?) {
        bindView(view as ArticlePublishView?)
    }

    fun bindView(view: ArticlePublishView?) {
        this.view = view
    }

    /**
     * A null or unrecognised scene starts no request, so the callback is never invoked.
     */
    override fun setCallback(callback: RequestCallback2<PostItem?>?) {
        when (arguments?.scenes) {
            "publish" -> publishArticle(callback)
            "draft" -> loadDraft(callback)
            "edit" -> loadItemForEdit(callback)
        }
    }

    override fun getData(): PostItem? {
        return postItem
    }

    override fun clearTags() {
        deleteDraftRemote()
    }

    /**
     * postItem must be non-null here, or the `!!` throws. If gson is null or parsing yields null,
     * both title and content are set to null.
     */
    override fun addTag(json: String?) {
        if (json == null) {
            return
        }
        val content = gson?.fromJson(json, ArticleContent::class.java)
        postItem!!.title = content?.title
        postItem!!.content = content?.content
    }
    /**
     * The save runs after view.onBind(), and both success and failure end by finishing the
     * activity with RESULT_OK.
     */
    override fun saveTags() {
        view?.onBind()
        if (draftContainer == null) {
            finishActivity()
        }
        saveThenRun(
            { finishActivity() },
            { finishActivity() })
    }

    /**
     * Without a draft container nothing is saved. A successful save shows the page, and a failed
     * one does nothing further.
     */
    override fun refreshTags() {
        if (draftContainer == null) {
            return
        }
        saveThenRun({
            showConfirmDialog()
        }, {})
    }

    private fun saveThenRun(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // The draft counts as empty when the trimmed title is empty and the content is too. The
        // content check removes newlines, trims, and passes the result through
        // StringUtils2.stripHtml. An empty draft only triggers onFailure and is never sent.
        val titleTrim = postItem?.title?.trim()
        if (TextUtils.isEmpty(titleTrim) && TextUtils.isEmpty(
                StringUtils2.stripHtml(
                    postItem?.content?.replace("\n", "")?.trim()
                )
            )
        ) {
            onFailure()
            return
        }

        // With no draft_id yet, a new remote draft is created. The returned id is stored, so later
        // saves take the update branch below. update_time is kept as a millisecond string.
        if (TextUtils.isEmpty(draftContainer?.draft_id)) {
            draftContainer?.update_time = System.currentTimeMillis().toString()
            draftContainer?.draft = gson!!.toJson(postItem)
            draftContainer?.uid = SessionManager.getInstance().userSession.uid
            // On error, the message is shown as a toast, then onFailure runs and the page is
            // hidden.
            repository!!.getArticleDraft(draftContainer?.draft,
                object : BCYDataCallback<ArticleDraftResult>() {
                    fun onDraftSaved(data: ArticleDraftResult?) {
                        draftContainer?.draft_id = data?.id
                        onSuccess()
                    }

                    public override fun onDataError(e: BCYNetError?) {
                        MyToast.show(e?.message)
                        onFailure()
                        view?.hidePage()
                    }

                    override fun onDataResult(data: ArticleDraftResult?) {
                        onDraftSaved(data)
                    }
                })
        } else {
            // For an existing draft, the stored JSON and timestamp are overwritten, and
            // DraftSaveCallback handles the response.
            draftContainer?.update_time = System.currentTimeMillis().toString()
            draftContainer?.draft = gson!!.toJson(postItem)
            repository!!.saveArticleDraft(draftContainer?.draft_id, draftContainer?.draft,
                DraftSaveCallback(onSuccess, onFailure, this))
        }
    }

    override fun start() {}
    override fun finish() {}
    override fun showTags() {}
    /**
     * Wraps the pair as one UploadFileStruct, with key as filePath and value as mapKey, and passes
     * a count of 1 to uploadImages.
     */
    override fun addTagPair(key: String?, value: String?) {
        uploadImages(1, arrayOf(UploadFileStruct().apply {
            this.filePath = key
            this.mapKey = value
        }))
    }

    /**
     * Both branches start the tag screen with request code 2. The edit scene passes the item id,
     * and other scenes pass the tag tips instead.
     */
    override fun loadTags() {
        if (activity == null) {
            return
        }
        val isEdit = StringUtils2.isEqual(arguments?.scenes, "edit")
        if (isEdit) {
            PostEditTagActivity.createIntent(activity, postItem, "article", arguments?.itemId)
                .run {
                    activity!!.startActivityForResult(
                        this,
                        2
                    )
                }
        } else {
            PostTagsActivity.createIntentWithTips(
                activity,
                postItem,
                "article",
                arguments?.tagTips
            )
                .run {
                    activity!!.startActivityForResult(
                        this,
                        2
                    )
                }
        }
    }


    /**
     * view.onShow() runs on every call. The isFinishing check keeps a repeated call from setting
     * the result and finishing again.
     */
    private fun finishActivity() {
        view?.onShow()
        if (!activity!!.isFinishing) {
            activity!!.setResult(Activity.RESULT_OK)
            activity!!.finish()
        }
    }

    private fun showConfirmDialog() {
        if (!activity!!.isFinishing) {
            view?.showPage()
        }
    }

    /**
     * The token is stored on postItem. If the draft refers to an existing item_id, media is loaded
     * before the callback fires; otherwise the callback fires immediately. A token error goes
     * straight to callback.onError.
     */
    private fun publishArticle(callback: RequestCallback2<PostItem?>?) {
        repository?.getPublishToken(object : BCYDataCallback<PublishToken>() {
            private fun onTokenReceived(data: PublishToken?) {
                postItem?.post_token = data?.postToken
                if (draftContainer?.item_id.isNullOrEmpty()) {
                    callback?.onSuccess(postItem)
                } else {
                    loadMediaArray(callback, draftContainer?.item_id)
                }
            }

            public override fun onDataError(error: BCYNetError?) {
                callback?.onError(error)
            }

            public override fun onDataResult(data: PublishToken?) {
                onTokenReceived(data)
            }
        })
    }

    /**
     * On success the loaded container replaces draftContainer, and its draft JSON is parsed into
     * postItem. Its update_time gets "000" appended, turning a seconds string such as "123" into
     * "123000", which matches the millisecond format saveThenRun writes. After that, the token is
     * fetched through publishArticle.
     */
    private fun loadDraft(callback: RequestCallback2<PostItem?>?) {
        if (arguments == null) {
            return
        }
        repository?.getDrafts(arguments!!.draftId,
            object : BCYDataCallback<DraftContainer>() {
                fun onDraftLoaded(container: DraftContainer?) {
                    try {
                        val draftRepository = DraftRepository()
                        if (container != null) {
                            draftContainer = container
                            draftContainer?.postItem = draftRepository.parsePostItem(container.draft)
                            draftContainer?.update_time = container.update_time + "000"
                        }
                        // A null container keeps the previous draftContainer's item, or else the
                        // current postItem.
                        postItem = draftContainer?.postItem ?: postItem
                        publishArticle(callback)
                    } catch (e: Exception) {
                        callback?.onError(null)
                    }
                }

                public override fun onDataError(e: BCYNetError?) {
                    callback?.onError(e)
                }

                override fun onDataResult(data: DraftContainer?) {
                    onDraftLoaded(data)
                }
            })
    }

    /**
     * The edit-info status is reported to PostMonitor as 1 on success, or as the error status (0
     * if absent) on failure.
     */
    private fun loadItemForEdit(callback: RequestCallback2<PostItem?>?) {
        if (arguments == null) {
            return
        }
        repository?.getDraftItem(arguments!!.itemId, object : BCYDataCallback<PostItem>() {
            public override fun onDataError(exception: BCYNetError?) {
                callback?.onError(exception)
                PostMonitor.getEditInfoStatus("article", exception?.status ?: 0)
            }

            fun onItemLoaded(item: PostItem?) {
                // A null response keeps the current postItem. If both are null, loading stops
                // without calling the callback.
                postItem = item ?: postItem
                if (postItem == null) {
                    return
                }
                // Appends every tag name to the item's own optional.tags list, when that list
                // exists.
                postItem?.let { item ->
                    postItem!!.tag_names.forEach { item.optional?.tags?.add(it) }
                }
                // A non-empty collectionId from the arguments overrides both the current and old
                // collection ids.
                postItem?.takeIf { !TextUtils.isEmpty(arguments?.collectionId) }?.run {
                    item_collection_id = arguments?.collectionId
                    old_collection_id = arguments?.collectionId
                }
                postItem?.takeIf { !TextUtils.isEmpty(arguments!!.collectionTitle) }?.run {
                    item_collection_title = arguments?.collectionTitle
                }
                // Copies the summary into optional.intro, so the intro reflects the loaded item.
                postItem?.optional?.intro = postItem?.summary
                loadMediaArray(callback, postItem?.item_id)
                PostMonitor.getEditInfoStatus("article", 1)
            }

            override fun onDataResult(data: PostItem?) {
                onItemLoaded(data)
            }
        })
    }

    /**
     * Failures are shown through the view's toast, and a successful deletion needs no handling.
     */
    private fun deleteDraftRemote() {
        repository?.deleteDraft(draftContainer?.draft_id,
            object : BCYDataCallback<Any?>() {
                public override fun onDataError(e: BCYNetError?) {
                    view?.showToast(e?.message)
                }

                override fun onDataResult(data: Any?) {
                    // Do nothing
                }
            })
    }

    /**
     * A null itemId returns without calling the callback.
     */
    private fun loadMediaArray(callback: RequestCallback2<PostItem?>?, itemId: String?) {
        if (itemId == null) {
            return
        }
        // The response is re-serialized with BCYGson and parsed as a JSONArray into mediaArray. A
        // blank result sets mediaArray to null.
        repository?.deleteItem(itemId, object : BCYDataCallback<Any?>() {
            override fun onDataResult(data: Any?) {
                try {
                    val jsonString = BCYGson.get().toJson(data)
                    mediaArray =
                        if (jsonString.isNullOrBlank()) null
                        else JSONArray(jsonString)
                    callback?.onSuccess(postItem)
                } catch (e: Exception) {
                    // A parse failure reuses the error path, so the screen still receives postItem
                    // with mediaArray left unchanged.
                    onDataError(null)
                }
            }

            // Errors still report success with the current postItem, so a media failure does not
            // block the screen.
            public override fun onDataError(error: BCYNetError?) {
                callback?.onSuccess(postItem)
            }
        })
    }

    /**
     * The fields are assigned before createDraftIfNeeded() runs, so it sees the passed item,
     * activity and arguments.
     */
    init {
        this.postItem = postItem
        this.activity = activity
        arguments = args
        createDraftIfNeeded()
    }
}
