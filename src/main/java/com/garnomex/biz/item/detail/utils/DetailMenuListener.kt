/*
 * Handles the actions of an item detail page's menu for one Complex item: sharing to a chosen
 * platform, reporting, editing, deleting, reposting, favoriting and pinning the item to its
 * author's profile. onPlatformClick builds two share params, one for the chosen platform and one
 * for Weibo that feeds the fallback, logs a "share" event and hands both to ShareAssist.
 * onUnhandledItemClick sends menu ids to private handlers. The network actions run through
 * BCYCaller, and the nested callback classes read the listener's complex, activity and
 * trackHandler back, update the item's favored flag or pinned-id list on success and post EventBus
 * events.
 */
package com.garnomex.biz.item.detail.utils

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.calvito.bcywebview.biz.detail.api.ItemShareApi
import com.calvito.bcywebview.biz.share.content.ShareParamFactory.FeedShareFactory
import com.calvito.bcywebview.biz.share.content.params.ShareParamFactory
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.commonbiz.service.user.request.UserPlaceholder
import com.garnomex.commonbiz.service.user.request.UserTag
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.base.DefaultShareCallback
import com.garnomex.commonbiz.share.base.ShareError
import com.garnomex.commonbiz.share.base.ShareResult
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.param.ShareTextParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.share.util.ShareEventReporter
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.plugin.publish.api.PublishServiceApi
import org.greenrobot.eventbus.EventBus

/**
 * The three constructor properties are public so that the nested callback classes, which only
 * receive the listener, can read the item, the tracking handler and the host activity when a
 * response arrives.
 */
