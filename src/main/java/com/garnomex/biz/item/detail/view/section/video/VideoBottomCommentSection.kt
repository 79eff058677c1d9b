/*
 * Drives the bottom interaction bar on a video item's detail page. It binds like, favorite and
 * comment-count state from a loaded Complex. It turns bar actions into video events, a
 * comment-editor launch or a favorite request, and keeps the bar in sync through EventBus
 * messages. The section registers on EventBus when constructed and unregisters on ON_DESTROY. Like
 * handlers act only when the incoming item id matches itemId. Favorite results change the Complex
 * in place and post FeedItemId or CommentItemId, which this section's own subscribers turn into
 * the collect toggle.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.base.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.model.TagInfoLogObject
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.commonbiz.widget.utilbar.CommentBar
import com.garnomex.commonbiz.widget.utilbar.CommentHintType
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.videocore.event.VideoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频作品底栏。
 */
class VideoBottomCommentSection(rootView: View) : BaseSection() {

    private val containerView: View = rootView
    private var commentBar: CommentBar = rootView.findViewById(com.garnomex.biz.item.R.id.video_comment_bar)

    private var complex: Complex? = null

    /**
     * Empty until the ON_CREATE bundle or bindComplex fills it; while empty, goToCommentEdit
     * returns early and like events for real item ids never match.
     */
    private var itemId: String = ""
    private var itemType: String = ""
    private var itemUid: String = ""
    private var videoDuration = ""
    /**
     * Current like state passed to likeItem; set from the Complex on bind and from each matching
     * LikeEvent.
     */
    private var userLiked: Boolean = false

