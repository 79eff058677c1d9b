/*
 * Drives the publishing of a repost. The constructor takes the RepostItem from PublishArguments,
 * and bindView attaches the PublishForwardComponent. showStep(-254) then pushes the item into the
 * view and sends it through postService.publishArticle. On success it tracks a publish_success
 * event, posts a PublishRepostEvent on the default EventBus and finishes the activity. On failure
 * it shows the view again and lets NetErrorHandler offer a retry that re-enters showStep(-254).
 * bindView must run before showStep, and several methods first ask PatchProxy.proxy whether the
 * call is redirected; if so, they return early or return its result instead of running their own
 * body.
 */
package com.garnomex.biz.publish.component.presenter

import android.app.Activity
import android.text.TextUtils
import com.garnomex.biz.publish.component.callback.RequestCallback2
import com.garnomex.biz.publish.component.contract.PublishContract
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.view.PublishForwardComponent
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.UploadResult
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.service.publish.event.PublishRepostEvent
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

/**
 * Presenter for publishing a repost.
 */
class RepostPresenter(
    postItem: PostItem,
    iTrackHandler: ITrackHandler,
    activity: Activity,
    args: PublishArguments,
) : BasePublishPresenter(postItem, iTrackHandler, activity),
    PublishContract.ContentStepPresenter<PublishForwardComponent, RepostItem?> {
    /**
     * Set by bindView and null until then; showStep dereferences it with !!, so the view must be
     * bound first.
     */
    private var publishView: PublishForwardComponent? = null
    /**
     * Taken from the arguments at construction and may be null; setCallback then reports null,
     * while requireRepostItem and getData need it non-null.
     */
    private var repostItem: RepostItem?

    init {
        // Stores the arguments in the inherited field, which getArguments falls back to.
        publishArguments = args
        repostItem = args.repostItem
    }

    /**
     * The same literal is sent as publish_type in the success event.
     */
    override fun getPublishType(): String {
        return "repost"
    }

    /**
     * Delegates to requireRepostItem, so it has the same non-null requirement.
     */
    override fun getData(): RepostItem = requireRepostItem()

    /**
     * Hands the current item to the callback at once, with no request made; a null callback is
     * ignored.
     */
    override fun setCallback(callback: RequestCallback2<RepostItem?>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 10442).isSupported) {
            return
        }
        callback?.onSuccess(repostItem)
    }

    override fun start() {
    }

    override fun finish() {
    }

    /**
     * Returns the redirected result when PatchProxy handles the call, and otherwise the stored
     * item, which must be non-null here.
     */
    fun requireRepostItem(): RepostItem {
        val patchRet = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10443)
        return if (patchRet.isSupported) patchRet.result as RepostItem else repostItem!!
    }

    override fun bindView(view: PublishForwardComponent) {
        publishView = view
        // The same component also becomes the inherited page listener.
        pageListener = view
    }

    override fun showStep(step: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(step), this, changeQuickRedirect, false, 10440).isSupported) {
            return
        }
        // Only step -254 is acted on; any other step does nothing.
        when (step) {
            // step code handled by this presenter
            -254 -> {
                // When the view reports itself invalid, the step ends here without a request.
                if (publishView!!.isValid()) {
                    // setData and onBind run before the request starts, and onShow is called later
                    // on both outcomes.
                    publishView?.setData(repostItem)
                    publishView?.onBind()
                    // Sends the origin item id, the previous item id and the text; preItemId also
                    // sets is_second_repost in the success event.
                    postService.publishArticle(
                        repostItem?.originItemId,
                        repostItem?.preItemId,
                        repostItem?.content, object : BCYDataCallback<UploadResult?>() {
                            override fun onDataResult(data: UploadResult?) {
                                onPublishSuccess(data)
                            }

                            override fun onDataError(error: BCYNetError) {
                                if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 10439).isSupported) {
                                    return
                                }
                                publishView?.onShow()
                                // The retry lambda re-runs this same step, so a retry repeats the
                                // validity check, the view binding and the whole request.
                                NetErrorHandler.handleError(activity, error) {
                                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10437).isSupported) {
                                        return@handleError
                                    }
                                    showStep(-254)
                                }
                            }

                            fun onPublishSuccess(result: UploadResult?) {
                                if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 10438).isSupported) {
                                    return
                                }
                                val event = Event.create("publish_success")
                                event.addParams("publish_type", "repost")
                                event.addParams("item_id", result?.itemId)
                                // Yields 1 when preItemId is non-empty, and 0 when it is null or
                                // empty.
                                event.addParams("is_second_repost", if (TextUtils.isEmpty(repostItem?.preItemId)) 0 else 1)
                                // Yields 1 only when the texts differ and are not both empty. For
                                // example, preContent "a" with content "b" gives 1, "a" with "a"
                                // gives 0, and null with null gives 0.
                                val isEdit = repostItem?.preContent != repostItem?.content &&
                                    !(TextUtils.isEmpty(repostItem?.preContent) && TextUtils.isEmpty(repostItem?.content))
                                event.addParams("is_edit", if (isEdit) 1 else 0)
                                event.addParams("origin_author_id", repostItem?.originAuthor?.uid)
                                event.addParams("origin_item_type", repostItem?.originItemType)
                                event.addParams("origin_item_id", repostItem?.originItemId)
                                trackEvent(event)
                                // Null ids are turned into empty strings with orEmpty before the
                                // event is posted.
                                EventBus.getDefault().post(PublishRepostEvent(repostItem?.originItemId.orEmpty(), repostItem?.preItemId.orEmpty()))
                                publishView?.onShow()
                                // The activity is finished before the toast with result.editInfo
                                // is shown.
                                activity.finish()
                                MyToast.show(result?.editInfo)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun getArguments(): PublishArguments {
        val patchRet = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10444)
        // Uses the same redirect pattern as requireRepostItem and falls back to the arguments
        // stored in init.
        return if (patchRet.isSupported) patchRet.result as PublishArguments else publishArguments
    }

    /**
     * get photos
     */
    override fun getPhotos(): List<PhotoModel> {
        val patchRet = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10441)
        // photoModels is inherited; nothing in this class fills it.
        return if (patchRet.isSupported) patchRet.result as List<PhotoModel> else photoModels
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
