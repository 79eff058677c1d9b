/*
 * Listens for feed-related EventBus events and passes each one to the onEvent inherited from
 * EventBusProxy. Six handlers pass their event on unconditionally. The follow and unfollow
 * handlers pass it on only for the listed success states and silently drop every other result.
 * Each handler first asks its ChangeQuickRedirect hook and stops there if the hook reports the
 * call as handled.
 */
package com.garnomex.commonbiz.feedcore

import com.garnomex.commonbiz.service.circle.model.CircleTabItem
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.model.NamedFlag
import com.garnomex.commonbiz.service.publish.event.PublishRepostEvent
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.UnfollowResType
import com.garnomex.lib.list.EventBusProxy
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedEventSubscriber : EventBusProxy() {
    companion object {
        var redirect: ChangeQuickRedirect? = null

    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread even for events posted from a
     * background thread, so onEvent always runs there. Delivery happens only while the instance is
     * registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeEvent(event: LikeEvent) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18724).isSupported) {
            return
        }
        onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCircleEvent(event: CircleTabItem) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18725).isSupported) {
            return
        }
        onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNamedFlagEvent(event: NamedFlag) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18726).isSupported) {
            return
        }
        onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChanged(event: FollowRequest) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18729).isSupported) {
            return
        }
        // ALREADY_FOLLOW counts as success, so a repeated follow still reaches onEvent. Failures
        // and any other FollowResType end here.
        when (event.followState) {
            FollowResType.ALREADY_FOLLOW,
            FollowResType.FOLLOW_SUCC,
            FollowResType.FOLLOW_EACH_OTHER -> onEvent(event)
            else -> Unit
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnfollowChanged(event: UnfollowRequest) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18728).isSupported) {
            return
        }
        // All three UNFOLLOW_SUCC variants are forwarded whatever the follow-back state. Other
        // UnfollowResType values are dropped.
        when (event.unfollowState) {
            UnfollowResType.UNFOLLOW_SUCC,
            UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK,
            UnfollowResType.UNFOLLOW_SUCC_FOLLOW -> onEvent(event)
            else -> Unit
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserIdEvent(event: UserIdRequest) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18722).isSupported) {
            return
        }
        onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileIdEvent(event: ProfileIdRequest) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18727).isSupported) {
            return
        }
        onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublishRepostEvent(event: PublishRepostEvent) {
        if (PatchProxy.proxy(arrayOf(event), this, redirect, false, 18723).isSupported) {
            return
        }
        onEvent(event)
    }
}
