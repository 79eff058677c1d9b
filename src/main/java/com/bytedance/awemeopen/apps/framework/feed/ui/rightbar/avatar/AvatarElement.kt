/*
 * Runs the author avatar on a feed item's right bar: bind loads the avatar URLs and follow state
 * into the model and picks a live or plain avatar, parsing the author's room data into authorInfo
 * on the live path. Clicks arrive through the AvatarEvent; a profile click opens a live preview or
 * the FeedOpener, and a follow click goes through FeedActionHandler after login, with
 * followInProgress blocking overlapping requests. bind registers the follow listener and the
 * fragment lifecycle observer, and onRefresh removes both; onResume and onPause add and remove the
 * pager status observer. Live-room switch events are reported on resume while the pager is idle,
 * when the scroll state reaches 0, and on release.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedOpener
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBarElements
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live.AvatarDisplayChecker
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live.AvatarVisibility
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.UserUtils
import com.bytedance.awemeopen.apps.framework.utils.login
import com.bytedance.awemeopen.apps.framework.utils.runAfterLogin
import com.bytedance.awemeopen.apps.framework.utils.showFollowError
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.FeedItem
import com.bytedance.awemeopen.common.action.ActionListener
import com.bytedance.awemeopen.common.action.ActionStats
import com.bytedance.awemeopen.common.action.FeedActionHandler
import com.bytedance.awemeopen.common.action.FollowListener
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade
import com.bytedance.awemeopen.infra.base.login.AOLoginType

class AvatarElement(
    val activity: FragmentActivity,
    val fragment: AosPagerListFragment<*, *>,
    val vm: FeedListViewModel
) : SlideElement<AwemeState>(activity) {
    /**
     * Set only in bind; the listeners, observers and click handlers all read it, so none of them
     * may fire before the first bind.
     */
    private lateinit var feedData: AwemeState

    // 元素是否处于 resume 状态
    private var isVisible: Boolean = false
    /**
     * Looked up once per element from the ServiceRegistry and used for follow queries, listener
     * registration and the follow request.
     */
    private val followService: FeedActionHandler =
        ServiceRegistry.getService(FeedActionHandler::class.java)


    /**
     * Set true when a follow request starts and cleared by the request callbacks, and reset in
     * bind so a rebound element starts clean; while true, follow clicks and outside follow changes
     * are ignored.
     */
    private var followInProgress: Boolean = false

    /**
     * Filled only on the live-avatar path in bind; it is null when the room data fails to parse,
     * and the log fields then fall back to "" or the text "null".
     */
    private var authorInfo: FeedItem? = null

    private val followListener = object : FollowListener {
        // Reacts only to changes for the current author, and skips them while this element's own
        // request is pending because the request callbacks refresh the state themselves.
        override fun onFollowStateChanged(secUid: String) {
            //The user status of the current element is followed from outside
            if (secUid == feedData.aweme.author?.secUid) {
                if (!followInProgress) {
                    refreshFollowStatus()
                }
            }
        }
    }

    // 监听页面生命周期变化，用于上报点击事件
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Reports only when the element is resumed and the view model says it is idle, so
                // a resume in the middle of a scroll does not report.
                if (isVisible && vm.isIdle()) {
                    reportProfileClickEvent()
                }
            }
            else -> {}
        }
    }

    // 页面空闲状态变化观察者
    private val pageIdleObserver = Observer<Int> { pageScrollState ->
        if (isVisible
            && pageScrollState != null
            && pageScrollState == 0
        ) {
            // LiveData hands a newly active observer its latest value, so this can report right
            // after onResume if the state is already 0.
            reportProfileClickEvent()
        }
    }

    override fun createDescriptor() = RightBarElements.firstElement

    override fun bind(data: AwemeState) {
        // Shown before the new data is applied; isVisible and followInProgress are reset because
        // the element is reused for other items.
        show()
        feedData = data
        isVisible = false
        followInProgress = false

        val author = data.aweme.author
        model.setUserIds(author?.avatarThumb?.urlList)
        refreshFollowStatus()
        // Paired with removeListener in onRefresh.
        followService.addListener(followListener)

        // 检查是否需要显示直播头像
        if (AvatarDisplayChecker.shouldShowLiveAvatar(author)) {
            // 从author的roomData中解析出authorInfo
            try {
                // A parse failure is logged and leaves authorInfo null, but the live avatar is
                // still shown below.
                authorInfo = GsonHolder.gson.fromJson(
                    author?.roomData,
                    FeedItem::class.java
                )
            } catch (e: Exception) {
                authorInfo = null
                AppLogger.logError("AvatarElement", e)
            }
            model.setAvatarData(AvatarVisibility(true))
        } else {
            model.setAvatarData(AvatarVisibility(false))
        }

        // Paired with removeObserver in onRefresh.
        fragment.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onResume() {
        isVisible = true

        super.onResume()

        // Uses the fragment as owner, so delivery also stops when the fragment's lifecycle is no
        // longer active.
        vm.statusLiveData.observe(fragment, pageIdleObserver)
    }

    override fun onPause() {
        isVisible = false

        super.onPause()

        vm.statusLiveData.removeObserver(pageIdleObserver)
    }

    /**
     * Undoes the registrations made in bind.
     */
    override fun onRefresh() {
        followService.removeListener(followListener)
        fragment.lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onRelease() {
        // Gives one more room-switch report when the element is released, again only for a live
        // avatar.
        reportProfileClickEvent()
    }

    override fun onPrepare() {
        event.observeAnimationEnd {
            // After the animation ends, the handler is queried with the author's secUid and follow
            // status: the first match refreshes the follow badge, otherwise the second shows the
            // requested toast.
            if (followService.isDownloadedById(getSecUidValue(), getFollowStatus())) {
                refreshFollowStatus()
            } else if (followService.isPlayingById(getSecUidValue(), getFollowStatus())) {
                Toast2.makeText(context, R.string.aos_requested, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        event.observeFollowClick {
            // The player's auto-play state is updated first, even when the click is then ignored.
            vm.playerManager.playerHandle?.updateAutoPlayState()
            if (followInProgress) {
                return@observeFollowClick
            }
            onFollowClicked()
        }
        event.observeProfileClick {
            vm.playerManager.playerHandle?.updateAutoPlayState()

            // Checked again at click time against the current author, the same way bind chose the
            // avatar.
            if (AvatarDisplayChecker.shouldShowLiveAvatar(feedData.aweme.author)) {
                // 直播情况，头像显示直播头像
                reportAvatarClickEvent()
                LivePreviewFacade.openLivePreview(
                    context = activity,
                    awemeId = feedData.aweme.author?.roomId ?: 0L,
                    extras = buildLogBundle()
                )
            } else {
                // 非直播情况
                AosEventReporter.reportSceneDetail(vm.pageName, feedData)
                // On the plain-avatar path the scene detail is reported before the feed is opened.
                FeedOpener.open(
                    activity = activity,
                    fragment = fragment,
                    viewModel = vm,
                    aweme = feedData.aweme,
                    isFromRightIcon = true
                )
            }
        }
    }

    private fun getSecUidValue(): String {
        // An absent author gives "" here and status 0 below, so the queries in onPrepare still
        // run.
        return feedData.aweme.author?.secUid ?: ""
    }

    private fun getFollowStatus(): Int {
        return feedData.aweme.author?.followStatus ?: 0
    }

    private fun buildLogBundle(): Bundle {
        // 构造埋点参数
        return Bundle().apply {
            try {
                feedData.aweme.logPb?.let { logPb ->
                    putString("log_pb", GsonHolder.gson.toJson(logPb))
                    putString("impr_id", logPb.imprId ?: "")
                }
                putInt("orientation", 1)
                putString("group_id", feedData.aweme.groupId)
                putString("user_open_id", authorInfo?.ownerOpenId ?: "")
                putString("app_id", authorInfo?.appId.toString())
                putString("xg_uid", authorInfo?.extra?.xiguaUid.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 记录进入直播的用户行为埋点
     */
    private fun reportAvatarClickEvent() {
        // Sends the same fields as reportProfileClickEvent but through reportRoomLeave, and only
        // for a live avatar.
        if (AvatarDisplayChecker.shouldShowLiveAvatar(feedData.aweme.author)) {
            AosEventReporter.reportRoomLeave(
                "click_portrait_WITHIN_short_video",
                "head_portrait",
                "click",
                authorInfo?.ownerOpenId ?: "",
                feedData.aweme.author?.roomId.toString(),
                "",
                feedData.aweme.logPb?.imprId ?: "",
                authorInfo?.appId.toString(),
                authorInfo?.extra?.xiguaUid.toString(),
                "sdk_video"
            )
        }
    }

    /**
     * 页面恢复或滑动停止时上报直播埋点
     */
    private fun reportProfileClickEvent() {
        if (AvatarDisplayChecker.shouldShowLiveAvatar(feedData.aweme.author)) {
            AosEventReporter.reportRoomSwitch(
                "click_portrait_WITHIN_short_video",
                "head_portrait",
                "click",
                authorInfo?.ownerOpenId ?: "",
                feedData.aweme.author?.roomId.toString(),
                "",
                feedData.aweme.logPb?.imprId ?: "",
                authorInfo?.appId.toString(),
                authorInfo?.extra?.xiguaUid.toString(),
                "sdk_video"
            )
        }
    }

    private fun refreshFollowStatus() {
        // The checks run in order, so disabled follow config wins over everything: the author's
        // own item with follow disabled shows UNSHOWFOLLOW, not MYSELF.
        model.setFollowStatus(when {
            //Does not open follow
            !AosExtConfig.getFollowConfig().isEnabled -> AvatarModel.FollowStatus.UNSHOWFOLLOW
            //Self
            UserUtils.isSelf(feedData.aweme.author) -> AvatarModel.FollowStatus.MYSELF
            //Not followed
            !followService.isDownloaded(feedData.aweme) -> AvatarModel.FollowStatus.UNFOLLOWED
            else -> AvatarModel.FollowStatus.FOLLOWED
        })
    }

    private fun onFollowClicked() {
        // Does nothing if the handler already reports this item as followed.
        if (followService.isDownloaded(feedData.aweme)) {
            return
        }
        runAfterLogin(activity, AOLoginType.AOLoginType_GROUP_FOLLOW) {
            // Checked again inside the callback because login can finish after another request has
            // already started.
            if (followInProgress) {
                return@runAfterLogin
            }
            followInProgress = true
            followService.playWithOptions(context,
                feedData.aweme,
                ActionStats().also {
                    // Copies the page's follow extras into the ActionStats counts; with no extras
                    // the stats keep their defaults.
                    vm.feedPageConfig.feedFollowExtra?.let { extra ->
                        it.likeCount = extra.fromPre
                        it.shareCount = extra.fromLabel
                        it.commentCount = extra.fromAction
                    }
                },
                object : ActionListener {
                    override fun onUserChanged(secUid: String) {
                        super.onUserChanged(secUid)
                        // Callbacks for another user are ignored, and followInProgress then stays
                        // true.
                        if (secUid == getSecUidValue()) {
                            model.refresh()
                            AosEventReporter.reportFollowAweme(
                                vm.pageName,
                                feedData.aweme,
                                AosEventReporter.FollowType.from_group
                            )
                            followInProgress = false
                        }
                    }

                    override fun onItemChanged(callback: StringCallback) {
                        super.onItemChanged(callback)

                        // Starts a login with the handler's callback and shows the failure toast
                        // at once.
                        login(activity, AOLoginType.AOLoginType_GROUP_FOLLOW, callback)

                        Toast2.makeText(context, R.string.aos_follow_failed, Toast.LENGTH_SHORT)
                            .show()
                        followInProgress = false
                    }

                    override fun onReset() {
                        super.onReset()
                        Toast2.makeWarning(context, R.string.aos_network_unavailable, Toast.LENGTH_SHORT)
                            .show()
                        followInProgress = false
                    }

                    override fun onProgress(progress: Int) {
                        super.onProgress(progress)
                        showFollowError(context, progress)
                        // showFollowError handles the code first; only -888 also refreshes the
                        // follow badge.
                        if (progress == -888) {
                            refreshFollowStatus()
                        }
                        followInProgress = false
                    }
                })
        }
    }

    /**
     * These casts hold because createEvent and createModel below build exactly these types.
     */
    override val event get() = super.event as AvatarEvent
    override val model get() = super.model as AvatarModel

    override fun createEvent() = AvatarEvent()

    override fun createModel() = AvatarModel()

    /**
     * The view gets the same event and model the element uses, so clicks and model updates flow
     * between them.
     */
    override fun createView() = AvatarView(context, event, model)
}
