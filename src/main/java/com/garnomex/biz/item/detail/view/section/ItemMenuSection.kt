/*
 * Builds the detail page's share and action menu for the loaded Complex and carries out the chosen
 * actions: favoring, pinning to the profile, deleting, reporting, editing, reposting and sharing
 * to platforms. The host hands in the item through onComplexLoaded or onComplexChanged and video
 * events through onEvent, and every action reads that cached Complex and stops early while it is
 * null. Menu clicks reach MenuShareHandler, which either shares to a platform or routes item ids
 * to the section's methods and passes unknown ids on to the host. Network results land in small
 * callback classes that update the Complex in place, show toasts and post EventBus events. Each
 * method first offers its arguments to PatchProxy.proxy and returns early when the proxy reports
 * the call as supported.
 */
package com.garnomex.biz.item.detail.view.section

import android.app.Activity
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject
import com.calvito.bcywebview.biz.detail.api.ItemShareApi
import com.calvito.bcywebview.biz.share.content.params.ShareParamFactory
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.base.R
import com.garnomex.biz.item.detail.utils.ItemActionMenus
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.menu.item.MenuItem2 as MenuItem
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.service.user.request.UserPlaceholder
import com.garnomex.commonbiz.service.user.request.UserTag
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.base.DefaultShareCallback
import com.garnomex.commonbiz.share.base.ShareError
import com.garnomex.commonbiz.share.base.ShareResult
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.share.util.ShareEventReporter
import com.garnomex.commonbiz.share.util.ShareMenuItemFactory
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.sharedialog.MenuGroup
import com.garnomex.design.sharedialog.MenuItem as MenuItem2
import com.garnomex.design.sharedialog.ShareMenuDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * [Feed Detail] Menu Section
 *
 * 详情页 Menu Section
 */
class ItemMenuSection : BaseSection() {

    /**
     * Redirect object passed to PatchProxy.proxy by the outer class, by MenuShareHandler and by
     * its anonymous share callback; those two have no companion of their own, so the name resolves
     * to this field. The private nested callback classes each declare their own.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set to true only by the pin and unpin success callbacks. It is read once, on ON_DESTROY, so
     * several pin toggles in one visit still post a single UserPlaceholder event.
     */
    private var favorChanged: Boolean = false
    /**
     * Latest item from onComplexLoaded or onComplexChanged. It is null until the first load, and
     * every menu action returns early while it is null.
     */
    private var complex: Complex? = null

    /**
     * One handler is kept for the section's lifetime, so a position set in onEvent is still there
     * when the later share or repost reads it.
     */
    private val menuShareHandler = MenuShareHandler()

    /**
     * Cached from the vd_event_update_hot_comment event and passed into share params and share
     * menu items. It may stay null.
     */
    private var hotComment: DetailComment? = null

