/*
 * Drives the header of a circle detail screen. It looks up its views in the host activity, fills
 * them from a CircleInfo, and keeps the ids, names and counts that the navigation and follow calls
 * pass on later. The follow state lives in `followed`. toggleFollow only sends a request based on
 * that field, and updateFollowButton redraws from it, so callers must update the field themselves.
 * Member count text and visibility change only through updateMemberCount, and bindHeader stores
 * the count without drawing it. bindAnnounce and applyThemeColor share announceHelper, so the
 * theme color only reaches a banner that exists when the color is applied.
 */
package com.garnomex.biz.circle.home.view

import android.app.ActivityOptions
import android.os.Build
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.home.model.AfficheGroup
import com.garnomex.biz.circle.home.model.CircleInfo
import com.garnomex.biz.circle.member.CircleMemberActivity
import com.garnomex.biz.circle.related.RelatedCircleActivity
import com.garnomex.commonbiz.dialog.push.PushPermissionChecker
import com.garnomex.commonbiz.dialog.push.PushPromoData
import com.garnomex.commonbiz.dialog.push.TimedPushStrategy
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.viewgroup.AvatarGroupView
import com.garnomex.design.button.BcyButton
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager

/**
 * 封装小组详情头部 UI + 交互 + 主题色应用。
 */
