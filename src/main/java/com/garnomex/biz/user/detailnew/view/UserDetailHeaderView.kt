/*
 * Shows a user's profile header and turns its buttons into navigation, follow, unfollow, unblock
 * and recommended-user actions. Construction inflates the layout, attaches the view to the
 * activity's header container, looks up every child view and binds the click listeners. The page
 * then feeds data through setters. Some setters, such as setUserDetail, setFollowState and
 * setRecommendUsers, only store a value. Others, such as setUserName and the show* methods, change
 * the views. The listeners read the stored values when clicked, not when bound, so they see
 * whatever was set last. followState is a string that decides the follow button's text and is
 * moved forward by setFollowed and animateToFollowState.
 */
package com.garnomex.biz.user.detailnew.view

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detailnew.viewmodel.UserDetailViewModel
import com.garnomex.biz.user.follow.FansActivity
import com.garnomex.biz.user.follow.FollowingActivity
import com.garnomex.biz.user.utils.UserShareUtil
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.badge.BadgeView
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import org.aspectj.lang.JoinPoint

/**
 * The header of the user pages (MineDetailActivity, NewUserDetailActivity): name, avatar, intro,
 * tags, counts, the follow, message and block buttons and the recommended users. It puts itself
 * into the page's header container, below the background image.
 */
class UserDetailHeaderView(private val activity: BaseActivity) : FrameLayout(activity) {

    private val space: Space
    private val avatarView: AvatarView
    private val badgeView: BadgeView
    private val userNameTv: TextView
    private val sexIv: ImageView
    private val tagsTv: TextView
    private val valueUserDesTv: TextView
    private val introTv: TextView
    private val followsNumTv: TextView
    private val fansNumTv: TextView
    private val likesNumTv: TextView
    private val editInfoBtn: TextView
    private val followButtons: View
    private val followBtn: View
    private val followIcon: ImageView
    private val followTv: TextView
    private val privateMsgBtn: TextView
    private val recommendBtn: ImageView
    private val blockedBtn: TextView
    private val recommendLayout: RecommendUserLayout

    /**
     * Null until setUserDetail runs; while null, the follows, fans, follow and recommend-load
     * clicks do nothing, and the blocked button passes a null uid.
     */
    private var userDetail: UserDetail? = null
    /**
     * Values handled here: "followed" (the user follows the viewer), "eachfollow", "havefollow"
     * and "stranger".
     */
    private var followState: String? = null
    private var blockState: Int? = null
    /**
     * Cached by setRecommendUsers so the recommend button can show users without loading them
     * again.
     */
    private var recommendUsers: List<RecommendUser>? = null

    init {
        LayoutInflater.from(activity).inflate(R.layout.user_detail_header_view, this, true)
        // The activity's layout must already hold user_detail_header_container; otherwise
        // findViewById returns null and addView throws, so the header is built after
        // setContentView.
        activity.findViewById<ViewGroup>(R.id.user_detail_header_container)
                .addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        space = findViewById(R.id.user_header_space)
        avatarView = findViewById(R.id.user_avatar)
        badgeView = findViewById(R.id.user_badge_view)
        userNameTv = findViewById(R.id.user_name_tv)
        sexIv = findViewById(R.id.user_sex_iv)
        tagsTv = findViewById(R.id.user_tags_tv)
        valueUserDesTv = findViewById(R.id.value_user_des_tv)
        introTv = findViewById(R.id.user_des_tv)
        followsNumTv = findViewById(R.id.follows_num_tv)
        fansNumTv = findViewById(R.id.fans_num_tv)
        likesNumTv = findViewById(R.id.likes_num_tv)
        editInfoBtn = findViewById(R.id.user_edit_info)
        followButtons = findViewById(R.id.user_follow_buttons)
        followBtn = findViewById(R.id.user_follow_btn)
        followIcon = findViewById(R.id.user_follow_icon)
        followTv = findViewById(R.id.user_follow_tv)
        privateMsgBtn = findViewById(R.id.user_private_msg_btn)
        recommendBtn = findViewById(R.id.recommend_user_btn)
        blockedBtn = findViewById(R.id.user_blocked_btn)
        recommendLayout = findViewById(R.id.user_recommend_layout)
        // Track events from the recommended-user list go on to the activity.
        recommendLayout.setNextHandler(activity)
        // Bound after every view field is assigned; each listener reads state at click time, so
        // setters may come later.
        bindClickListeners()
    }