    /**
     * Only ON_DESTROY does extra work here; every other lifecycle event just goes to the base
     * class.
     */
    override fun onLifecycleEvent(lifecycle: Lifecycle.Event, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(lifecycle, savedInstanceState), this, changeQuickRedirect, false, 8144).isSupported) {
            return
        }
        super.onLifecycleEvent(lifecycle, savedInstanceState)
        when (lifecycle) {
            Lifecycle.Event.ON_DESTROY -> {
                if (favorChanged) {
                    EventBus.getDefault().post(UserPlaceholder())
                }
            }
            else -> {}
        }
    }

    /**
     * Handles four video event names. Any other name only reaches the base class.
     */
    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 8151).isSupported) {
            return
        }
        super.onEvent(event)
        when (event.name) {
            "vd_event_update_hot_comment" -> {
                // The as? cast gives null for a wrong type, and the try covers an empty args
                // array. A malformed event therefore clears any earlier hotComment instead of
                // throwing.
                val comment: DetailComment? = try {
                    event.args[0] as? DetailComment
                } catch (e: Exception) {
                    null
                }
                hotComment = comment
            }
            "controller_comment_share_click" -> {
                // Position is set before the menu opens, so both a platform share and a repost
                // from this menu log the bottom-bar position instead of the default.
                menuShareHandler.position = "detail_select_more_bottom_bar"
                showMenu(true)
            }
            "controller_settings_click" -> {
                showMenu(false)
            }
            "video_share_to" -> {
                // For viewStatus 3 the return exits onEvent itself, a non-local return from let,
                // so nothing is shared. When complex is null this check is skipped, and
                // onPlatformClick later returns false.
                complex?.let { item ->
                    if (item.viewStatus == 3) {
                        MyToast.show(getContext().getString(com.garnomex.biz.item.R.string.item_self_visible_not_support_share))
                        return
                    }
                }
                val dest: SharePlatforms.Plat? = try {
                    event.args[0] as? SharePlatforms.Plat
                } catch (e: Exception) {
                    null
                }
                // A missing or non-Plat argument ends the event quietly, without touching
                // position.
                dest ?: return
                menuShareHandler.position = "detail_content_tail"
                menuShareHandler.onPlatformClick(dest)
            }
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 8148).isSupported) {
            return
        }
        super.onComplexLoaded(complex)
        // Both load and change keep only the newest reference, and each showMenu call builds its
        // items from it again.
        this.complex = complex
    }

    override fun onComplexChanged(complex: Complex) {
        if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 8150).isSupported) {
            return
        }
        super.onComplexChanged(complex)
        this.complex = complex
    }

    /**
     * Builds a new dialog on every call from up to three groups: users to share with, share
     * targets and interactions. How they are arranged depends on viewStatus and orientation. It
     * shows the dialog and logs share_impression. fromBottomBar leaves out the video settings
     * items and picks the position string.
     */
    private fun showMenu(fromBottomBar: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(fromBottomBar), this, changeQuickRedirect, false, 8153).isSupported) {
            return
        }
        val complex = complex ?: return
        val activity = getActivity() ?: return

        // viewStatus 3: visible to the author only
        val isSelfVisible = complex.viewStatus == 3
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Position passed to the share items and to the impression log. For example, fromBottomBar
        // = true gives detail_select_more_bottom_bar, and false gives detail_select_more.
        val striped = if (fromBottomBar) "detail_select_more_bottom_bar" else "detail_select_more"
        // 分享给用户的Menu
        val shareUserGroup = CMC.getService(IMessageService::class.java).createShareItemWithUsersMenuGroup(getContext(), complex, null, this)

        // 收藏
        val imgFavor: MenuItem2
        // 编辑
        val imgEdit: MenuItem2
        // 删除
        val imgDelete: MenuItem2
        // 举报
        val imgReport: MenuItem2
        // 置顶
        val imgStick: MenuItem2
        // 复制链接
        val imgCopy: MenuItem2
        // 弹幕设置
        val videoDanmakuMenu: MenuItem2
        // 其他设置
        val videoOtherSettingsMenu: MenuItem2

        // Comparing the session uid with complex.uid decides whether the viewer sees report or the
        // owner-only edit, stick and delete items.
        val activeUserId = SessionManager.getInstance().userSession.uid
        val isSelfPost = activeUserId == complex.uid
        // Only the exact string "true" counts as favored. Null or any other value builds the favor
        // item in its not-favored state.
        val isFollowed = complex.user_favored == "true"

        // 收藏
        imgFavor = ItemActionMenus.collectItem(isFollowed) {
            handleFavor()
        }

        // 复制链接
        imgCopy = ShareMenuItemFactory.createCopyLinkItem(
            ShareParamFactory.getItemPath(complex.item_id)
        )
        // 举报
        imgReport = ItemActionMenus.reportItem(activity, complex)
        // 编辑
        imgEdit = ItemActionMenus.editItem(activity, complex)
        // 置顶
        imgStick = ItemActionMenus.stickItem(activity, complex)
        // 删除
        imgDelete = ItemActionMenus.deleteItem(activity) {
            deleteItem()
        }

        // 弹幕设置
        videoDanmakuMenu = MenuItem2(getContext().getString(R.string.danmaku_transparent), ContextCompat.getDrawable(getContext(), R.drawable.d_ic_activities_bullet)) {
            // Sends show_danmaku_settings to the host. Returning true marks the click as handled.
            host.dispatchEvent(this@ItemMenuSection, VideoEvent.create("show_danmaku_settings"))
            true
        }

        // 其他设置
        videoOtherSettingsMenu = ItemActionMenus.videoSettingsItem(getContext())

        // 转发到动态
        val repostToMoment = ItemActionMenus.repostToMomentItem {
            // Reads the handler's position when the item is clicked, not when it is built. A null
            // value falls back to detail_select_more inside repost.
            repost(menuShareHandler.position)
        }

        // 第二部分分享
        val shareItemGroup = ArrayList<MenuItem2>()
        // The repost item leads the share row, and it appears only when the item is repostable.
        if (complex.repostable) {
            shareItemGroup.add(repostToMoment)
        }
        shareItemGroup.addAll(ItemActionMenus.buildItemShareItems(activity, complex, hotComment, this, striped))
        // 第三部分
        val interactionGroup = ArrayList<MenuItem2>()
        interactionGroup.add(imgFavor)
        interactionGroup.add(imgCopy)
        // Order of the interaction row: favor, copy link, then report for other people's posts, or
        // edit, stick and delete for the viewer's own.
        if (!isSelfPost) {
            interactionGroup.add(imgReport)
        } else {
            interactionGroup.add(imgEdit)
            interactionGroup.add(imgStick)
            interactionGroup.add(imgDelete)
        }
        // Video items appear only in the non-bottom-bar menu. Danmaku settings need video_info
        // with danmaku shown, while other settings are always added there.
        if (!fromBottomBar) {
            // 仅非底部菜单状态下显示弹幕设置
            if (complex.getVideo_info()?.isDanmakuShow() == true)
                interactionGroup.add(videoDanmakuMenu)
            interactionGroup.add(videoOtherSettingsMenu)
        }

        // viewStatus 3 gives a single interaction row, with no users or share targets. Landscape
        // merges share and interaction into one row after the users. Portrait keeps three rows.
        // For example, the viewer's own non-repostable post in portrait gives users, then platform
        // items, then favor, copy, edit, stick, delete and the video items.
        val dialog = if (isSelfVisible) {
            ShareMenuDialog(getContext(), MenuGroup(interactionGroup))
        } else if (landscape) {
            // Copying into a new ArrayList keeps shareItemGroup unchanged, so the refresh callback
            // below can build the same layout from it again.
            ShareMenuDialog(getContext(), shareUserGroup, MenuGroup(ArrayList(shareItemGroup).apply { addAll(interactionGroup) }))
        } else {
            ShareMenuDialog(getContext(), shareUserGroup, MenuGroup(shareItemGroup), MenuGroup(interactionGroup))
        }

        if (!isSelfVisible) {
            // The dialog starts with a user group built from a null list. When updateShareUserList
            // delivers users, all groups are replaced in the same layout as the initial one. This
            // step is skipped for viewStatus 3, so that dialog keeps its single row.
            CMC.getService(IMessageService::class.java).updateShareUserList { list ->
                val userMenuGroup = CMC.getService(IMessageService::class.java)
                        .createShareItemWithUsersMenuGroup(getContext(), complex, list, this@ItemMenuSection)

                if (landscape) {
                    dialog.setMenuGroups(
                            userMenuGroup,
                            MenuGroup(ArrayList<MenuItem2>(shareItemGroup).apply { addAll(interactionGroup) }))
                } else {
                    dialog.setMenuGroups(
                            userMenuGroup,
                            MenuGroup(shareItemGroup),
                            MenuGroup(interactionGroup))
                }
            }
        }
        // The dialog is shown after the user-list callback is registered.
        dialog.show()

        val shareObject = Event.create("share_impression")
        val wrapper = ShareTrackWrapper(this, complex, striped)
        // The wrapper adds the item fields and position to share_impression before it is logged
        // through this section.
        EventLogger.log(wrapper, shareObject)
    }

    /**
     * Wraps the section's track handler and stamps each event it handles with share_type item, the
     * item type, the author uid from the profile, the item id and the menu position.
     */
    private class ShareTrackWrapper(handler: ITrackHandler, private val complex: Complex, private val position: String?) : TrackHandlerWrapper(handler) {
        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 8132).isSupported) {
                return
            }
            event.addParams("share_type", "item")
            event.addParams("item_type", complex.type)
            event.addParams("author_id", complex.profile.uid)
            event.addParams("item_id", complex.item_id)
            event.addParams("position", position)
        }
    }

    @Checkpoint(force = true, value = "login")
    private fun handleFavor() {
        // Toggles favor according to the current user_favored value: "true" sends deleteFavor and
        // anything else sends addFavor, both with the session token and item id. Local state
        // changes only in the callback on success.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8155).isSupported) {
            return
        }
        val complex = complex ?: return

        val isFavored = complex.user_favored == "true"
        val params = SimpleParamsRequest()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", complex.item_id)

        // When ItemApi is not available, nothing is sent and no toast appears.
        BCYCaller.getService(ItemApi::class.java)?.run {
            val call = if (isFavored) {
                deleteFavor(params)
            } else {
                addFavor(params)
            }
            // isFavored is captured before the call, so the callback's branch matches the request
            // that was sent even if complex changes meanwhile.
            BCYCaller.call(call, CollectFavorCallback(isFavored, this@ItemMenuSection, complex))
        }
    }

    /**
     * On success it flips user_favored in place and posts CommentItemId after a removal or
     * FeedItemId after an add. Only an add logs a collect event, with position interact_bar. On
     * error it only shows a toast, and the favor state stays as it was.
     */
    private class CollectFavorCallback(val isFavored: Boolean, val section: ItemMenuSection, val complex: Complex) : BCYDataCallback<String>() {
        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onDataResult(data: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 8131).isSupported) {
                return
            }

            if (isFavored) {
                MyToast.show(section.getContext().getString(R.string.cancel_collect_success))
                // The next showMenu reads this flipped value, so the favor item is built in the
                // new state.
                complex.user_favored = "false"
                EventBus.getDefault().post(CommentItemId(complex.item_id))
            } else {
                val eventObject = CollectionObject(complex.item_id, complex.type, complex.uid, null, "detail")
                val eventParams = Event.create("collect").addLogObj(eventObject).addParams("position", "interact_bar")
                EventLogger.log(section, eventParams)
                MyToast.show(section.getContext().getString(R.string.collect_success))
                complex.user_favored = "true"
                EventBus.getDefault().post(FeedItemId(complex.item_id))
            }
        }

        override fun onDataError(error: BCYNetError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 8130).isSupported) {
                return
            }
            MyToast.show(section.getContext().getString(R.string.collect_failed))
        }
    }

    /**
     * Shows a confirmation dialog whose action button calls deleteItem. Menu id 103 reaches it,
     * while the delete item built in showMenu passes deleteItem as its own action.
     */
    fun confirmDelete() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8142).isSupported) {
            return
        }
        val activity = getActivity() ?: return

        ConfirmDialog.Builder(activity).apply {
            setDescString(this@ItemMenuSection.getContext().getString(com.garnomex.biz.item.R.string.item_confirm_delete_cannot_resume))
            setActionString(this@ItemMenuSection.getContext().getString(R.string.mydialog_delete))
            setCancelString(this@ItemMenuSection.getContext().getString(R.string.mydialog_cancel))
            setActionClickListener {
                deleteItem()
            }
        }.create().safeShow()
    }

    /**
     * Sends deletePost with the item id, adding the session token only when logged in. On success
     * it detaches the host's receiver and posts UserTag with the item id. Errors are left to the
     * default BCYDataCallback handling.
     */
    fun deleteItem() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8156).isSupported) {
            return
        }
        BCYCaller.getService(ItemApi::class.java)?.run {

            val request = SimpleParamsRequest.create()
                    .addParams("item_id", complex?.item_id)

            if (SessionManager.getInstance().isLogin) {
                request.addParams("session_key", SessionManager.getInstance().userSession.token)
            }

            BCYCaller.call(deletePost(request), object : BCYDataCallback<String>() {
                override fun onDataResult(data: String?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 8129).isSupported) {
                        return
                    }
                    val activity = getActivity()
                    // A null activity does not stop the success path; only an activity that is
                    // finishing skips the detach and the event.
                    if (null != activity && activity.isFinishing) {
                        return
                    }
                    host.detachReceiver()
                    EventBus.getDefault().post(UserTag(complex?.item_id))
                }
            })
        }
    }

    /**
     * Chooses cancel or stick by whether the profile's pinned list contains itemIdLong. It needs
     * the user service, complex, profile and activity, and stops quietly if any of them is
     * missing.
     */
    private fun toggleTop() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8146).isSupported) {
            return
        }
        val userService = CMC.getService(IUserService::class.java) ?: return
        val complex = complex ?: return
        val profile = complex.profile ?: return
        val activity = getActivity() ?: return

        val userTopDetailIds = profile.userTopDetailIds
        val workId = complex.itemIdLong
        // A null list counts as not pinned, so it goes to the stick path, whose callback creates
        // the list.
        if (userTopDetailIds?.contains(workId) == true) {
            userService.cancelTopWork(workId, CancelTopWorkCallback(userTopDetailIds, workId, activity, this))
        } else {
            userService.stickTopWork(workId, StickTopWorkCallback(userTopDetailIds, complex, workId, activity, this))
        }
    }

    /**
     * Changes the same list object the profile holds, so the next toggleTop sees the item as
     * unpinned. Errors are ignored.
     */
    private class CancelTopWorkCallback(val topIds: MutableList<Long>, val itemId: Long, val activity: Activity, val section: ItemMenuSection) : BCYDataCallback<String?>() {
        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onDataResult(data: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 8138).isSupported) {
                return
            }
            // itemId is a Long, so this removes that value from the list, not the entry at an
            // index.
            topIds.remove(itemId)
            MyToast.show(activity.getString(R.string.cancle_stick_from_main_page))

            section.favorChanged = true
        }

        override fun onDataError(error: BCYNetError?) {
        }
    }

    private class StickTopWorkCallback(private var topIds: MutableList<Long>?, val complex: Complex, val itemId: Long, val activity: Activity, val section: ItemMenuSection) : BCYDataCallback<String?>() {
        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onDataResult(data: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 8141).isSupported) {
                return
            }
            // When the profile had no pinned list, a new one is created and stored on
            // complex.profile, so later toggleTop calls find the pin.
            if (topIds == null) {
                topIds = ArrayList<Long>().apply {
                    complex.profile.userTopDetailIds = this
                }
            }
            topIds?.add(itemId)
            MyToast.show(activity.getString(R.string.stick_succ))

            section.favorChanged = true
        }

        override fun onDataError(error: BCYNetError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 8140).isSupported) {
                return
            }
            // Only this status code opens a dialog, whose action button goes to
            // openVerificationHelp. Other errors show nothing.
            if (error!!.status == 400008) {
                ConfirmDialog.Builder(activity).apply {
                    setDescString(activity.getString(R.string.unable_top_work_desc))
                    setCancelString(activity.getString(R.string.mydialog_cancel))
                    setActionString(activity.getString(R.string.how_to_be_a_verified_user))
                    setActionClickListener { openVerificationHelp(activity, it) }
                }.create().safeShow()
            }
        }

        private fun openVerificationHelp(activity: Activity, view: View) {
            // Dispatches a fixed deep link through CMC with the given activity. The view argument
            // is not used.
            if (PatchProxy.proxy(arrayOf<Any?>(activity, view), null, changeQuickRedirect, true, 8139).isSupported) {
                return
            }
            CMC.dispatchDeepLink(activity, Uri.parse("https://community.example/item/detail/6632942738381734151"))
        }
    }

    fun repost(striped: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(striped), this, changeQuickRedirect, false, 8145).isSupported) {
            return
        }
        // When complex is itself a repost, the origin fields come from originItemDetail and the
        // pre fields from complex. Otherwise complex is the origin. It then opens the publish flow
        // with request code -1 and logs a share event whose platform name is REPOST.
        val act = getActivity() ?: return
        val complex = complex ?: return
        val repostItem = RepostItem()
        if (TextUtils.equals("repost", complex.type)) {
            // A repost without originItemDetail stops here, before opening the publish flow or
            // logging anything.
            val originItem = complex.originItemDetail ?: return
            repostItem.originItemId = originItem.item_id
            repostItem.originItemType = originItem.type
            repostItem.originAuthor = originItem.authorInfo.toAtUser()
            repostItem.preItemId = complex.item_id
            repostItem.preContent = complex.plain
            repostItem.preAuthor = complex.profile?.toAtUser()
        } else {
            repostItem.originItemId = complex.item_id
            repostItem.originItemType = complex.type
            repostItem.originAuthor = complex.profile?.toAtUser()
        }
        // The entrance is recorded before publishRepost is launched.
        EntranceManager.getInstance().setEntrance("repost_button", this)
        CMC.getPluginService(PublishServiceApi::class.java).publishRepost(act, repostItem, -1)

        val shareObject = ShareObject(null, "detail", complex.type, complex.item_id, complex.uid, SharePlatforms.REPOST.name)
        shareObject.share_type = "item"
        val event = Event.create("share").addLogObj(shareObject).addParams("position", striped
                ?: "detail_select_more")
        EventLogger.log(this, event)
    }

    /**
     * Handles clicks in the menu dialog: platform clicks share directly, and other items go
     * through onUnhandledItemClick.
     */
    protected inner class MenuShareHandler : SharePlatformClickHandler() {
        /**
         * Set by onEvent, read and then cleared by onPlatformClick after logging. repost reads it
         * but does not clear it.
         */
        var position: String? = null

        override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
            // This method returns a value, so a supported proxy call hands back its result as the
            // Boolean instead of just returning.
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(platform), this, changeQuickRedirect, false, 8127)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            val complex = complex ?: return false
            val act = getActivity() ?: return false
            // Needs params for the chosen platform and a WEIBO set used for the fallback. If
            // either is null it returns false before logging anything.
            val param = ShareParamFactory.createShareParam(complex, hotComment, platform) ?: return false
            val fallback = ShareParamFactory.createShareParam(complex, hotComment, SharePlatforms.WEIBO)
                    ?: return false
            val shareObject = ShareObject(null, "detail", complex.type, complex.item_id, complex.uid, platform.name)
            shareObject.share_type = "item"
            val event = Event.create("share").addLogObj(shareObject).addParams("position", position
                    ?: "detail_select_more")
            EventLogger.log(this@ItemMenuSection, event)
            // Cleared after logging, so a later share that did not set a position logs
            // detail_select_more. For example, after video_share_to logs detail_content_tail, the
            // next plain menu share logs detail_select_more.
            this.position = null
            // Builder order: result callback, share params, a fallback built from the WEIBO
            // params, the target platform, then share().
            ShareAssist.with(act)
                    .with(object : DefaultShareCallback() {
                        override fun onSuccess(result: ShareResult) {
                            if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 8122).isSupported) {
                                return
                            }
                            super.onSuccess(result)
                            // Only success reports the share to ItemShareApi; the false calls
                            // below do nothing inside recordShareDetail.
                            recordShareDetail(true)
                        }

                        override fun onError(error: ShareError) {
                            if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 8123).isSupported) {
                                return
                            }
                            super.onError(error)
                            recordShareDetail(false)
                            // On error the share code is also reported together with the platform
                            // name.
                            ShareEventReporter.reportShareEvent(error.code, platform.name)
                        }

                        override fun onCancel() {
                            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8124).isSupported) {
                                return
                            }
                            recordShareDetail(false)
                        }
                    })
                    .with(param)
                    .fallback(ShareFallbackBuilder.build(act, platform, fallback))
                    .platform(platform)
                    .share()
            return true
        }

        /**
         * Routes menu items by numeric id to the section's actions. Unknown ids return
         * host.dispatchMenuItem's answer. It returns false without asking the host when complex or
         * the activity is missing.
         */
        override fun onUnhandledItemClick(item: MenuItem): Boolean {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(item), this, changeQuickRedirect, false, 8126)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            val complex = complex ?: return false
            val act = getActivity() ?: return false
            when (item.id) {
                103 -> {
                    confirmDelete()
                    return true
                }
                107 -> {
                    CMC.getService(IItemService::class.java).goItemReport(act, complex.item_id, complex.type
                            , complex.uid, 0, null, null, null, null, null)
                    return true
                }
                // The editor depends on type: article opens the article editor, video passes the
                // item id, video_info and an edit flag in a Bundle, and anything else opens the
                // note editor.
                102 -> {//编辑
                    if (complex.type == "article") {
                        CMC.getPluginService(PublishServiceApi::class.java)
                                .publishArticleEditForResult(act, complex.item_id, null, null, -1)
                    } else if (complex.type == "video") {
                        val extras = Bundle().apply {
                            putString("item_id", complex.item_id)
                            putSerializable("video_info", complex.video_info)
                            putString("edit", "edit")
                        }
                        CMC.getPluginService(PublishServiceApi::class.java).publishEditVideo(act, extras)
                    } else {
                        CMC.getPluginService(PublishServiceApi::class.java)
                                .publishNoteEditForResult(act, complex.item_id, "", "", -1)
                    }
                    return true
                }
                110 -> {
                    CMC.getService(IUserService::class.java).goVideoSettingActivity(act)
                    return true
                }
                109 -> {//置顶
                    toggleTop()
                    return true
                }
                100 -> {//收藏
                    handleFavor()
                    return true
                }
                10 -> {
                    // Passes the current position, which may be null, in which case repost logs
                    // detail_select_more.
                    repost(position)
                    return true
                }
            }
            return host.dispatchMenuItem(item)
        }

        /**
         * Only true sends shareItem2 with the current item id and type.
         */
        private fun recordShareDetail(isSingleShare: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(isSingleShare), this, changeQuickRedirect, false, 8128).isSupported) {
                return
            }
            if (isSingleShare) ItemShareApi.shareItem2(complex?.item_id, complex?.type, null)
        }
    }
}
