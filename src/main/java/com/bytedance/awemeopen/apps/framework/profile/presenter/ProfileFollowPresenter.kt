/*
 * Drives the follow button on another user's profile page. onBind observes headerInfo into
 * currentUser, installs a click handler and registers a FollowListener on the FeedActionHandler
 * service; onUnbind removes the observer and the listener. A click branches on isDownloadedById:
 * true goes to unfollowUser, which calls prepareById, and false goes to followUser, which calls
 * playByIdWithOptions. Both run inside runAfterLogin and are guarded by the layout's clickable
 * flag, which is cleared while a request is outstanding and set again by the listener callbacks. A
 * follow-state change for the displayed secUid redraws the button and asks ProfileStatsPresenter
 * to refresh the follower count.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.apps.framework.profile.follow.UserFollowModel
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.apps.framework.utils.ThrottledToast
import com.bytedance.awemeopen.apps.framework.utils.UserUtils
import com.bytedance.awemeopen.apps.framework.utils.login
import com.bytedance.awemeopen.apps.framework.utils.runAfterLogin
import com.bytedance.awemeopen.apps.framework.utils.showFollowError
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.action.ActionListener
import com.bytedance.awemeopen.common.action.ActionStats
import com.bytedance.awemeopen.common.action.FeedActionHandler
import com.bytedance.awemeopen.common.action.FollowListener
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.login.AOLoginType

class ProfileFollowPresenter(private val pgParameters: UserProfilePGParameters) : BasePresenter<Unit>(pgParameters.fragmentView) {

    private val TAG = "ProfileFollowPresenter"

    private val followLayout = findView<LinearLayout>(R.id.profile_btn_follow_ll)
    private val followAddIcon = findView<ImageView>(R.id.profile_btn_follow_add_iv)
    private val followText = findView<DmtTextView>(R.id.profile_btn_follow_tv)
    /**
     * Holds the latest value from headerInfo. It is null until the first emission, and while it is
     * null the button is hidden and clicks do nothing.
     */
    private var currentUser: UserFollowModel? = null
    /**
     * Resolved lazily through getPresenter on the first matching follow-state change, then cached
     * for later calls.
     */
    private var listener: ProfileStatsPresenter? = null

    /**
     * Resolved once at construction. The listener registration, every state query and both
     * requests all go through this one instance.
     */
    private val followService = ServiceRegistry.getService(FeedActionHandler::class.java)

    private val userObserver = Observer { user: UserFollowModel? ->
        currentUser = user
        updateFollowButton()
    }

    /**
     * Receives follow-state changes for any secUid. Only a change for the displayed user's secUid
     * triggers a redraw and a follower-count refresh.
     */
    private val secUidListener = object : FollowListener {
        override fun onFollowStateChanged(secUid: String) {
            val user = currentUser
            if (user != null && secUid == user.secUid) {
                updateFollowButton()
                if (listener == null) {
                    listener = getPresenter(ProfileStatsPresenter::class.java)
                }
                listener?.refreshFollowerCount()
            }
        }
    }

    override fun onBind(unit: Unit) {
        // Each bind starts with the button clickable, which clears any in-flight guard left over
        // from an earlier bind.
        setFollowClickable(true)
        pgParameters.viewModel.headerInfo.observe(pgParameters.lifecycleOwner, userObserver)
        followLayout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                handleFollowClick()
            }
        })
        followService.addListener(secUidListener)
    }

    private fun setFollowClickable(clickable: Boolean) {
        followLayout.setClickable(clickable)
    }

    /**
     * Called on every headerInfo emission and on every matching follow-state change, so it must
     * fully restyle the button each time rather than patch it.
     */
    private fun updateFollowButton() {
        // When following is disabled by config, the button is always shown in the red style with a
        // fixed redirect text. This happens regardless of currentUser, even when currentUser is
        // null or is the viewer's own profile.
        if (!AosExtConfig.getFollowConfig().isFollowEnabled()) {
            makeVisible(followLayout)
            makeVisible(followAddIcon)
            followText.setTextColor(context.resources.getColor(R.color.aos_const_text_inverse))
            followText.text = "请到抖音关注该作者"
            followLayout.setBackgroundResource(R.drawable.aos_profile_bg_red_full_rectangular_with_padding)
        } else {

            // The local copy of the field lets the null check smart-cast for the rest of the
            // branch.
            val currentUser = currentUser
            if (currentUser == null) {
                makeGone(followLayout)
                return
            }
            // On the viewer's own profile there is no button. Otherwise isDownloadedById chooses
            // between the gray style without the add icon and the red style with it.
            if (UserUtils.isCurrentUser(currentUser.secUid)) {
                makeGone(followLayout)
            } else if (followService.isDownloadedById(currentUser.secUid, currentUser.followStatus)) {
                makeVisible(followLayout)
                makeGone(followAddIcon)
                followText.setTextColor(context.resources.getColor(R.color.aos_text_primary))
                followText.text = "取消关注"
                followLayout.setBackgroundResource(R.drawable.aos_profile_bg_gray_full_rectangular_with_padding)
            } else {
                makeVisible(followLayout)
                makeVisible(followAddIcon)
                followText.setTextColor(context.resources.getColor(R.color.aos_const_text_inverse))
                followText.text = "关注"
                followLayout.setBackgroundResource(R.drawable.aos_profile_bg_red_full_rectangular_with_padding)
            }
        }
    }

    private fun handleFollowClick() {
        // Mirrors the config check in updateFollowButton, so the disabled-config button shows a
        // throttled hint instead of sending any request.
        if (!AosExtConfig.getFollowConfig().isFollowEnabled()) {
            ThrottledToast.showOnce(context, R.string.aos_goto_douyin)
        } else {
            val user = currentUser ?: return
            // The same check that chose the button's look also chooses the action, so for a given
            // secUid and followStatus the label and the action agree.
            if (followService.isDownloadedById(user.secUid, user.followStatus)) {
                unfollowUser()
            } else {
                followUser()
            }
        }
    }

    private fun followUser() {
        val user = currentUser ?: return
        // Re-checks the state at call time. If the user now reads as followed, nothing is sent.
        if (followService.isDownloadedById(user.secUid, user.followStatus)) return

        // user is captured before login, so every callback below acts on that snapshot even if
        // headerInfo emits a new user in the meantime.
        pgParameters.activity!!.runAfterLogin(
            AOLoginType.AOLoginType_PROFILE_FOLLOW
        ) {
            // The button doubles as an in-flight guard: it is disabled while a request runs
            if (followLayout.isClickable == false) return@runAfterLogin
            setFollowClickable(false)
            val secUid = user.secUid
            val followStatus = user.followStatus
            
            val extra = ActionStats()
            val profileFollowExtra = pgParameters.viewModel.profilePageConfig.profileFollowExtra
            // The source fields from the page config are copied only when present; otherwise extra
            // is sent as newly constructed.
            if (profileFollowExtra != null) {
                extra.setFromPre(profileFollowExtra.fromPre)
                extra.setFromLabel(profileFollowExtra.fromLabel)
                extra.setFromAction(profileFollowExtra.fromAction)
            }
            followService.playByIdWithOptions(
                context,
                secUid,
                followStatus,
                extra,
                object : ActionListener {                    override fun onReset() {
                        // A reset shows a network-unavailable error and re-enables the button so
                        // the user can retry.
                        super.onReset()
                        Toast2.makeErrorText(context, R.string.aos_network_unavailable, Toast.LENGTH_SHORT)
                            .show()
                        setFollowClickable(true)
                    }

                    override fun onUserChanged(secUid: String) {
                        super.onUserChanged(secUid)
                        // Only a result for the captured user's secUid is handled.
                        if (secUid == user.secUid) {
                            handleFollowResult(user)
                        }
                    }

                    // Sends the user to login with the supplied callback and re-enables the button
                    // at once, without waiting for the login to finish.
                    override fun onItemChanged(loginStateCallback: StringCallback) {
                        super.onItemChanged(loginStateCallback)
                        Toast2.makeText(context, R.string.aos_toast_goto_login, Toast.LENGTH_SHORT)
                            .show()
                        pgParameters.activity.login(
                            AOLoginType.AOLoginType_PROFILE_FOLLOW,
                            loginStateCallback
                        )
                        setFollowClickable(true)
                    }

                    override fun onProgress(i: Int) {
                        super.onProgress(i)
                        // The code is handed to showFollowError to choose the message, and the
                        // button is then re-enabled.
                        context.showFollowError(i)
                        setFollowClickable(true)
                    }
                }
            )
        }
    }

    private fun unfollowUser() {
        val user = currentUser ?: return
        // Mirror of followUser's guard: this path proceeds only while the user currently reads as
        // followed.
        if (!followService.isDownloadedById(user.secUid, user.followStatus)) return

        pgParameters.activity!!.runAfterLogin(
            AOLoginType.AOLoginType_PROFILE_FOLLOW
        ) {
            if (followLayout.isClickable == false) return@runAfterLogin
            setFollowClickable(false)
            // Unlike followUser, this path builds no ActionStats from the page config. The
            // callbacks below match followUser's, except that a matching result goes to
            // handleUnfollowResult.
            followService.prepareById(
                context,
                user.secUid,
                user.followStatus,
                object : ActionListener {                    override fun onReset() {
                        super.onReset()
                        Toast2.makeErrorText(context, R.string.aos_network_unavailable, Toast.LENGTH_SHORT)
                            .show()
                        setFollowClickable(true)
                    }

                    override fun onUserChanged(secUid: String) {
                        super.onUserChanged(secUid)
                        if (secUid == user.secUid) {
                            handleUnfollowResult(user)
                        }
                    }

                    override fun onItemChanged(loginStateCallback: StringCallback) {
                        super.onItemChanged(loginStateCallback)
                        Toast2.makeText(context, R.string.aos_toast_goto_login, Toast.LENGTH_SHORT)
                            .show()
                        pgParameters.activity.login(
                            AOLoginType.AOLoginType_PROFILE_FOLLOW,
                            loginStateCallback
                        )
                        setFollowClickable(true)
                    }

                    override fun onProgress(i: Int) {
                        super.onProgress(i)
                        context.showFollowError(i)
                        setFollowClickable(true)
                    }
                }
            )
        }
    }

    private fun handleFollowResult(user: UserFollowModel) {
        // The requested toast appears only when isPlayingById is true for the snapshot's secUid
        // and followStatus. In either case the button is re-enabled and the follow event is
        // reported.
        if (followService.isPlayingById(user.secUid, user.followStatus)) {
            Toast2.makeText(context, R.string.aos_requested, Toast.LENGTH_SHORT).show()
        }
        setFollowClickable(true)
        reportFollowEvent()
    }

    private fun handleUnfollowResult(user: UserFollowModel) {
        // When shouldRefreshUser returns true for the snapshot, the view model is asked to fill
        // missing fields from its current user value.
        if (UserUtils.shouldRefreshUser(user.secUid, user.followStatus, user.isSecret)) {
            pgParameters.viewModel.fillMissingFields(
                pgParameters.viewModel.user.value
            )
        }
        setFollowClickable(true)
        reportUnfollowEvent()
    }

    private fun reportFollowEvent() {
        // With no feed holder, the event is reported by the user's uid; otherwise it is reported
        // with the holder's aweme. Both branches use "others_homepage" and from_profile.
        val awemeHolder = pgParameters.viewModel.feedHolder
        if (awemeHolder == null) {
            val user = pgParameters.viewModel.user.value
            AosEventReporter.reportFollowEvent(
                "others_homepage",
                "",
                user?.uid,
                "",
                "",
                false,
                AosEventReporter.FollowType.from_profile
            )
        } else {
            val awemeHolder1 = pgParameters.viewModel.feedHolder
            AosEventReporter.reportFollowAweme(
                "others_homepage",
                awemeHolder1?.aweme,
                AosEventReporter.FollowType.from_profile
            )
        }
    }

    private fun reportUnfollowEvent() {
        // Same branching as reportFollowEvent, using the unfollow reporting calls.
        val awemeHolder = pgParameters.viewModel.feedHolder
        if (awemeHolder == null) {
            val user = pgParameters.viewModel.user.value
            AosEventReporter.reportUnfollowEvent(
                "others_homepage",
                "",
                user?.uid,
                "",
                "",
                false,
                AosEventReporter.FollowType.from_profile
            )
        } else {
            val awemeHolder1 = pgParameters.viewModel.feedHolder
            AosEventReporter.reportUnfollowAweme(
                "others_homepage",
                awemeHolder1?.aweme,
                AosEventReporter.FollowType.from_profile
            )
        }
    }

    override fun onUnbind() {
        // Undoes the two registrations made in onBind. The click listener set on followLayout
        // stays in place.
        followService.removeListener(secUidListener)
        pgParameters.viewModel.headerInfo.removeObserver(userObserver)
    }
}
