package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live.AvatarVisibility

/**
 * State for the avatar element: follow status, user ids, a refresh signal and visibility data.
 * Each field is observed with observeForever.
 */
class AvatarModel : BaseElementModel() {

    enum class FollowStatus {
        MYSELF,//自己的
        FOLLOWED,//已关注
        UNFOLLOWED,//未关注
        UNSHOWFOLLOW//不需要展示关注入口
    }

    private val followStatus = ObservableData<FollowStatus>()
    private val userIds = ObservableData<List<String>>()
    private val refreshSignal = ObservableData<Unit>()
    private val avatarData = ObservableData<AvatarVisibility>()

    fun setFollowStatus(followStatus: FollowStatus) {
        this.followStatus.value = followStatus
    }

    fun observeFollowStatus(observer: Observer<FollowStatus>) {
        this.followStatus.observeForever(observer)
    }

    /**
     * A null list is stored as given, so observers must handle a null value.
     */
    fun setUserIds(list: List<String>?) {
        this.userIds.value = list
    }

    fun observeUserIds(observer :Observer<List<String>>){
        this.userIds.observeForever(observer)
    }

    /**
     * Carries no data. Observers of this signal should re-read the current state from the other
     * fields.
     */
    fun refresh() {
        refreshSignal.value = Unit
    }

    fun observeRefresh(observer: Observer<Unit>) {
        refreshSignal.observeForever(observer)
    }

    fun setAvatarData(data: AvatarVisibility) {
        avatarData.value = data
    }

    fun observeAvatarData(observer: Observer<AvatarVisibility>) {
        avatarData.observeForever(observer)
    }

}