class CircleHeaderView(
    private val activity: BaseActivity,
    private val impressionManager: SimpleImpressionManager?
) {

    // 基础数据
    private var tagDetails = arrayListOf<TagDetail>()
    private var circleName: String? = null
    /**
     * Null until bindHeader runs. It is sent with follow and unfollow requests and to the member
     * screen.
     */
    private var circleId: String? = null
    /**
     * Seeded from followCount in bindHeader and replaced by updateMemberCount. When it is zero,
     * openMembers does nothing.
     */
    private var memberCount = 0L
    private var circleCategory: String? = null
    /**
     * Read from the launching intent rather than from CircleInfo, so it stays null if that extra
     * is absent.
     */
    private var circleTopic: String? = null
    private var headerImageUrl: String? = null
    private var circleIntro: String? = null
    /**
     * Appended right after the count in the member text, for example "5 个" followed by this unit.
     */
    private var memberUnit: String? = null
    /**
     * Filled from data.adminId and passed as the last argument to CircleMemberActivity.
     */
    private var activeMemberCount = 0L
    private var followed = false
    private var announceHelper: AnnounceBannerHelper? = null

    // View 引用
    private val titleView: TextView = activity.findViewById(R.id.tv_head_title)
    private val headerImage: BcyImageView = activity.findViewById(R.id.circle_header)
    private val introView: TextView = activity.findViewById(R.id.intro_tv)
    private val likeCountView: TextView = activity.findViewById(R.id.tv_head_likenum)
    private val followButton: BcyButton = activity.findViewById(R.id.circle_focus)
    private val announceContainer: ViewGroup = activity.findViewById(R.id.announce_container)
    private val avatarGroup: AvatarGroupView = activity.findViewById(R.id.avatar_group)
    private val likeCountLayout: LinearLayout = activity.findViewById(R.id.like_count_layout)

    /**
     * Initializers run in declaration order, so all view properties above are set before listeners
     * are attached.
     */
    init {
        bindListeners()
    }

    /**
     * Only updates the field. Call updateFollowButton to make the button reflect it.
     */
    fun setFollowed(followed: Boolean) {
        this.followed = followed
    }

    fun isFollowed() = followed

    fun setAnnounceHelper(helper: AnnounceBannerHelper?) {
        this.announceHelper = helper
    }

    fun getAnnounceHelper() = announceHelper

    /**
     * A null argument leaves all earlier state and views untouched. The follow button and member
     * text are not redrawn here.
     */
    fun bindHeader(data: CircleInfo?) {
        if (data == null) return
        titleView.text = data.title
        introView.text = data.intro
        XImageLoader.getInstance().displayImage(data.cover, headerImage)

        circleName = data.isOfficial
        circleIntro = data.intro
        followed = data.followStatus

        circleId = data.id
        circleCategory = data.title
        circleTopic = activity.intent?.getStringExtra(CircleHomeNewActivity.keyCircleType)
        memberUnit = data.nickName
        headerImageUrl = data.cover

        activeMemberCount = data.adminId
        memberCount = data.followCount

        // Avatars are replaced only when members is non-null; otherwise the previous avatars
        // remain.
        data.members?.let { members -> avatarGroup.setAvatar(members) }
    }

    /** 应用主题色到 follow button 等 */
    fun applyThemeColor(themeColor: Int) {
        // This tinted add icon is what the button shows in its unselected state.
        val drawable = WidgetUtil.getTintDrawable(R.drawable.d_ic_sys_add, themeColor)
        followButton.themeSecondTextColor = themeColor
        followButton.unselectedLeftDrawable = drawable
        // Assigns the current state back to itself so the state setter runs again after the new
        // color and drawable are set. The state value itself does not change.
        followButton.state = followButton.state
        // A helper created later by bindAnnounce does not receive this color unless
        // applyThemeColor is called again.
        announceHelper?.setLabelColor(themeColor)
    }

    fun setTagDetails(tagDetails: ArrayList<TagDetail>) {
        this.tagDetails = tagDetails
    }

    /**
     * Each call builds a new helper and clears the container first, so repeated calls replace the
     * banner instead of stacking banners.
     */
    fun bindAnnounce(adminGroup: AfficheGroup?) {
        announceHelper = AnnounceBannerHelper(activity, impressionManager, adminGroup).apply {
            setNextHandler(if (activity is ITrackHandler) activity else null)
        }
        announceContainer.removeAllViews()
        announceHelper?.contentView?.let { announceContainer.addView(it) }
        // The intro's bottom padding is 20dp when a banner view exists and 32dp when there is
        // none.
        introView.setPadding(
            introView.paddingLeft,
            introView.paddingTop,
            introView.paddingRight,
            UIUtils.dip2px(if (announceHelper?.contentView == null) 32 else 20, activity)
        )
    }

    /**
     * The follow button is faded through its parent so the button and its surrounding layout fade
     * together. The avatar group and the banner are not faded.
     */
    fun setContentAlpha(alpha: Float) {
        titleView.alpha = alpha
        likeCountView.alpha = alpha
        introView.alpha = alpha
        headerImage.alpha = alpha
        (followButton.parent as? View)?.alpha = alpha
    }

    fun hideHeader() {
        // The image becomes INVISIBLE so it keeps its space, while the title and the count
        // collapse with GONE.
        headerImage.visibility = View.INVISIBLE
        titleView.visibility = View.GONE
        likeCountView.visibility = View.GONE
    }

    fun showHeader() {
        // Shows the count view whatever the count is; a later updateMemberCount call can hide it
        // again.
        titleView.visibility = View.VISIBLE
        likeCountView.visibility = View.VISIBLE
        headerImage.visibility = View.VISIBLE
    }

    /**
     * State 0 is the unfollowed look and state 2 the followed look. The avatar group's onFollow or
     * onUnfollow runs only when isToggle is false.
     */
    fun updateFollowButton(isToggle: Boolean) {
        if (!followed) {
            followButton.state = 0
            followButton.unselectedText = App.context().getString(R.string.follow)
            if (!isToggle) {
                avatarGroup.onUnfollow()
            }
        } else {
            if (isToggle) {
                followButton.state = 2
                followButton.selectedText = App.context().getString(R.string.followed)
            } else {
                followButton.state = 2
                followButton.selectedText = App.context().getString(R.string.followed)
                avatarGroup.onFollow()
            }
        }
    }

    /**
     * Counts of zero or below hide the count row, the avatars and the text, and leave the old text
     * in place.
     */
    fun updateMemberCount(count: Long) {
        memberCount = count
        val text = StringBuilder("")
        if (memberCount > 0) {
            likeCountLayout.visibility = View.VISIBLE
            avatarGroup.visibility = View.VISIBLE
            likeCountView.visibility = View.VISIBLE
        } else {
            likeCountLayout.visibility = View.GONE
            avatarGroup.visibility = View.GONE
            likeCountView.visibility = View.GONE
        }
        // For example, a count of 5 produces "等 5 个" plus the unit, and a count of 2 produces " 2
        // 个" plus the unit, without the leading "等".
        if (memberCount > 3) {
            text.append("等").append(" ").append("$memberCount \u4e2a$memberUnit")
            likeCountView.text = text
        } else if (1L <= memberCount && memberCount < 4L) {
            text.append(" ").append("$memberCount \u4e2a$memberUnit")
            likeCountView.text = text
        }
    }

    /** 绑定所有基础点击监听 */
    private fun bindListeners() {
        // One listener is shared by four views and dispatches on view id. The title, intro and
        // image all open the related-circle screen.
        val clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.intro_tv -> openRelatedCircles()
                R.id.tv_head_title -> openRelatedCircles()
                R.id.circle_header -> openRelatedCircles()
                R.id.like_count_layout -> openMembers()
                else -> {}
            }
        }
        // The follow button gets its own listener type instead of the shared one.
        followButton.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                when (v.id) {
                    R.id.circle_focus -> toggleFollow()
                }
            }
        })
        likeCountLayout.setOnClickListener(clickListener)
        titleView.setOnClickListener(clickListener)
        headerImage.setOnClickListener(clickListener)
        introView.setOnClickListener(clickListener)
    }

    private fun openRelatedCircles() {
        // On API 23 and above, the header image is passed as a shared element, using the
        // circle_name string as its transition name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val bundle = ActivityOptions.makeSceneTransitionAnimation(
                activity,
                Pair.create<View, String>(headerImage, App.context().getString(R.string.circle_name))
            ).toBundle()
            RelatedCircleActivity.start(activity, circleCategory, circleIntro, headerImageUrl, tagDetails, bundle)
        } else {
            RelatedCircleActivity.start(activity, circleCategory, circleIntro, headerImageUrl, tagDetails)
        }
    }

    private fun openMembers() {
        // With a count of zero, the member screen is never opened.
        if (memberCount == 0L) return
        CircleMemberActivity.start(activity, circleTopic, circleId, memberCount, memberUnit, activeMemberCount)
    }

    /**
     * The push prompt is offered only when following. The request direction comes from the current
     * `followed` value, which this method does not change.
     */
    fun toggleFollow() {
        if (!followed) showPushPrompt()
        // Events tracked through this wrapper carry position hashtag_information.
        val handlerWrapper = HashtagTrackWrapper(activity)
        if (followed) {
            CMC.getService(ICircleService::class.java)
                .unFollowCircle(handlerWrapper, circleId, circleCategory, circleTopic)
        } else {
            CMC.getService(ICircleService::class.java)
                .followCircle(handlerWrapper, circleId, circleCategory, circleTopic)
        }
    }

    fun showPushPrompt() {
        val pushPermissionChecker = PushPermissionChecker(activity)
        // The checker is configured with the promo text, a TimedPushStrategy and the activity's
        // track handler before showPromoIfDenied is called.
        pushPermissionChecker.promoData =
            PushPromoData(
                "follow_hashtag",
                App.context().getString(R.string.need_open_push),
                App.context().getString(R.string.need_open_push_intro),
                App.context().getString(R.string.need_open_push_positive), null
            )
        pushPermissionChecker.strategy = TimedPushStrategy(240L)
        pushPermissionChecker.trackHandler = if (activity is ITrackHandler) activity else null
        pushPermissionChecker.showPromoIfDenied()
    }

    /** Track 包装器：在事件 params 中追加 position: hashtag_information */
    class HashtagTrackWrapper(activity: BaseActivity) :
        TrackHandlerWrapper(if (activity is ITrackHandler) activity else null) {
        /**
         * Every event handed to this wrapper gets position set to hashtag_information.
         */
        override fun handleTrackEvent(event: Event) {
            event.addParams("position", "hashtag_information")
        }
    }
}
