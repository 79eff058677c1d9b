/*
 * Binds one recommended user into a list row: name, HTML reason, avatar with pendant and tag, and
 * a follow button whose label and state come from the server's follow-state string. While
 * attached, the holder is registered with the default EventBus, so follow and unfollow requests
 * for the bound uid update the button and the stored state. Clicks open the profile with a
 * request-id tracking wrapper, follow or unfollow through IUserService, or confirm and then ban
 * the user from recommendations, emitting a list action on success. Most methods first ask
 * PatchProxy and return early when it reports the call as supported.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.net.BanRecommendHelper
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButton
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecommendUserViewHolder(itemView: View) :
    ListViewHolder<RecommendUser>(itemView) {

    /**
     * 关注用户行为后，事件分发
     * @param event 关注行为
     */
    @Subscribe
    fun onFollowEvent(event: FollowRequest) {
        // Reacts only when the bound user's uid matches the request. The mapped text drives the
        // button label, and setFollowedState then forces the selected state. The text is stored on
        // data so that onFollowClick and later rebinds read the new state rather than the one the
        // row was bound with.
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 22671).isSupported) return

        if (data != null && data!!.uid == event.userId) {
            val followText = FollowStateMapper.toFollowStateText(event.followState)
            updateFollowButton(followText)
            setFollowedState()
            data!!.followState = followText
        }
    }

    /**
     * 取消关注用户行为后，事件分发
     * @param event 取消关注行为
     */
    @Subscribe
    fun onUserFollowEvent(event: UnfollowRequest) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 22676).isSupported) return

        // This mirrors onFollowEvent for unfollow requests: the same uid check applies, but after
        // the mapped text is applied the button is forced to the unselected state 0.
        if (data != null && data!!.uid == event.userId) {
            val followText = FollowStateMapper.toUnfollowStateText(event.unfollowState)
            updateFollowButton(followText)
            setUnfollowedState()
            data!!.followState = followText
        }
    }


    /**
     * Views are looked up once at construction, so recommend_user_item must contain each of these
     * ids, because the properties are non-null.
     */
    private val avatar: AvatarView = itemView.findViewById(R.id.user_avatar)
    private val nameView: TextView = itemView.findViewById(R.id.user_name_tv)
    private val noRecommendButton: ImageView = itemView.findViewById(R.id.user_no_recommend_btn)
    private val reasonView: TextView = itemView.findViewById(R.id.recommend_reason_tv)
    private val followButton: BcyButton = itemView.findViewById(R.id.recommend_follow_user_btn)

    init {
        // Each holder subscribes while attached to the window, so rebinding does not register it
        // again and a dropped holder is not kept by the bus.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Attach can fire again for the same holder after a detach, so registration is
                // guarded, since EventBus rejects registering the same subscriber twice.
                if (!EventBus.getDefault().isRegistered(this@RecommendUserViewHolder)) {
                    EventBus.getDefault().register(this@RecommendUserViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@RecommendUserViewHolder)
            }
        })
    }

    /**
     * A null user still binds: texts and avatar get null or empty values, and the follow button
     * hides. Listeners are replaced on each bind and capture this call's data, so a recycled row
     * acts on the user it shows now.
     */
    fun bindUser(data: RecommendUser?) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 22675).isSupported) return

        // Calls the base bindData and not this class's override, because the override delegates
        // back to bindUser and would recurse.
        super.bindData(data)
        nameView.text = data?.uname
        // A missing reason becomes an empty string, so fromHtml always receives text.
        reasonView.text = Html.fromHtml(data?.reason ?: "")
        avatar.setAvatarUrl(data?.avatar)
        AvatarRightsHelper.showPendant(avatar, data?.rights)
        avatar.setTagVisible(data?.isValueUser ?: false)
        updateFollowButton(data?.followState)
        itemView.setOnClickListener {
            openUserProfile(data, this, it)
        }
        noRecommendButton.setOnClickListener {
            onNotRecommendClick(this, data, it)
        }
        followButton.setOnClickListener {
            onFollowClick(data, this, it)
        }
    }

    /**
     * 打开用户主页，并为入口埋点附加推荐请求 id
     */
    private fun openUserProfile(user: RecommendUser?, holder: RecommendUserViewHolder, view: View) {
        if (PatchProxy.proxy(arrayOf(user, holder, view), null, changeQuickRedirect, true, 22674).isSupported) return

        // Does nothing when the user or uid is null. The entrance is set before goPerson, so the
        // wrapper carrying this user's request id is registered before the profile is opened.
        if (user != null) {
            val uid = user.uid
            if (uid != null) {
                EntranceManager.getInstance().setEntrance("recommend_user_lane", RequestIdTrackWrapper(holder, user))
                CMC.getService(IUserService::class.java).goPerson(holder.context, uid)
            }
        }
    }

    /**
     * 弹出确认框，确认后不再推荐该用户
     */
    private fun onNotRecommendClick(holder: RecommendUserViewHolder, user: RecommendUser?, view: View) {
        if (PatchProxy.proxy(arrayOf(holder, user, view), null, changeQuickRedirect, true, 22670).isSupported) return

        // Nothing is banned until the action button is tapped, which reaches banUser through
        // onConfirmNotRecommend.
        ConfirmDialog.Builder(holder.context)
            .setDescString(holder.context.getString(R.string.not_recommend_user_longer))
            .setActionString(holder.context.getString(R.string.confirm))
            .setCancelString(holder.context.getString(R.string.cancel))
            .setActionClickListener { onConfirmNotRecommend(holder, user, it) }
            .create()
            .safeShow()
    }

    private fun onConfirmNotRecommend(holder: RecommendUserViewHolder, user: RecommendUser?, view: View) {
        if (PatchProxy.proxy(arrayOf(holder, user, view), null, changeQuickRedirect, true, 22668).isSupported) return

        holder.banUser(user)
    }

    /**
     * 关注按钮点击：未关注、陌生人或被关注时发起关注，否则取消关注
     */
    private fun onFollowClick(user: RecommendUser?, holder: RecommendUserViewHolder, view: View) {
        if (PatchProxy.proxy(arrayOf(user, holder, view), null, changeQuickRedirect, true, 22681).isSupported) return

        // The three states that updateFollowButton shows as unselected (state 0) lead to a follow.
        // Any other value, such as "havefollow", "eachfollow" or null, leads to an unfollow. With
        // a null user or uid, neither call is made.
        if (user?.followState == "unfollow" || user?.followState == "stranger" || user?.followState == "followed") {
            val uid = user?.uid
            if (uid != null) {
                CMC.getService(IUserService::class.java).followUser(uid, holder)
            }
        } else {
            val uid = user?.uid
            if (uid != null) {
                CMC.getService(IUserService::class.java).unfollowUser(uid)
            }
        }
    }

    /**
     *  设置关注按钮 已关注状态，包括（SelectedText为已关注、相互关注）
     */
    private fun setFollowedState() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22669).isSupported) return

        // 2 is the selected state, matching the "havefollow" and "eachfollow" branches of
        // updateFollowButton.
        followButton.state = 2
    }

    /**
     * 设置关注按钮 未关注状态，包括（UnSelectedText为关注）
     */
    private fun setUnfollowedState() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22673).isSupported) return

        // 0 is the unselected state, as used for "unfollow", "followed" and "stranger" in
        // updateFollowButton.
        followButton.state = 0
    }

    /**
     *  拉黑操作
     */
    private fun banUser(data: RecommendUser?) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 22672).isSupported) return

        // A null user or uid is sent as 0L. The outcome is handled only in the callback below; the
        // row itself is not changed here.
        BanRecommendHelper.banRecommendUser2(
            BanRecommendHelper.USER,
            data?.uid?.toLong() ?: 0L,
            object : BCYDataCallback<String>() {
                override fun onDataResult(data: String) {
                    if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 22666)
                            .isSupported
                    ) {
                        return
                    }

                    // On success, an action with LIST_TYPE_ID is emitted from the holder, a banrec
                    // event is logged with this holder, and the returned string is shown as a
                    // toast.
                    emit(Action.obtain(LIST_TYPE_ID))
                    EventLogger.log(this@RecommendUserViewHolder, Event.create("banrec"))
                    MyToast.show(data)
                }

                override fun onDataError(error: BCYNetError?) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 22665)
                            .isSupported
                    ) {
                        return
                    }

                    // On failure, only a toast with the error message is shown, and no action is
                    // emitted.
                    MyToast.show(error?.message)
                }
            })
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 22679).isSupported)
            return

        super.handleTrackEvent(event)
        // Adds the bound user's uid as author_id and the fixed channel "up" to each event this
        // holder handles. Data must be bound first, since it is dereferenced with !!.
        event?.addParams("author_id", data!!.uid)?.addParams("recommend_channel", "up")
    }

    override fun onVisibilityChanged(isVisible: Boolean, fromExpose: Boolean) {
        // The proxy takes Any values, so the two flags are passed as bytes 1 or 0.
        if (PatchProxy.proxy(
                arrayOf<Any>((if (isVisible) 1 else 0).toByte(), (if (fromExpose) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                22680
            ).isSupported
        )
            return

        super.onVisibilityChanged(isVisible, fromExpose)
        // An impression is logged only when the row becomes visible, not when it is hidden.
        if (isVisible) {
            EventLogger.log(this, Event.create("recommend_channel_impression"))
        }
    }

    override fun bindData(data: RecommendUser?) {
        // Base-class binding is routed through bindUser, so listeners and the follow button are
        // set as well.
        bindUser(data)
    }


    /**
     * 更新关注按钮状态，包括 1. 显示内容 2.底色
     * @param state 服务端关注状态
     */
    private fun updateFollowButton(state: String?) {
        if (PatchProxy.proxy(arrayOf(state), this, changeQuickRedirect, false, 22677).isSupported)
            return

        // The button is made visible first, so a row that was recycled from an unknown state shows
        // it again; only the else branch hides it.
        this.followButton.visibility = View.VISIBLE
        // Each case sets only the label of the state it selects. For example, "followed" sets the
        // unselected label to the follow-back text with state 0, while "eachfollow" sets the
        // selected label to the mutual text with state 2. Null or any other string hides the
        // button.
        when (state) {
            "unfollow" -> {
                this.followButton.unselectedText = context.getString(R.string.follow)
                this.followButton.state = 0
            }
            "followed" -> {
                this.followButton.unselectedText = context.getString(R.string.follow_back_ta)
                this.followButton.state = 0
            }
            "havefollow" -> {
                this.followButton.selectedText = context.getString(R.string.followed)
                this.followButton.state = 2
            }
            "eachfollow" -> {
                this.followButton.selectedText = context.getString(R.string.follow_each_other)
                this.followButton.state = 2
            }
            "stranger" -> {
                this.followButton.unselectedText = context.getString(R.string.follow)
                this.followButton.state = 0
            }
            else -> {
                this.followButton.visibility = View.GONE
            }
        }
    }

    /**
     * 为埋点事件附加推荐请求 id
     */
    private class RequestIdTrackWrapper(
        private val holder: RecommendUserViewHolder,
        private val user: RecommendUser
    ) :
        TrackHandlerWrapper(holder) {
        override fun handleTrackEvent(event: Event?) {
            if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 22664).isSupported)
                return

            // Attaches a log object carrying the request id of the user whose profile was opened.
            event?.addLogObj(LogPb.create().setRequestId(user.requestID))
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 用于创建Holder的工厂
     */
    companion object Factory {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * @param parent parent
         * @return 新建的 RecommendUserViewHolder
         */
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): RecommendUserViewHolder {
            val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 22663)
            // When a patch handles creation, its result is returned as the holder.
            if (result.isSupported) {
                return result.result as RecommendUserViewHolder
            }

            // attachToRoot is false because the list attaches the row itself, while parent still
            // supplies the layout params.
            return RecommendUserViewHolder(
                inflater.inflate(
                    R.layout.recommend_user_item,
                    parent,
                    false
                )
            )
        }
    }


}