    /** The info part starts below the background image, whose height is given. */
    fun updateSpaceTopMargin(height: Int) {
        // Reassigning the params makes the Space lay out again; for example, height 300 gives a
        // 300 px top margin that pushes the info below the image.
        val params = space.layoutParams as MarginLayoutParams
        params.topMargin = height
        space.layoutParams = params
    }

    /** The own page edits its info; it has no follow, message or recommend buttons. */
    fun setEditInfoVisible(visible: Boolean) {
        // The two groups always switch opposite ways: true shows edit and hides the follow
        // buttons, false does the reverse.
        editInfoBtn.visibility = if (visible) View.VISIBLE else View.GONE
        followButtons.visibility = if (visible) View.GONE else View.VISIBLE
    }

    fun bindClickListeners() {
        followsNumTv.setOnClickListener { userDetail?.let { FollowingActivity.start(activity, it.uid, it.uname) } }
        fansNumTv.setOnClickListener { userDetail?.let { FansActivity.start(activity, it.uid, it.uname) } }
        editInfoBtn.setOnClickListener { CMC.getService(IUserService::class.java).goEditInfoPage(activity) }
        privateMsgBtn.setOnClickListener { goPrivateMessage() }
        blockedBtn.setOnClickListener { UserShareUtil.showUnblockConfirm(activity, userDetail?.uid) }
        followBtn.setOnClickListener {
            // A click before any user detail is set is ignored.
            val uid = userDetail?.uid ?: return@setOnClickListener
            // A selected button means already following: the unfollow is confirmed first.
            if (followBtn.isSelected) {
                ConfirmDialog.Builder(activity)
                        .setDescString(activity.getString(R.string.confirm_unfollow_this_user))
                        .setActionString(activity.getString(R.string.confirm))
                        .setCancelString(activity.getString(R.string.cancel))
                        .setActionClickListener { CMC.getService(IUserService::class.java).unfollowUser(uid) }
                        .create()
                        .safeShow()
            } else {
                // Neither branch changes the button; its look changes only through setFollowed,
                // animateToFollowState or the show methods.
                CMC.getService(IUserService::class.java).followUser(uid, activity, Bundle().apply {
                    putBoolean(KEY_EXPAND_RECOMMEND_LAYOUT, true)
                })
            }
        }
        recommendBtn.setOnClickListener {
            val users = recommendUsers
            // Branch order matters: an open list collapses even if users are cached, cached users
            // show without a request, and only with neither is a load started.
            when {
                isRecommendExpanded() -> recommendLayout.collapseWithSource("click")
                !users.isNullOrEmpty() -> showRecommendUsers(users, "click")
                // The page's observer of the loaded users shows them.
                else -> userDetail?.uid?.toLongOrNull()?.let {
                    ViewModelProviders.of(activity).get(UserDetailViewModel::class.java).loadMoreRecommendUsers(it)
                }
            }
        }
    }

    @Checkpoint(force = true, value = "login")
    private fun goPrivateMessage() {
        UserShareUtil.goPrivateMessage(activity, userDetail)
    }

    fun setUserDetail(detail: UserDetail?) {
        userDetail = detail
    }

    fun setUserName(name: String?) {
        userNameTv.text = name
    }

    fun setAvatarUrl(url: String?) {
        avatarView.setAvatarUrl(url)
    }

    fun setRights(rights: List<CyxRight>?) {
        AvatarRightsHelper.bindRights(avatarView, badgeView, rights)
    }

    /** An empty intro shows the lazy text. */
    fun setIntro(intro: String?) {
        // Both null and "" count as empty here.
        introTv.text = if (TextUtils.isEmpty(intro)) activity.getString(R.string.lazy) else intro
    }

    fun setDescription(description: String?) {
        // The text is set even while hidden, so it is ready if shown later.
        valueUserDesTv.visibility = if (TextUtils.isEmpty(description)) View.GONE else View.VISIBLE
        valueUserDesTv.text = description
    }

    /** 1 is male, 0 female; any other value shows no icon. */
    fun setSex(sex: Int?) {
        when (sex) {
            1 -> sexIv.setImageResource(R.drawable.user_ic_male)
            0 -> sexIv.setImageResource(R.drawable.user_ic_female)
        }
        // For null or other values the previous image stays in place but is hidden.
        sexIv.visibility = if (sex == 0 || sex == 1) View.VISIBLE else View.GONE
    }

