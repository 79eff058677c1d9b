/*
 * Holds the avatar element's state as four observable values: follow status, a nullable list of
 * user ids, a refresh signal with no payload and an AvatarVisibility record. Each value has one
 * setter that writes into its ObservableData and one observe method that subscribes an androidx
 * Observer to that same holder, so producers and the view never touch the holders directly.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live.AvatarVisibility

class AvatarModel : BaseElementModel() {

    enum class FollowStatus {
        MYSELF,//自己的
        FOLLOWED,//已关注
        UNFOLLOWED,//未关注
        UNSHOWFOLLOW//不需要展示关注入口
    }

    private val followStatus = ObservableData<FollowStatus>()
    /**
     * Typed as a nullable list, so setUserIds(null) is stored and handed on as null rather than
     * rejected.
     */
    private val userIds = ObservableData<List<String>?>()
    private val refreshSignal = ObservableData<Unit>()
    private val avatarData = ObservableData<AvatarVisibility>()

    fun setFollowStatus(followStatus: FollowStatus) {
        this.followStatus.setValue(followStatus)
    }

    fun observeFollowStatus(observer: Observer<FollowStatus>) {
        this.followStatus.observe(observer)
    }

    fun setUserIds(list: List<String>?) {
        this.userIds.setValue(list)
    }

    fun observeUserIds(observer :Observer<List<String>?>){
        this.userIds.observe(observer)
    }

    fun refresh() {
        refreshSignal.setValue(Unit)
    }

    fun observeRefresh(observer: Observer<Unit>) {
        refreshSignal.observe(observer)
    }

    fun setAvatarData(data: AvatarVisibility) {
        avatarData.setValue(data)
    }

    fun observeAvatarData(observer: Observer<AvatarVisibility>) {
        avatarData.observe(observer)
    }

}
