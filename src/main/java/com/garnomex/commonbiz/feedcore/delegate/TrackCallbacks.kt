/*
 * Holds two shared default implementations: a FeedNavigator whose methods open, share and report
 * nothing, and an AdVisibilityState that reports zero visibility. Navigator methods with an empty
 * body ignore their arguments. The rest only consult the object's ChangeQuickRedirect hook, and
 * shareFeed answers false when the hook does not. Both objects are created once with the companion
 * and shared by every user.
 */
package com.garnomex.commonbiz.feedcore.delegate

import android.content.Context
import android.os.Bundle

import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TrackCallbacks {
    companion object {
        @JvmField
        val TRACK_LISTENER_DEFAULT: FeedNavigator = object : FeedNavigator {
            // This redirect belongs to the anonymous navigator alone. The companion has no
            // redirect of its own, and AD_STATE_DEFAULT holds a separate one.
            var redirect: ChangeQuickRedirect? = null

            override fun openHome(context: Context?) {
            }

            // Overrides like this one, whose object parameters are all nullable, have empty bodies
            // and never reach the hook, so null arguments are simply ignored.
            override fun openFeedDetail(p0: Context?, p1: String?, p2: ITrackHandler?, p3: Feed?) {
            }

            // feed is non-null, so Kotlin's parameter check throws on a null passed from Java
            // before the hook runs. The callback is not invoked here, so a caller waiting for it
            // gets no answer.
            override fun openFeedDetailWithCallback(context: Context?, location: String?, trackHandler: ITrackHandler?, feed: Feed, callback: FeedNavigator.NavigationCallback?) {
                if (PatchProxy.proxy(arrayOf(context, location, trackHandler, feed, callback), this, redirect, false, 18751).isSupported) {
                    return
                }
            }

            override fun openFeedDetailWithBundle(p0: Context?, p1: String?, p2: ITrackHandler?, p3: Feed?, p4: Bundle?) {
            }

            // Answers false, meaning nothing was shared, unless the hook supplies a Boolean. As
            // elsewhere, the callback is not called.
            override fun shareFeed(context: Context?, location: String?, trackHandler: ITrackHandler?, plat: SharePlatforms.Plat?, feed: Feed, callback: FeedNavigator.NavigationCallback?): Boolean {
                val proxy = PatchProxy.proxy(arrayOf(context, location, trackHandler, plat, feed, callback), this, redirect, false, 18747)
                if (proxy.isSupported) {
                    return proxy.result as Boolean
                }
                return false
            }

            override fun openPage(p0: Context?, p1: String?) {}

            override fun openPostByIdWithTrack(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?) {

            }

            override fun openPostWithSource(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?, p4: String?, p5: String?) {
            }

            // Every parameter, including param, is non-null, so a null argument throws instead of
            // being ignored as in the nullable overloads.
            override fun openPostWithOptions(context: Context, entrance: String, trackHandler: ITrackHandler, id: String, type: String, param: GoDetailOptionalParam) {
                if (PatchProxy.proxy(arrayOf(context, entrance, trackHandler, id, type, param), this, redirect, false, 18748).isSupported) {
                    return
                }
            }

            override fun openPostScrolled(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?, p4: String?, p5: Boolean) {
            }

            override fun openPostWithFlag(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?, p4: Boolean) {
            }

            override fun openPageWithTrack(p0: Context?, p1: String?, p2: String?, p3: String?, p4: ITrackHandler?) {

            }

            // Unlike openPostFromList and its nullable variants, this overload requires non-null
            // position, trackHandler, id and type.
            override fun openPostFromListAt(position: String, trackHandler: ITrackHandler, id: String, type: String) {
                if (PatchProxy.proxy(arrayOf(position, trackHandler, id, type), this, redirect, false, 18749).isSupported) {
                    return
                }
            }

            // tags is handed only to the hook and is never read by this default.
            override fun openTagSearch(position: String, trackHandler: ITrackHandler, id: String, type: String, tags: List<TagDetail>) {
                if (PatchProxy.proxy(arrayOf(position, trackHandler, id, type, tags), this, redirect, false, 18752).isSupported) {
                    return
                }
            }

            override fun openPostFromListWithSource(p0: String?, p1: ITrackHandler?, p2: String?, p3: String?, p4: String?) {
            }

            override fun openPostFromListWithSourceCallback(p0: String?, p1: ITrackHandler?, p2: String?, p3: String?, p4: String?, p5: FeedNavigator.NavigationCallback?) {
            }

            override fun openPostFromListWithCallback(p0: String?, p1: ITrackHandler?, p2: String?, p3: String?, p4: FeedNavigator.NavigationCallback?) {
            }

            override fun openPostFromList(p0: String?, p1: ITrackHandler?, p2: String?, p3: FeedNavigator.NavigationCallback?) {
            }

            override fun openTagSearchAt(p0: String?, p1: String?, p2: String?, p3: Int, p4: String?, p5: FeedNavigator.NavigationCallback?) {
            }

            override fun openUserPage(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?) {
            }

            override fun openUserPageWithSource(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?, p4: String?, p5: String?) {
            }

            override fun openUserFromList(p0: String?, p1: ITrackHandler?, p2: String?, p3: FeedNavigator.NavigationCallback?) {
            }

            override fun openUserFromListWithCallback(p0: String?, p1: ITrackHandler?, p2: String?, p3: String?, p4: FeedNavigator.NavigationCallback?) {
            }

            override fun openUserFromListWithSource(p0: String?, p1: ITrackHandler?, p2: String?, p3: String?, p4: String?) {
            }

            override fun openTopicPage(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?) {
            }

            override fun openTopicPageWithSource(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?, p4: String?, p5: String?) {
            }

            // itemId, commentId and commentAuthorId must be non-null, and the body does nothing
            // beyond the hook call.
            override fun openTopicFromListWithSource(position: String, trackHandler: ITrackHandler, itemId: String, commentId: String, commentAuthorId: String) {
                if (PatchProxy.proxy(arrayOf(position, trackHandler, itemId, commentId, commentAuthorId), this, redirect, false, 18750).isSupported) {
                    return
                }
            }

            override fun openTopicFromList(p0: String?, p1: ITrackHandler?, p2: String?, p3: String?, p4: FeedNavigator.NavigationCallback?) {
            }

            override fun openCommentPage(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?) {
            }

            // Same shape as openTopicFromListWithSource: non-null arguments, a hook call and no
            // other effect.
            override fun openCommentFromList(position: String, trackHandler: ITrackHandler, itemId: String, commentId: String, commentAuthorId: String) {
                if (PatchProxy.proxy(arrayOf(position, trackHandler, itemId, commentId, commentAuthorId), this, redirect, false, 18753).isSupported) {
                    return
                }
            }

            override fun openReportPage(p0: Context?, p1: String?, p2: ITrackHandler?, p3: String?) {
            }

            // itemId is a primitive Long, so no null check applies, and all arguments are ignored.
            override fun openPostById(itemId: Long, source: String?, context: String?, callback: FeedNavigator.NavigationCallback?) {
            }
        }


        /**
         * Every value is zero or false. visibleRatio, minVisibleWidth and minVisibleHeight are 0,
         * and the Boolean properties end in AdVisibilityDefaults, which returns false unless a
         * hook answers.
         */
        @JvmField
        val AD_STATE_DEFAULT: AdVisibilityState = object : AdVisibilityState {
            var redirect: ChangeQuickRedirect? = null

            // A getter with a body is evaluated on each read, so the hooks here and in
            // AdVisibilityDefaults are consulted every time rather than once.
            override val isSkippable: Boolean
                get() {
                    val proxy = PatchProxy.proxy(arrayOf(), this, redirect, false, 18746)
                    if (proxy.isSupported) {
                        return proxy.result as Boolean
                    }
                    // Delegating instead of returning false lets the AdVisibilityDefaults hook
                    // decide when this object's hook does not.
                    return AdVisibilityState.AdVisibilityDefaults.defaultSkippable(this)
                }

            override val isFullyVisible: Boolean
                get() {
                    val proxy = PatchProxy.proxy(arrayOf(), this, redirect, false, 18745)
                    if (proxy.isSupported) {
                        return proxy.result as Boolean
                    }
                    return AdVisibilityState.AdVisibilityDefaults.defaultFullyVisible(this)
                }

            // Constant getters with no hook, unlike the two Boolean properties above.
            override val visibleRatio: Float
                get() = 0f

            override val minVisibleWidth: Int
                get() = 0

            override val minVisibleHeight: Int
                get() = 0
        }
    }
}