    fun setTagsText(tags: SpannableStringBuilder?) {
        tagsTv.visibility = if (TextUtils.isEmpty(tags)) View.GONE else View.VISIBLE
        tagsTv.text = tags
    }

    fun setFollowsCount(count: Int?) {
        // A null count shows "0".
        followsNumTv.text = (count ?: 0).toString()
    }

    fun setFansCount(count: Int?) {
        fansNumTv.text = (count ?: 0).toString()
    }

    fun setLikesCount(count: Int?) {
        likesNumTv.text = (count ?: 0).toString()
    }

    fun setFollowState(state: String?) {
        followState = state
    }

    fun setBlockState(state: Int?) {
        blockState = state
    }

    fun showFollowingState() {
        showFollowButton(R.string.followed, true)
    }

    fun showEachFollowState() {
        showFollowButton(R.string.follow_each_other, true)
    }

    /** Not following: a user who follows the viewer is offered a follow back. */
    fun showFollowState() {
        // "followed" offers a follow back; "stranger", "havefollow" or null all get the plain
        // follow text, with the button unselected and its icon shown.
        showFollowButton(if (followState == "followed") R.string.follow_back_this_user else R.string.follow_this_user, false)
    }

    /** After an unfollow. */
    fun animateToFollowState() {
        // For example, "eachfollow" becomes "followed" (the user still follows the viewer, so
        // follow back is offered); any other state becomes "stranger".
        followState = if (followState == "eachfollow") "followed" else "stranger"
        showFollowState()
    }

    /** After a follow: each other when the user follows the viewer too. */
    fun setFollowed(eachFollow: Boolean) {
        // Recording the state lets a later animateToFollowState map it back correctly.
        followState = if (eachFollow) "eachfollow" else "havefollow"
        if (eachFollow) showEachFollowState() else showFollowingState()
    }

    fun showBlockedState() {
        // The follow-buttons group itself stays as it was; showFollowButton restores these views
        // and hides the blocked button.
        followBtn.visibility = View.GONE
        privateMsgBtn.visibility = View.GONE
        recommendBtn.visibility = View.GONE
        blockedBtn.visibility = View.VISIBLE
    }

    /**
     * Selected means following: the follow click listener reads isSelected to choose between the
     * unfollow confirmation and a follow. The icon shows only when not following.
     */
    private fun showFollowButton(textRes: Int, selected: Boolean) {
        followTv.setText(textRes)
        followBtn.isSelected = selected
        followIcon.visibility = if (selected) View.GONE else View.VISIBLE
        followBtn.visibility = View.VISIBLE
        privateMsgBtn.visibility = View.VISIBLE
        recommendBtn.visibility = View.VISIBLE
        blockedBtn.visibility = View.GONE
    }

    fun setFollowButtonsVisible(visible: Boolean) {
        followButtons.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFocusIconVisible(visible: Boolean) {
        followIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRecommendUsers(users: List<RecommendUser>?) {
        recommendUsers = users
    }

    fun showRecommendUsers(users: List<RecommendUser>?, source: String?) {
        // A null or empty list leaves the layout's visibility unchanged.
        if (users.isNullOrEmpty()) {
            return
        }
        recommendLayout.visibility = View.VISIBLE
        // The profile's uid and the source ("click" from the recommend button) go with the users.
        recommendLayout.addRecommendUsers(users, true, userDetail?.uid, source)
    }

    /**
     * Expansion state belongs to recommendLayout; the recommend button uses it to choose collapse.
     */
    fun isRecommendExpanded(): Boolean = recommendLayout.expanded

    fun collapseRecommend() {
        // "auto" marks a collapse the page triggers, unlike the button's "click".
        recommendLayout.collapseWithSource("auto")
    }

    fun computeRecommendImpressions() {
        recommendLayout.impressionManager.computeImpressions()
    }

    fun setRecommendDisplaying(displaying: Boolean) {
        recommendLayout.displaying = displaying
    }

    companion object {
        // The key NewUserDetailActivity.onUserFollowed reads to expand the recommended users.
        private const val KEY_EXPAND_RECOMMEND_LAYOUT = "key_expand_recommend_user_layout_in_user_page"

        // The body the login checkpoint's closure runs once it lets the call through.
        @JvmStatic
        fun goPrivateMessageImpl(view: UserDetailHeaderView, joinPoint: JoinPoint?) = view.goPrivateMessage()
    }
}
