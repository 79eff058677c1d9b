/*
 * Shows the liked, following and follower counts of the profile user. On bind it observes the view
 * model's user LiveData, caches each new value in userInfo and rebinds all three views. A null
 * user shows dashes. The follower text comes from a FeedActionHandler service and can be refreshed
 * on its own through refreshFollowerCount. The observer is removed on unbind.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.action.FeedActionHandler
import com.bytedance.awemeopen.export.api.ext.setCountText

/**
 * 获赞、关注、静态信息区域
 */
class ProfileStatsPresenter(private val parameters: UserProfilePGParameters) :
    BasePresenter<Unit>(parameters.fragmentView) {

    /**
     * Last user delivered by the observer; bindCounts and refreshFollowerCount read it, so it must
     * be set before they run.
     */
    private var userInfo: User2? = null

    private val diagCountView = findView<DmtTextView>(R.id.diag_count)
    private val followingCountView = findView<DmtTextView>(R.id.following_count)
    private val followerCountView = findView<DmtTextView>(R.id.follower_count)

    /**
     * Looked up from the service registry once, when the presenter is constructed.
     */
    private val statsFormatter =
        ServiceRegistry.instance.getService(FeedActionHandler::class.java)


    private val userObserver = object : Observer<User2?> {
        override fun onChanged(value: User2?) {
            onUserInfoChanged(value)
        }

        fun onUserInfoChanged(user: User2?) {
            userInfo = user
            bindCounts()
        }
    }

    /**
     * Tied to lifecycleOwner, so updates arrive only while it is active, and the current value is
     * delivered when observation starts.
     */
    override fun onBind(unit: Unit) {
        parameters.viewModel.user.observe(parameters.lifecycleOwner, userObserver)
    }

    private fun bindCounts() {
        // Local copy of the mutable property, so the when branches can smart-cast it to non-null.
        val userInfo = userInfo
        when (userInfo) {
            null -> {
                diagCountView.text = "-"
                followingCountView.setText("-")
                followerCountView.setText("-")
            }
            else -> {
                diagCountView.setCountText(userInfo.totalFavorited.toLong())
                followingCountView.setCountText(userInfo.followingCount.toLong())
                refreshFollowerCount()
            }
        }
    }

    /**
     * Public so callers can update only the follower text; does nothing while no user has arrived
     * yet.
     */
    fun refreshFollowerCount() {
        val userInfo = userInfo
        if (userInfo != null) {
            followerCountView.text = statsFormatter.getItemKey(userInfo)
        }
    }

    override fun onUnbind() {
        parameters.viewModel.user.removeObserver(userObserver)
    }
}