class DetailMenuListener(
        val complex: Complex,
        val trackHandler: ITrackHandler,
        val activity: Activity
) : SharePlatformClickHandler() {
    /**
     * 是否是评论区工具弹框，默认详情页更多按钮
     */
    var comment: DetailComment? = null
    /**
     * Sent as the "position" parameter of the share events logged by onPlatformClick and repost,
     * so a caller that opens the menu from another place should set it before a click is handled.
     */
    var position: String = "detail_select_more"
        set(value) {
            field = value
        }

    /**
     * Returns false without logging or sharing when either share param is null, for example a
     * repost whose originItemDetail is missing. Otherwise it logs the event, starts the share and
     * returns true.
     */
    override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {

        // A repost shares the content of the item it reposts, so buildSharePair works from
        // originItemDetail. Other types pass comment, which is null for the detail page's more
        // button, to the param factory.
        val (plat, weiboPlat) = if (TextUtils.equals("repost", complex.type)) {
            buildSharePair(complex, platform)
        } else {
            val plat = ShareParamFactory.createShareParam(complex, comment, platform)
            // A Weibo param is built even when another platform is chosen, because
            // ShareFallbackBuilder takes it as the alternative content.
            val weiboPlat = ShareParamFactory.createShareParam(complex, comment, SharePlatforms.WEIBO)
            Pair(plat, weiboPlat)
        }
        plat ?: return false
        weiboPlat ?: return false
        // The share event is logged before the share starts, so it is recorded even when the user
        // later cancels. The outcome is passed to logShareResult by the callback.
        val shareObject = ShareObject(null, "detail", complex.type, complex.item_id, complex.uid, platform.name)
        shareObject.share_type = "item"
        val event = Event.create("share").addLogObj(shareObject)
        event.addParams("position", position)
        EventLogger.log(trackHandler, event)

        ShareAssist.with(activity)
                .with(object : DefaultShareCallback() {
                    override fun onSuccess(result: ShareResult) {
                        super.onSuccess(result)
                        logShareResult(true)
                    }

                    override fun onError(error: ShareError) {
                        super.onError(error)
                        logShareResult(false)
                        // Only errors are reported with their code, tagged with the platform name.
                        ShareEventReporter.reportShareEvent(error.getCode(), platform.name)
                    }

                    override fun onCancel() {
                        logShareResult(false)
                    }
                })
                .with(plat)
                .fallback(ShareFallbackBuilder.build(activity, platform, weiboPlat))
                .platform(platform)
                .platform(platform)
                .share()
        return true
    }


    @SuppressWarnings("ConstantConditions")
    override fun onUnhandledItemClick(item: MenuItem2): Boolean {
        var handled = true
        when (item.id) {
            107 -> {
                CMC.getService(IItemService::class.java).goItemReport(activity, complex.item_id, complex.type, complex.uid, 0, null, null, null, null, null)
            }
            102 -> {
                publishEdit(complex)
            }
            103 -> {
                showDeleteConfirm()
            }
            10 -> {
                repost()
            }
            100 -> {
                handleFavor()
            }
            109 -> {
                toggleTop()
            }
            else -> {
                handled = false
            }
        }
        return handled
    }

    private fun buildSharePair(repost: Complex, plat: SharePlatforms.Plat): Pair<IShareParam?, IShareParam?> {
        // Returning two nulls here makes onPlatformClick return false, so nothing is shared or
        // logged.
        val originItem = repost.originItemDetail ?: return Pair(null, null)

        var platShare: IShareParam?
        var weiboShare: IShareParam?
        if (TextUtils.equals(originItem.type, "comic_card")) {
            val comicService = CMC.getService(IComicService::class.java)
            platShare = comicService.getChapterShareParam(originItem.comicChapterId, originItem.icon, originItem.title, originItem.followCount, plat)
            // For comic cards both slots hold the same object, so the link change below writes to
            // one param twice.
            weiboShare = platShare
        } else {
            platShare = FeedShareFactory.createFeedShareParam(originItem, plat)
            weiboShare = FeedShareFactory.createFeedShareParam(originItem, SharePlatforms.WEIBO)
        }
        // When the setting is on, the link of text params is replaced with the path of the
        // original item. Params that are not ShareTextParam keep the link they were built with.
        if (BcySettings.get(SettingsInterface::class.java).shareRepostItem()) {
            val path = ShareParamFactory.getItemPath(originItem.item_id)
            if (platShare is ShareTextParam) {
                platShare.link = path
            }
            if (weiboShare is ShareTextParam) {
                weiboShare.link = path
            }
        }
        return Pair(platShare, weiboShare)
    }

    /**
     * Only the article, video, note and ganswer types open an editor, and any other type does
     * nothing. The collection id and title are null when the item has no collection_data.
     */
    private fun publishEdit(complex: Complex) {
        val collectionId = complex.collection_data?.collection_id
        val collectionTitle = complex.collection_data?.title

        if (TextUtils.equals("article", complex.type)) {
            CMC.getPluginService(PublishServiceApi::class.java).publishArticleEditForResult(activity, complex.item_id, collectionId, collectionTitle, -1)
        } else if (TextUtils.equals("video", complex.type)) {
            // The video editor takes its arguments through a Bundle with fixed keys, including the
            // literal "edit" marker and the serialized video_info, while the other editors take
            // them as call arguments.
            val bundle = Bundle()
            bundle.putString("item_id", complex.item_id)
            bundle.putSerializable("video_info", complex.video_info)
            bundle.putString("edit", "edit")
            bundle.putString("collection_id", collectionId)
            bundle.putString("collection_title", collectionTitle)
            CMC.getPluginService(PublishServiceApi::class.java).publishEditVideo(activity, bundle)
        } else if (TextUtils.equals("note", complex.type)) { //笔记需要进编辑器，和文章保持一致
            CMC.getPluginService(PublishServiceApi::class.java).publishNoteEditForResult(activity, complex.item_id, collectionId, collectionTitle, -1)
        } else if (TextUtils.equals("ganswer", complex.type)) { //回答编辑跳转 ganswer作品
            // For answers, the topic id and title fall back to empty strings when the item has no
            // group.
            val topicId = if (complex.group == null) "" else complex.group.gid
            val topicTitle = if (complex.group == null) "" else complex.group.name
            CMC.getPluginService(PublishServiceApi::class.java).publishAnswerEditForResult(activity, topicId, complex.item_id, topicTitle, collectionId, collectionTitle, -1)
        }
    }

    /**
     * Only a successful share notifies the server through ItemShareApi. Errors and cancels call
     * this with false, and then it sends nothing.
     */
    private fun logShareResult(success: Boolean) {
        if (success) {
            ItemShareApi.shareItem2(complex.item_id, complex.type, null)
        }
    }


    /**
     * Deletion runs only from the dialog's action button, so dismissing or cancelling the dialog
     * leaves the item untouched.
     */
    private fun showDeleteConfirm() {
        ConfirmDialog.Builder(activity)
                .setDescString(activity.getString(R.string.item_confirm_delete_cannot_resume))
                .setActionString(activity.getString(R.string.mydialog_delete))
                .setCancelString(activity.getString(R.string.mydialog_cancel))
                .setActionClickListener({ deletePost() })
                .create()
                .safeShow()
    }

    /**
     * Does nothing when the ItemApi service is null. The session key is added only for a logged-in
     * user. A success leaves the page unless it is already finishing, drops the cached detail and
     * posts UserTag with the item id. A failure shows the server's message.
     */
    fun deletePost() {//删除作品 item_id session_key
        val service = BCYCaller.getService(ItemApi::class.java)
        service?.let {
            val request = SimpleParamsRequest.create()
                    .addParams("item_id", complex.item_id)
            if (SessionManager.getInstance().isLogin) {
                request.addParams("session_key", SessionManager.getInstance().userSession.token)
            }

            val call = service.deletePost(request)
            BCYCaller.call(call, object : BCYDataCallback<String>() {

                override fun onDataResult(s: String) {
                    // If the activity is already finishing, it is not closed again, but the
                    // item's cached detail is still removed.
                    if (!activity.isFinishing) {
                        activity.onBackPressed()
                    }
                    CMC.getService(IItemService::class.java).removeItemDataCache(complex.item_id)//删除当前详情页将详情页缓存一并删除
                    EventBus.getDefault().post(UserTag(complex.item_id))
                }

                override fun onDataError(bcyNetError: BCYNetError) {
                    super.onDataError(bcyNetError)
                    MyToast.show(bcyNetError.message)
                }
            })
        }
    }

    /**
     * Serves both the add and the remove favor request. The favoring field tells it which one was
     * sent.
     */
    class CollectCallback(private val listener: DetailMenuListener) : BCYDataCallback<String>() {
        var favoring: Boolean? = null

        override fun onDataResult(s: String) {
            // The toggle direction is the one handleFavor chose when sending the request. If it
            // was not given, it is read from the flag when the response arrives.
            val adding = favoring ?: !TextUtils.equals(listener.complex.user_favored, "true")
            // Example: user_favored is "true", so handleFavor sends deleteFavor with favoring
            // false. On success the cancel toast shows, the flag becomes "false" and CommentItemId
            // is posted.
            if (!adding) {
                MyToast.show(listener.activity, listener.activity.getString(R.string.cancel_collect_success))
                listener.complex.user_favored = "false"
                EventBus.getDefault().post(CommentItemId(listener.complex.item_id))
            } else {
                // Only the add path logs a "collect" event, and it uses the fixed position
                // "detail_select_more" rather than the listener's position.
                val collectionObject = CollectionObject(listener.complex.item_id, listener.complex.type, listener.complex.uid, null, "detail")
                val event = Event.create("collect").addLogObj(collectionObject).addParams("position", "detail_select_more")
                EventLogger.log(listener.trackHandler, event)
                MyToast.show(listener.activity, listener.activity.getString(R.string.collect_success))
                listener.complex.user_favored = "true"
                EventBus.getDefault().post(FeedItemId(listener.complex.item_id))
            }
        }

        override fun onDataError(bcyNetError: BCYNetError) {
            // A failure leaves user_favored unchanged, so the next tap retries the same direction.
            MyToast.show(listener.activity, listener.activity.getString(R.string.collect_failed))
        }
    }

    /**
     * Any user_favored value other than "true", including null, counts as not favored, so the add
     * request is sent. The token is read without a login check in this body.
     */
    @Checkpoint(force = true, value = "login")
    fun handleFavor() {
        val favored = TextUtils.equals(complex.user_favored, "true")//收藏或取消收藏
        val request = SimpleParamsRequest()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", complex.item_id)

        val service = BCYCaller.getService(ItemApi::class.java)
        service?.let {
            val call = if (favored) service.deleteFavor(request) else service.addFavor(request)
            BCYCaller.call(call, CollectCallback(this).apply { favoring = !favored })
        }
    }

    /**
     * Does nothing when the user service is null or the item has no profile. If the profile's
     * pinned-id list holds itemIdLong, the item is unpinned. Otherwise, including when the list is
     * null, it is pinned.
     */
    private fun toggleTop() {
        val service = CMC.getService(IUserService::class.java)
        service?.let {
            complex?.let {
                if (it.profile != null) {
                    val list = it.profile!!.userTopDetailIds
                    if (list != null && list.contains(complex.itemIdLong)) {
                        // The list is known to be non-null in this branch, which satisfies
                        // UntopCallback's non-null parameter.
                        service.cancelTopWork(complex.itemIdLong, UntopCallback(list, this))
                    } else {
                        // The list may be null here, and StickCallback then creates it on success.
                        service.stickTopWork(complex.itemIdLong, StickCallback(list, this))
                    }
                }
            }
        }
    }

    /**
     * Removes the id from the same list object the profile holds, so the local pinned state
     * matches the server without a refetch. It then posts UserPlaceholder.
     */
    class UntopCallback(private val topDetailIds: MutableList<Long>, private val listener: DetailMenuListener) : BCYDataCallback<String?>() {

        override fun onDataResult(s: String?) {
            topDetailIds.remove(listener.complex.itemIdLong)
            MyToast.show(listener.activity, listener.activity.getString(R.string.cancle_stick_from_main_page))
            EventBus.getDefault().post(UserPlaceholder())
        }

        override fun onDataError(bcyNetError: BCYNetError) {
            MyToast.show(bcyNetError.message)
        }
    }

    class StickCallback(private val topDetailIds: MutableList<Long>?, private val listener: DetailMenuListener) : BCYDataCallback<String?>() {

        override fun onDataResult(s: String?) {
            // A list that was null when the request was sent is replaced on the profile by a new
            // list holding only this item's id. An existing list gets the id appended instead.
            if (topDetailIds == null) {
                listener.complex.profile!!.userTopDetailIds = ArrayList<Long>().apply { add(listener.complex.itemIdLong) }
            }
            topDetailIds?.let {
                it.add(listener.complex.itemIdLong)
            }
            MyToast.show(listener.activity, listener.activity.getString(R.string.stick_succ))
            EventBus.getDefault().post(UserPlaceholder())
        }

        override fun onDataError(bcyNetError: BCYNetError) {
            // Only status 400008 gets a response: a dialog whose action opens a deep link through
            // CMC.dispatchDeepLink. Any other error status shows nothing.
            if (bcyNetError.status == 400008) {
                ConfirmDialog.Builder(listener.activity)
                        .setDescString(listener.activity.getString(R.string.unable_top_work_desc))
                        .setCancelString(listener.activity.getString(R.string.mydialog_cancel))
                        .setActionString(listener.activity.getString(R.string.how_to_be_a_verified_user))
                        .setActionClickListener({
                            val kToVertify = "https://app.example/item/detail/6632942738381734151"
                            CMC.dispatchDeepLink(listener.activity, Uri.parse(kToVertify))
                        })
                        .create()
                        .safeShow()
            }
        }
    }

    /**
     * For a repost-type item, the new repost targets the original item and records the current
     * repost in the pre fields. The method returns before publishing or logging when the original
     * is missing. Other types repost the item itself. Authors are set only when a profile is
     * present.
     */
    fun repost() {
        val item = RepostItem()
        if (TextUtils.equals("repost", complex.type)) { // 转发作品
            val origin = complex.originItemDetail ?: return
            item.originItemId = origin.item_id
            item.originItemType = origin.type
            item.originAuthor = origin.authorInfo.toAtUser()
            item.preItemId = complex.item_id
            item.preContent = complex.plain
            if (complex.profile != null) {
                item.preAuthor = complex.profile!!.toAtUser()
            }
        } else {
            item.originItemId = complex.item_id
            item.originItemType = complex.type
            if (complex.profile != null) {
                item.originAuthor = complex.profile!!.toAtUser()
            }
        }
        // The entrance is set before the publisher opens, so the publish flow is attributed to
        // "repost_button".
        EntranceManager.getInstance().setEntrance("repost_button", trackHandler)
        CMC.getPluginService(PublishServiceApi::class.java).publishRepost(activity, item, -1)

        // A repost is logged as a share to the REPOST platform, with the same position value that
        // platform shares use.
        val shareObject = ShareObject(null, "detail", complex.type, complex.item_id, complex.uid, SharePlatforms.REPOST.name)
        shareObject.share_type = "item"
        val event = Event.create("share").addLogObj(shareObject).addParams("position", position)
        EventLogger.log(trackHandler, event)
    }
}