    init {
        // Stays registered until ON_DESTROY reaches onLifecycleEvent, so EventBus keeps delivering
        // to this section until then.
        EventBus.getDefault().register(this)

        // Maps bar action keys to behavior; unknown keys are ignored. The combined key sends the
        // go-to-comment and edit-comment events before opening the editor.
        commentBar.actionListener = (object : Function1<String, Unit> {
            override fun invoke(p1: String) {
                when (p1) {
                    "bottom_action_collect" -> handleFavor()
                    "bottom_action_go_comment_and_edit" -> {
                        sendEvent("vd_event_go_to_comment")
                        sendEvent("vd_event_edit_comment")
                        goToCommentEdit()
                    }
                    "bottom_action_go_comment" -> sendEvent("vd_event_go_to_comment")
                }
            }

        })

        // Hidden once here; bindComplex only toggles containerView, so in adolescent mode the bar
        // stays gone even when the container is shown.
        if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
            commentBar.visibility = View.GONE
        }
    }

    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Seeds itemId only if bindComplex has not already set it; a missing bundle or key
                // leaves it empty.
                if (itemId.isEmpty()) {
                    itemId = bundle?.getString("item_id") ?: ""
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                EventBus.getDefault().unregister(this)
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        this.complex = complex
        bindComplex(complex)
    }

    override fun onComplexChanged(complex: Complex) {
        this.complex = complex
        bindComplex(complex)
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "vd_event_comment_count_changed" -> {
                // Takes the first argument only if it is an Int, otherwise -1, which is passed to
                // updateCommentCount as is. For example, args [12] gives 12, while ["12"] or no
                // args give -1.
                val count = if (event.args.size > 0) {
                    try {
                        event.args[0] as? Int ?: -1
                    } catch (e: Exception) {
                        -1
                    }
                } else {
                    -1
                }
                commentBar.updateCommentCount(count)
            }
            "vd_event_edit_comment" -> goToCommentEdit()
            "controller_item_like_click" -> onMenuItemSelected(ActionClickInfo("click", "detail_action", false, itemId))
            else -> {
                // ignore
            }
        }
    }

    @Subscribe
    fun onLikeEvent(likeEvent: LikeEvent) {
        // Only events for this item apply; the stored state becomes the userLiked passed to the
        // next likeItem call.
        if (itemId == likeEvent.itemId) {
            userLiked = likeEvent.liked
            commentBar.togglePraise(likeEvent.liked)
            sendEvent("item_like_success", userLiked)
        }
    }

    @Subscribe
    fun onMenuItemSelected(info: ActionClickInfo) {
        // Taps during the praise animation do nothing. The like-click video event calls this with
        // itemId itself, so it always passes the id check.
        if (!commentBar.isPraiseAnimating() && info.itemId == itemId) {
            CMC.getService(IItemService::class.java).likeItem(App.context(), userLiked, itemId, itemType,
                    LikeTrackHandler(this, info))
            if (info.isDoubleClick) {
                // The guide flag defaults to true and is cleared on the first double-click like;
                // later calls leave it false.
                if (SPHelper.getBoolean(App.context(), "is_double_click_guide", true)) {
                    SPHelper.putBoolean(App.context(), "is_double_click_guide", false)
                }
            }
        }
    }

    @Subscribe
    fun onFeedItemCollected(feedItemId: FeedItemId) {
        // FeedItemId is posted by FavorCallback after a successful favorite; only an id matching
        // the bound Complex turns collect on.
        if (complex != null) {
            if (feedItemId.itemId == complex!!.item_id) {
                commentBar.toggleCollect(true)
            }
        }
    }

    @Subscribe
    fun onCommentBarHide(commentItemId: CommentItemId) {
        // CommentItemId is posted after a successful unfavorite; here it only turns the collect
        // toggle off.
        if (complex != null) {
            if (commentItemId.itemId == complex!!.item_id) {
                commentBar.toggleCollect(false)
            }
        }
    }

    private fun bindComplex(complex: Complex) {
        // Returns before copying any fields, so the item fields keep whatever values they held
        // before.
        if (!CommentUtils.isStatusVisible(complex)) {
            containerView.visibility = View.GONE
            return
        }

        itemId = complex.item_id
        userLiked = complex.isUser_liked
        itemType = complex.type
        itemUid = complex.uid
        // A missing video_info gives an empty duration.
        videoDuration = complex.video_info?.duration ?: ""

        containerView.visibility = View.VISIBLE
        // Comments count as disabled only when the flag is exactly true, and favored only when
        // user_favored is the string "true".
        commentBar.bindData(complex.item_id, complex.extraProperties?.itemCommentDisabled == true,
                complex.reply_count, complex.isUser_liked, complex.like_count, complex.user_favored == "true", complex.favor_num,
                CommentHintType.COMMENT)
    }

    private fun goToCommentEdit() {
        // Logged-out users are sent to the login page with the "comment" source instead.
        if (SessionManager.getInstance().isLogin()) {
            if (itemId.isEmpty()) {
                return
            }

            (getActivity() as? BaseActivity)?.let {
                // Hands the activity's entrance info to EntranceManager, so events tracked for
                // this entrance get its params through EntranceTrackHandler.
                it.entranceInfo?.let { entrance ->
                    EntranceManager.getInstance().setEntrance(entrance.getEntranceName(), EntranceTrackHandler(entrance))
                }
            }
            val param = EditCommentParam()
            param.itemUid = itemUid
            param.itemId = itemId
            param.itemType = itemType
            param.videoDuration = videoDuration
            // The editor always receives item type "video", which replaces the itemType set a few
            // lines above.
            param.itemType = "video"
            param.tags = complex?.post_tags
            param.logParams = complex?.logParams
            CMC.getService(IItemService::class.java)
                    .goCommentEditActivity(getActivity(), param, 201)
        } else {
            CMC.getService(IAccountService::class.java).goLoginPage(host.getContext(), "comment")
        }
    }

    /**
     * 触发收藏行为
     */
    @Checkpoint(value = "login", force = true)
    private fun handleFavor() {
        // Does nothing before a Complex is bound. If ItemApi is unavailable, no request is sent
        // and no toast is shown.
        complex?.let {
            val request = SimpleParamsRequest()
                    .addParams("session_key", SessionManager.getInstance().userSession.token)
                    .addParams("item_id", it.item_id)

            val api = BCYCaller.getService(ItemApi::class.java)
            // A stored "true" means remove the favorite, anything else means add it. The callback
            // gets the same flag, so its message and the state change match the request.
            val isRequestUnFavor = it.user_favored == "true"

            if (api != null) {
                val call = if (isRequestUnFavor) api.deleteFavor(request) else api.addFavor(request)
                BCYCaller.call(call, FavorCallback(isRequestUnFavor, this, it))
            }
        }
    }

    /**
     * Adds the saved entrance's params to each event it handles.
     */
    class EntranceTrackHandler(private val entranceInfo: EntranceInfo) : TrackHandlerWrapper() {
        override fun handleTrackEvent(trackEvent: Event) {
            trackEvent.addParams(entranceInfo.getParams())
        }
    }

    class LikeTrackHandler(val section: VideoBottomCommentSection, val info: ActionClickInfo) : TrackHandlerWrapper(section) {

        /**
         * Adds the click's action type and position.
         */
        override fun handleTrackEvent(trackEvent: Event) {
            trackEvent.addParams("action_type", info.actionType)
            trackEvent.addParams("position", info.position)

            // Reads the section's Complex when the event is tracked, so tags come from the latest
            // bound item; with no Complex or no post_tags, no tag log object is added.
            val complex = section.complex

            if (complex != null) {
                val tagDetails = complex.post_tags
                if (tagDetails != null) {
                    trackEvent.addLogObj(TagInfoLogObject().buildWithTagDetail(tagDetails))
                }
            }
        }
    }

    /**
     * Ignores the response body, and success handling depends only on the request direction. It
     * mutates the shared Complex, so the next handleFavor call picks the opposite request.
     */
    class FavorCallback(private val isRequestUnFavor: Boolean, val section: VideoBottomCommentSection, val complex: Complex) : BCYDataCallback<String>() {

        override fun onDataResult(data: String?) {
            onCollectResult(data as String?)
        }

        fun onCollectResult(results: String?) {
            // Unfavor shows a toast, marks the item unfavored and posts CommentItemId. Favor logs
            // a "collect" event at the interact_bar position, shows a toast, marks the item
            // favored and posts FeedItemId.
            if (isRequestUnFavor) {
                MyToast.show(section.getContext().getString(R.string.cancel_collect_success))
                complex.user_favored = "false"
                EventBus.getDefault().post(CommentItemId(complex.item_id))
            } else {
                val co = CollectionObject(complex.item_id, complex.type, complex.uid, null, "detail")

                val favorEvent = Event.create("collect")
                        .addLogObj(co)
                        .addParams("position", "interact_bar")
                EventLogger.log(section, favorEvent)

                MyToast.show(section.getContext().getString(R.string.collect_success))
                complex.user_favored = "true"
                EventBus.getDefault().post(FeedItemId(complex.item_id))
            }
        }

        override fun onDataError(error: BCYNetError?) {
            // Both add and delete failures show the collect-failed toast and leave user_favored
            // unchanged.
            MyToast.show(section.getContext().getString(R.string.collect_failed))
        }

    }
}
