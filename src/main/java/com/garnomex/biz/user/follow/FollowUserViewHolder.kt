/*
 * Draws one user row of a follow or fans list into a UserInfoCard and keeps its follow button in
 * step with follow and unfollow results posted on the default EventBus. bind stores the uid, the
 * fans flag and the MineInfo, then picks the button text and selected state from followState. The
 * two subscribers compare each event's userId with that uid, update the card and write the new
 * state string back into the same MineInfo, so binding that object again shows the change. Both
 * subscribers read the lateinit userId and followInfo, so bind must run before the first event
 * reaches this holder.
 */
package com.garnomex.biz.user.follow

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.MineInfo
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.UnfollowResType
import com.garnomex.commonbiz.widget.infocard.UserInfoCard
import com.garnomex.lib.base.App
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FollowUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val userInfoCard: UserInfoCard = itemView.findViewById(R.id.user_info_card)

    fun getUserInfoCard() = userInfoCard

    private lateinit var userId: String // 用来标志当前用户

    private var isFans = false // 领粉丝值的时候不需要处理关注态监听

    private lateinit var followInfo: MineInfo

    /**
     * Every holder registers on the default bus while its view is attached, so each one receives
     * every follow and unfollow result and must filter by userId.
     */
    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Attach can fire again for the same holder, and greenrobot EventBus throws when a
                // registered subscriber registers twice, so registration is guarded.
                if (!EventBus.getDefault().isRegistered(this@FollowUserViewHolder)) {
                    EventBus.getDefault().register(this@FollowUserViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Once detached, the holder gets no events, so a result posted while its row is
                // off screen never reaches this card.
                EventBus.getDefault().unregister(this@FollowUserViewHolder)
            }
        })
    }

    /**
     * Handles three cases in order: a fans row, the signed-in user's own row, then any other row
     * keyed by followState.
     */
    fun bind(followInfo: MineInfo, isFans: Boolean, isMyselfData: Boolean) {
        this.isFans = isFans
        userId = followInfo.uid
        this.followInfo = followInfo
        userInfoCard.showAction(isMyselfData)
        userInfoCard.setUserIcon(followInfo.avatar, followInfo.isValue_user, followInfo.getRights())
        userInfoCard.setUserName(followInfo.uname)
        val list = mutableListOf<String>()
        for (utags in followInfo.utags) {
            list.add(utags.ut_name)
        }
        userInfoCard.setUserTag(list)
        // Fans rows always show the delete-fans text unselected, whatever followState says.
        if (isFans) {
            userInfoCard.btnUnselectedText = App.context().getString(R.string.delete_fans)
            userInfoCard.setBtnSelected(false)
        } else if (SessionManager.getInstance().userSession.uid == followInfo.uid) {
            // 单独处理自己的情况
            userInfoCard.setBtnSelected(null)
        } else {
            // A null followState, or a value not matched below, leaves the button text and
            // selection as they were.
            val status = followInfo.followState
            status?.run {
                // Selected states set btnSelectedText and unselected ones set btnUnselectedText,
                // each paired with the matching setBtnSelected value.
                when (this) {
                    "unfollow", "stranger" -> {
                        userInfoCard.btnUnselectedText = App.context().getString(R.string.follow_ta)
                        userInfoCard.setBtnSelected(false)
                    }
                    "followed" -> {
                        userInfoCard.btnUnselectedText = App.context().getString(R.string.follow_back_ta)
                        userInfoCard.setBtnSelected(false)
                    }
                    "havefollow" -> {
                        userInfoCard.btnSelectedText = App.context().getString(R.string.have_follow)
                        userInfoCard.setBtnSelected(true)
                    }
                    "eachfollow" -> {
                        userInfoCard.btnSelectedText = App.context().getString(R.string.follow_each_other)
                        userInfoCard.setBtnSelected(true)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onFollowResEvent(event: FollowRequest) {
        // Fans rows keep their delete-fans button, so follow results are ignored for them.
        if (isFans) return
        // Only FOLLOW_SUCC and FOLLOW_EACH_OTHER for this row's uid change the card; any other
        // result leaves it as bound.
        if (event.followState == FollowResType.FOLLOW_SUCC && event.userId == userId) {
            userInfoCard.btnSelectedText = App.context().getString(R.string.have_follow)
            userInfoCard.setBtnSelected(true)

            // Writing the state back into the bound MineInfo means a later bind with that object
            // shows the followed button.
            followInfo.followState = "havefollow"
            return
        }
        if (event.followState == FollowResType.FOLLOW_EACH_OTHER && event.userId == userId) {
            userInfoCard.btnSelectedText = App.context().getString(R.string.follow_each_other)
            userInfoCard.setBtnSelected(true)

            followInfo.followState = "eachfollow"
        }
    }

    @Subscribe
    fun onUnfollowEvent(event: UnfollowRequest) {
        if (isFans) return
        if (event.userId == userId) {
            // Each outcome maps to a text and a state string that bind also handles; an unlisted
            // outcome falls back to the stranger case.
            when (event.unfollowState) {
                UnfollowResType.UNFOLLOW_SUCC -> {
                    userInfoCard.btnUnselectedText = App.context().getString(R.string.follow)

                    followInfo.followState = "unfollow"
                }
                UnfollowResType.UNFOLLOW_SUCC_FOLLOW -> {
                    userInfoCard.btnUnselectedText = App.context().getString(R.string.follow_ta)

                    followInfo.followState = "stranger"
                }
                UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK -> {
                    userInfoCard.btnUnselectedText = App.context().getString(R.string.follow_back_ta)

                    followInfo.followState = "followed"
                }
                else -> {
                    userInfoCard.btnUnselectedText = App.context().getString(R.string.follow_ta)

                    followInfo.followState = "stranger"
                }
            }
            // Placed after the when, so every outcome, the fallback included, leaves the button
            // unselected.
            userInfoCard.setBtnSelected(false)
        }
    }
}
