/*
 * Shows a video detail's author bar, with avatar, name, subtitle and follow state, and a panel of
 * recommended users that expands under it. bind copies a Complex into the bar and keeps it, with a
 * callback, for the click, EventBus and lifecycle handlers that run later. Follow and unfollow
 * events for the shown author rewrite the stored follow state and may open the panel. The
 * recommended users are fetched at most once while the fetch returns a non-empty list, then reused
 * on later toggles. Lifecycle resume and pause switch whether the panel counts as displaying.
 */
package com.garnomex.biz.item.detail.view.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.calvito.bcywebview.api.BCYUserApi
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.Profile
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeToInt
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.article.common.monitor.stack.b
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the author bar's click listener and as the track handler of the bar and the recommend
 * layout.
 */
class VideoUserHolder(itemView: View, nextHandler: ITrackHandler) : TrackViewHolder(itemView, nextHandler),
    LifecycleObserver, DetailAuthorBar.OnAuthorBarClickListener {

    private val authorBar: DetailAuthorBar = itemView.findViewById(R.id.video_intro_author_bar)
    private val recommendLayout: RecommendUserLayout = itemView.findViewById(R.id.video_intro_recommend_layout)
    private val rejectContainer: View = itemView.findViewById(R.id.item_reject_container)
    /**
     * Stays empty until a fetch returns users; empty means the next expand or follow fetches
     * again.
     */
    private var recommendUsers: List<RecommendUser> = ArrayList()
    private var complex: Complex? = null
    /**
     * Copied from complex.auto_expand_user_rec at bind; 1 or 3 let a follow event open the panel,
     * as handled in onHaveFollowEvent.
     */
    private var autoExpandUserRec: Int = 0
    private var updateOverType: ((String) -> Unit)? = null

    /**
     * Registration happens at construction, but unregistering waits for ON_DESTROY, and only when
     * the context is a LifecycleOwner.
     */
    init {
        EventBus.getDefault().register(this)
        (itemView.context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                EventBus.getDefault().unregister(this@VideoUserHolder)
            }
        })
        authorBar.nextHandler = this
    }

    /**
     * Everything after storing the fields runs only when the complex has a profile, so a
     * profile-less complex leaves the bar as it was.
     */
    fun bind(complex: Complex, updateOverType: (String) -> Unit) {
        this.complex = complex
        this.updateOverType = updateOverType
        val context: Context = authorBar.context
        this.autoExpandUserRec = complex.auto_expand_user_rec
        val profile: Profile? = complex.profile
        profile?.let {
            val bean: DetailAuthorBar.AuthorInfo = DetailAuthorBar.AuthorInfo()
            bean.avatarUrl = it.avatar
            bean.title = it.uname
            bean.rights = it.rights
            // With fans_num "12" and self_intro "hi", the subtitle is the formatted fans string,
            // then " · hi"; with no fans_num it is just the intro.
            if (TextUtils.isEmpty(it.fans_num)) {
                bean.subtitle = it.self_intro
            } else {
                bean.subtitle = context.getString(com.garnomex.biz.base.R.string.detail_fans_count, it.fans_num)
                if (!TextUtils.isEmpty(it.self_intro)) {
                    bean.subtitle = bean.subtitle + " · " + it.self_intro
                }
            }

            // 1 marks another user's content, 2 the viewer's own, where no follow action applies.
            bean.followType =
                if (!SessionManager.getInstance().isSelf(complex.uid)) 1 else 2
            bean.followStatus = complex.profile.followstate
            bean.viewCount = complex.view_count.safeToInt(0)
            bean.vip = it.isValue_user
            bean.userId = it.uid
            // Uses only the first tag's name, or null when there are no tags.
            bean.tagName = if (it.utags == null || it.utags.isEmpty()) null else it.utags[0].ut_name
            authorBar.bind(bean)
            authorBar.setOnAuthorBarClickListener(this)
            if (context is LifecycleOwner) {
                context.lifecycle.addObserver(this)
            }
            recommendLayout.nextHandler = this
            val needShowAuditFailView: Boolean = !CMC.getService(IItemService::class.java)
                .isItemAuditApproved(complex.visibleLevel)
            // The rejection notice needs two conditions: the item is not audit-approved, and the
            // viewer is its author.
            rejectContainer.visibility =
                if (needShowAuditFailView && SessionManager.getInstance().isSelf(complex.uid)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * The "enter_profile" callback fires before the null checks, so it is reported even when there
     * is no profile or uid to open.
     */
    override fun onAuthorBarClick() {
        updateOverType?.invoke("enter_profile")
        val user = complex?.profile ?: return
        val mUid = user.uid ?: return
        EntranceManager.getInstance().setEntrance("detail_content", this)
        val service = CMC.getService(IUserService::class.java)
        service?.goPerson(authorBar.context, mUid)
    }

    /**
     * expand is the panel's state before the toggle. From collapsed with nothing cached, the users
     * are fetched, and the panel opens once they load. Otherwise the stored list is shown or
     * hidden at once. With users cached and expand false, the bar is set expanded and the layout
     * opens with source "manual".
     */
    override fun onExpandToggled(expand: Boolean) {
        if (!expand && CollectionUtils.nullOrEmpty(recommendUsers)) {
            authorBar.setProgressbarVisibility(View.VISIBLE)
            loadRecommendUsers(false)
        } else {
            authorBar.setRecommendUsersExpanded(!expand)
            if (expand) {
                recommendLayout.collapseWithSource("manual")
            } else {
                recommendLayout.expandWithSource("manual")
            }
        }
    }

    /**
     * Only events for the shown author's uid are acted on. Any number of holders receive each
     * event.
     */
    @Subscribe
    fun onHaveFollowEvent(followEvent: FollowRequest) {
        val uid = followEvent.userId
        val relUid = complex?.profile?.uid
        if (uid == relUid) {
            val bundle = followEvent.extraInfo
            // Kotlin binds && tighter than ||, so this holds when the value is 1, or when it is 3
            // and the event's bundle sets the expand flag.
            if (bundle != null && bundle.getBoolean(DetailAuthorBar.EXPAND_RECOMMEND_USER_KEY) && autoExpandUserRec == 3
                || autoExpandUserRec == 1
            ) {
                if (recommendUsers.isNullOrEmpty()) {
                    authorBar.setProgressbarVisibility(View.VISIBLE)
                    loadRecommendUsers(true)
                } else {
                    recommendLayout.expandWithSource("auto")
                    authorBar.setRecommendUsersExpanded(true)
                }
            }
            // The follow state is written locally and not fetched, so the bar reflects the event
            // at once.
            complex?.profile?.followstate = "havefollow"
            authorBar.setFocusStatus(complex?.profile?.followstate)
        }
    }

    @Subscribe
    fun onUnfollowEvent(unfollowEvent: UnfollowRequest) {
        val uid = unfollowEvent.userId
        val relUid = complex?.profile?.uid
        if (uid == relUid) {
            complex?.profile?.followstate = "unfollow"
            authorBar.setFocusStatus(complex?.profile?.followstate)
        }
    }

    /**
     * The owner's resume and pause reach these through the observer added in bind.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        recommendLayout.displaying = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        recommendLayout.displaying = false
    }

    /**
     * isAuto only picks the source label, "auto" or "manual", that is passed to the layout.
     */
    private fun loadRecommendUsers(isAuto: Boolean) {
        complex?.let {
            val uid = it.uidLong
            // A zero uid cannot be queried, so the spinner is hidden and the empty-result toast is
            // shown instead.
            if (uid == 0L) {
                MyToast.show(
                    authorBar.context,
                    authorBar.context.getString(com.garnomex.biz.base.R.string.no_more_recommend_user)
                )
                authorBar.setProgressbarVisibility(View.GONE)
                b.a("getRecommendUsers uid empty, item id : ${it.item_id}")
                return
            }
            val service = BCYCaller.getService(BCYUserApi::class.java)
            if (service != null) {
                // type 3 and source "item" are sent as fixed values, together with the session
                // token and the author's uid.
                val request =
                    service.getRecommendUserList(
                        SimpleParamsRequest.create()
                            .addParams("session_key", SessionManager.getInstance().userSession.token)
                            .addParams("type", 3)
                            .addParams("uid", uid)
                            .addParams("source", "item")
                    )
                BCYCaller.call(request, object : BCYDataCallback<List<RecommendUser>>() {
                    override fun onDataResult(data: List<RecommendUser>) {
                        onRecommendUsersLoaded(data)
                    }

                    private fun onRecommendUsersLoaded(users: List<RecommendUser>) {
                        // The list is stored even when empty, so an empty result still counts as
                        // not loaded.
                        recommendUsers = users
                        authorBar.setProgressbarVisibility(View.GONE)
                        if (CollectionUtils.notEmpty(recommendUsers)) {
                            // The users are also written back onto the complex, so other readers
                            // of that object see them.
                            it.user_rec = recommendUsers
                            authorBar.setRecommendUsersExpanded(true)
                            recommendLayout.addRecommendUsers(users, true, it.uid, if (isAuto) "auto" else "manual")
                        } else {
                            MyToast.show(
                                authorBar.context,
                                authorBar.context.getString(com.garnomex.biz.base.R.string.no_more_recommend_user)
                            )
                        }
                    }

                    // On a network error the cache stays empty, so the next toggle or follow tries
                    // the request again.
                    override fun onDataError(error: BCYNetError?) {
                        MyToast.show(
                            authorBar.context,
                            authorBar.context.getString(com.garnomex.biz.base.R.string.no_more_recommend_user)
                        )
                        authorBar.setProgressbarVisibility(View.GONE)
                    }
                })
            }
        }
    }

    // This holder handles no track events of its own.
    override fun handleTrackEvent(event: Event?) {}
}
