/*
 * Binds a user's profile data to the header views of a profile screen and routes taps on them to
 * the follow, fan, like, tag, edit and avatar screens. Callers push data through property setters.
 * Most setters store the value and redraw their view at once, but the badge is placed only after
 * the name is laid out. The top-recommend strip is rebuilt from TopRecommendData banners. Pulling
 * past its right end scales in a footer label, whose link opens once the pull is deep enough. A KV
 * flag shared with goEditInfoPage controls a bouncing edit hint, and click listeners are nested
 * classes that hold a reference back to this view.
 */
package com.garnomex.biz.user.myinfonew.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.utils.CyxInviteTip
import com.garnomex.biz.user.R
import com.garnomex.biz.user.edit.EditUserTagActivity
import com.garnomex.biz.user.follow.FansActivity
import com.garnomex.biz.user.follow.FollowingActivity
import com.garnomex.biz.user.likestats.GetZanActivity
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.dialog.AvatarPreviewDialog2
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.model.feed.TopRecommendData
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.util.TextWrapUtils
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.image.CircleImageView
import com.garnomex.commonbiz.widget.text.DrawableTextView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnImpressionListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.alvabex.touchtileimageview.TransitionViewProvider
import com.soundcloud.android.crop.CropConfig
import me.everything.a.a.a.a.c
import me.everything.a.a.a.b
import me.everything.a.a.a.e
import java.io.Serializable

/**
 * Every widget is looked up from rootView once at construction, so the layout must contain all the
 * ids below; click listeners are bound in init.
 */
public class UserInfoView(
    rootView: View,
    private val activity: BaseActivity,
    private val nextHandler: ITrackHandler,
    private val impressionManager: SimpleImpressionManager?
) {
    private val avatarView = rootView.findViewById<AvatarView>(R.id.user_info_avatar)
    private val editInfoButton = rootView.findViewById<TextView>(R.id.user_edit_info_btn)
    private val userNameView = rootView.findViewById<TextView>(R.id.user_name_tv)
    private val descriptionView = rootView.findViewById<DrawableTextView>(R.id.value_user_des_tv)
    private val genderIcon = rootView.findViewById<ImageView>(R.id.user_sex_iv)
    private val tagsView = rootView.findViewById<TextView>(R.id.user_tags_tv)
    private val introView = rootView.findViewById<BcyEmojiTextView>(R.id.user_des_tv)
    private val followsNumView = rootView.findViewById<TextView>(R.id.follows_num_tv)
    private val fansNumView = rootView.findViewById<TextView>(R.id.fans_num_tv)
    private val likesNumView = rootView.findViewById<TextView>(R.id.likes_num_tv)
    private val followsInfoButton = rootView.findViewById<LinearLayout>(R.id.follows_info_btn)
    private val likesInfoButton = rootView.findViewById<LinearLayout>(R.id.likes_info_btn)
    private val fansInfoButton = rootView.findViewById<LinearLayout>(R.id.fans_info_btn)
    private val badgeView = rootView.findViewById<BcyImageView>(R.id.user_badge_view)
    private val guideEditTipsView = rootView.findViewById<ImageView>(R.id.guide_edit_tips_iv)
    private val circlesContainer = rootView.findViewById<LinearLayout>(R.id.my_info_circles)
    /**
     * Horizontal scroll host of the recommend strip; FooterScrollDelegate checks whether it can
     * still scroll to the right.
     */
    private val circleScrollView = rootView.findViewById<HorizontalScrollView>(R.id.my_info_circle_scroll)
    private val circlesDetailButton = rootView.findViewById<RelativeLayout>(R.id.my_circles_detail_btn)
    /**
     * Footer label at the strip's end; its scaleX doubles as pull progress and is read by
     * FooterOverScrollListener and FooterOverScrollHandler.
     */
    private val footerView = rootView.findViewById<TextView>(R.id.top_recommend_footer)
    /**
     * Row holding one inflated view per banner; its width decides whether the footer shows.
     */
    private val circleItemContainer = rootView.findViewById<LinearLayout>(R.id.my_info_circle_item)
    /**
     * The view at this id must be a Space or construction throws ClassCastException;
     * updateSpaceMargin moves it through its top margin.
     */
    private val spaceView = rootView.findViewById<View>(R.id.space) as Space
    private val topView = rootView.findViewById<View>(R.id.user_info_top_view)

    /**
     * Assigning the detail also updates uid. The edit-guide bounce is shown on every assignment
     * until goEditInfoPage stores the KV flag.
     */
    var userDetail: UserDetail? = null
        set(userDetail) {
            field = userDetail
            uid = userDetail?.uid
            if (!KV.defaultKV().getBool(KEY_SHOWN_GUIDE_EDIT_INFO_TIPS, false)) {
                showEditGuideAnimation()
            }
        }

    var recommendUsers: List<RecommendUser>? = null

    /**
     * Current bounce animator of the edit hint; non-null means one already exists, and
     * goEditInfoPage nulls it so the attach listener in showEditGuideAnimation stops restarting
     * the old one.
     */
    private var editGuideAnimator: ObjectAnimator? = null

    /**
     * Filled from userDetail by its setter, but can also be set directly.
     */
    var uid: String? = null

    var userName: String? = null
        set(userName) {
            field = userName
            if (userName == null) {
                return
            }

            // Available width is the screen width minus the name view's left and right margins,
            // e.g. 1080 − 32 − 32 = 1016 px, and TextWrapUtils wraps the name to fit it; a null
            // name keeps the text already shown.
            val width = UIUtils.getScreenWidth(activity) - ((userNameView.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0) -
                    ((userNameView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
            userNameView.text = TextWrapUtils.wrapText(userNameView, userName, width)
        }

    var avatarUrl: String? = null
        set(avatarUrl) {
            field = avatarUrl
            avatarView.setAvatarUrl(avatarUrl)
        }

    var rights: List<CyxRight>? = null
        set(rights) {
            // The field is assigned before updateRightsBadge runs because that method reads rights
            // rather than taking a parameter.
            field = rights
            updateRightsBadge()
            AvatarRightsHelper.showPendant(avatarView, rights)
        }

    var userType: Int? = null

    var rawIntro: String? = null

    var cleanIntro: String? = null
        private set


    var description: String? = null
        set(description) {
            field = description
            // Null or empty hides the description line entirely with GONE instead of leaving blank
            // space.
            if (!TextUtils.isEmpty(description as CharSequence?)) {
                descriptionView.setVisibility(View.VISIBLE)
                descriptionView.text = description
            } else {
                descriptionView.setVisibility(View.GONE)
            }
        }

    var gender: Int? = null
        set(gender) {
            field = gender
            // Only 0 and 1 show an icon: 1 gets the male drawable and 0 the female one in
            // setGenderIcon; null or any other value hides it.
            if (gender != null && gender == ZERO) {
                setGenderIcon(ZERO)
            } else if (gender != null && gender == ONE) {
                setGenderIcon(ONE)
            } else {
                genderIcon.setVisibility(View.GONE)
            }
        }

    var tagsText: SpannableStringBuilder? = null
        set(tags) {
            field = tags
            // The tags row is always visible; empty or null tags show the add-tag prompt, and
            // since tagsText is then still empty, TagsClickListener opens the tag editor.
            tagsView.setVisibility(View.VISIBLE)
            if (!TextUtils.isEmpty(tags as CharSequence?)) {
                tagsView.setText(tags)
            } else {
                tagsView.setText(activity.getString(R.string.clickaddtag))
            }
        }

    var followsCount: Int? = null
        set(count) {
            field = count
            // Null is shown as 0; large counts are abbreviated by showFollowsCount.
            showFollowsCount(count ?: 0)
        }

    var fansCount: Int? = null
        set(count) {
            field = count
            showFansCount(count ?: 0)
        }

    var likesCount: Int? = null
        set(count) {
            field = count
            // Unlike follows and fans, likes are never abbreviated: 2,500,000 shows as "2500000";
            // null shows 0.
            likesNumView.setText((count ?: 0).toString())
        }

    var topRecommendData: TopRecommendData? = null
        set(data) {
            // Null data or data without banners is ignored and the previous strip stays on screen,
            // so this setter never sets the field back to null.
            if (data == null || CollectionUtils.nullOrEmpty(data.getBanners())) {
                return
            }
            // Equal data skips the rebuild, so a refresh with identical content does not reset the
            // strip's scroll position or recreate its item views.
            if (topRecommendData != null) {
                if (topRecommendData!!.equals(data)) {
                    return
                }
            }
            // Stored before binding so FooterOverScrollHandler reads the new footerLink.
            field = data
            bindTopRecommend(data)
        }

    var backgroundLoaded = false
        set(loaded) {
            field = loaded
        }

    /**
     * The views are already resolved here because property initializers declared above this block
     * run before it.
     */
    init {
        bindClickListeners()
    }

    fun setIntro(text: String?) {
        // Spaces and newlines are stripped only to decide emptiness: an intro of just spaces and
        // line breaks counts as empty, shows the gray add-intro prompt and lets IntroClickListener
        // open the edit page, while a real intro is displayed with its original spacing.
        val des = text?.replace(" ", "")?.replace("\n", "")
        cleanIntro = des
        if (TextUtils2.isNullOrEmpty(des)) {
            introView.setTextColor(ContextCompat.getColor(activity, R.color.D_Gray1))
            introView.text = activity.getString(R.string.user_click_add_intro)
        } else {
            introView.setTextColor(ContextCompat.getColor(activity, R.color.D_HardGray))
            introView.text = text
        }
        // The ellipsis style and expand label are applied on every call, for the prompt as well as
        // for a real intro.
        introView.setEllipsisTextStyle(1)
        //设置先展开按钮的文案以及颜色
        introView.configureExpand(activity.getString(R.string.user_open_intro), ContextCompat.getColor(activity, R.color.D_HardGray), true)
    }

    /**
     * 根据偏移量调整占位空间的上边距
     *
     * @param offset offset
     */
    fun updateSpaceMargin(offset: Int) {
        // New top margin = offset − top view's own top margin + TOP_MARGIN_OFFSET_DIP in px −
        // fringe status bar height; e.g. offset 300, margin 40, a converted −18 and a 60 px bar
        // give 300 − 40 − 18 − 60 = 182.
        val headerParams = spaceView.layoutParams as ConstraintLayout.LayoutParams

        val topLayoutParams = topView.layoutParams as? MarginLayoutParams

        val offsetDp = topLayoutParams?.topMargin ?: 0
        headerParams.topMargin = offset - offsetDp + UIUtils.dip2px(TOP_MARGIN_OFFSET_DIP, activity) - UIUtils.getFringeStatusBarHeight(activity)
        spaceView.layoutParams = headerParams
    }


    // 显示编辑指引动画
    private fun showEditGuideAnimation() {
        // The hint is made visible on every call, but only the first call builds an animator;
        // later calls return while editGuideAnimator is non-null.
        guideEditTipsView.setVisibility(View.VISIBLE)
        if (editGuideAnimator != null) {
            return
        }
        // Moves the hint 10 px down and back endlessly, 1 s each way at constant speed.
        val translationAnimator = ObjectAnimator.ofFloat(guideEditTipsView, "translationY",
                0f, 10f).also { it.repeatCount = ValueAnimator.INFINITE }.also { it.repeatMode = ValueAnimator.REVERSE }.also { it.interpolator = LinearInterpolator() }.also { it.duration = 1000 }
        editGuideAnimator = translationAnimator
        // Detaching cancels the loop; reattaching restarts it only while it is still the current
        // animator, so after goEditInfoPage clears editGuideAnimator it is not restarted.
        guideEditTipsView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (editGuideAnimator === translationAnimator && !translationAnimator.isStarted) {
                    translationAnimator.start()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                translationAnimator.cancel()
            }
        })
        translationAnimator.start()
    }

    /**
     * Footer over-scroll is wired here: the delegate exposes the item row, the listener's a()
     * override registers it as the scroll view's touch listener, and the handler passed through
     * the listener's a method scales the footer and opens its link.
     */
    private fun bindClickListeners() {
        followsInfoButton.setOnClickListener(FollowingClickListener(this))
        fansInfoButton.setOnClickListener(FansClickListener(this))
        badgeView.setOnClickListener(BadgeClickListener(this))
        avatarView.setOnClickListener(AvatarClickListener(this))
        editInfoButton.setOnClickListener(EditInfoClickListener(this))
        userNameView.setOnClickListener(UserNameClickListener( this))
        introView.setOnClickListener(IntroClickListener(this))
        likesInfoButton.setOnClickListener(LikesClickListener(this))
        tagsView.setOnClickListener(TagsClickListener(this))

        val scrollDelegate = FooterScrollDelegate(this)
        FooterOverScrollListener(this, scrollDelegate).a(FooterOverScrollHandler(this))
        // The footer starts with zero horizontal scale, so it stays collapsed until
        // FooterOverScrollHandler sets a positive scale during a pull.
        footerView.scaleX = 0.0f
    }


    /**
     * Opens the edit page with REQUEST_CODE_EDIT_INFO; the first time, it also stores the KV flag
     * so later userDetail assignments no longer show the hint, then stops and hides the current
     * hint.
     */
    private fun goEditInfoPage() {
        val iUserService = CMC.getService(IUserService::class.java)
        iUserService.goEditInfoPageForResult(activity, REQUEST_CODE_EDIT_INFO)
        if (!KV.defaultKV().getBool(KEY_SHOWN_GUIDE_EDIT_INFO_TIPS, false)) {
            KV.defaultKV().put(KEY_SHOWN_GUIDE_EDIT_INFO_TIPS, true)
            editGuideAnimator?.cancel()
            editGuideAnimator = null
            guideEditTipsView.setVisibility(View.GONE)
        }
    }



    /**
     * Counts above one million show in units of ten thousand, rounded down, with "w+": 1,234,567
     * becomes "123w+", while exactly 1,000,000 is not above the limit and shows in full.
     */
    private fun showFollowsCount(count: Int) {
        if (count > MILLION) {
            followsNumView.setText((count / TEN_THOUSAND).toString() + "w+")
        } else {
            followsNumView.setText(count.toString())
        }
    }

    /**
     * Same rule as showFollowsCount, applied to the fans count view.
     */
    private fun showFansCount(count: Int) {
        if (count > MILLION) {
            fansNumView.setText((count / TEN_THOUSAND).toString() + "w+")
        } else {
            fansNumView.setText(count.toString())
        }
    }

    /**
     * Does nothing while the user is in a blocked state or userDetail is unset; otherwise opens
     * the following list for that uid and name.
     */
    class FollowingClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            val userDetail = userInfoView.userDetail
            if (userDetail != null && userDetail.isBlockedState) {
                return
            }
            val userDetail1 = userInfoView.userDetail
            if (userDetail1 != null) {
                FollowingActivity.start(userInfoView.activity, userDetail1.uid, userDetail1.uname)
            }
        }
    }



    /**
     * Rebuilds the strip from scratch: the scroll resets to the start and all old item views are
     * removed before one view per banner is inflated; with no footer title the footer and detail
     * button become INVISIBLE, keeping their space in the layout.
     */
    private fun bindTopRecommend(data: TopRecommendData) {

        circleScrollView.scrollTo(0, 0)
        circleItemContainer.removeAllViews()
        if (!TextUtils.isEmpty(data.footerTitle)) {
            footerView.setText(data.footerTitle)
            footerView.setVisibility(View.VISIBLE)
            circlesDetailButton.setVisibility(View.VISIBLE)
        } else {
            footerView.setVisibility(View.INVISIBLE)
            circlesDetailButton.setVisibility(View.INVISIBLE)
        }

        for ((position, item) in data.banners.withIndex()) {
            // Inflated with circlesContainer as parent so the view gets LinearLayout params, but
            // not attached; it is added to circleItemContainer below.
            val circleItemView = LayoutInflater.from(activity).inflate(R.layout.my_info_story_circle_new, circlesContainer, false)
            // Only the first item gets a 12 dp left margin, indenting the start of the row.
            if (position == 0) {
                (circleItemView.layoutParams as? LinearLayout.LayoutParams)?.let { it.leftMargin = UIUtils.dip2px(12, App.context()) }
            }
            val circleCoverView = circleItemView.findViewById<BcyImageView>(R.id.cover)
            val circleTitleView = circleItemView.findViewById<TextView>(R.id.title)
            val circleBadgeView = circleItemView.findViewById<TextView>(R.id.badge)

            XImageLoader.getInstance().displayImage(item.cover, circleCoverView)

            circleTitleView.text = item.title
            if (!TextUtils.isEmpty(item.badgeText)) {
                circleBadgeView.text = item.badgeText
                circleBadgeView.visibility = View.VISIBLE
            } else {
                circleBadgeView.visibility = View.GONE
            }
            // Each banner gets its own wrapper so its impression events carry that banner's title,
            // link and log data plus the response's request id.
            var bannerTrackHandler = BannerTrackHandlerWrapper(item, data, nextHandler);

            // Impressions are tracked only if the inflated root implements ImpressionView and an
            // impression manager was supplied; otherwise no hashtag_impression events are sent.
            if (circleItemView is ImpressionView) {
                var itemImpression = SimpleImpressionItem();
                impressionManager?.bindEventImpression(itemImpression, circleItemView, OnImpressionListener { isImpressed: Boolean ->
                    if (isImpressed) {
                        EventLogger.log(bannerTrackHandler, Event.create("hashtag_impression"))
                    }
                })
            }

            // Banners without a link are still clickable but do nothing.
            circleItemView.setOnClickListener {
                if (!TextUtils2.isNullOrEmpty(item.link)) {
                    DeepLinkDispatcher2.openDeepLink(activity, Uri.parse(item.link), true)
                }
            }
            circleItemContainer.addView(circleItemView)
            // Posted rather than called directly so the row width is read after this loop, not
            // while items are still being added; it is queued once per banner.
            circleItemContainer.post { updateFooterVisibility() }
        }

        // Tapping the container with a footerLink sets the entrance to frequent_hashtag before
        // opening the link; an empty link makes the tap do nothing.
        circlesContainer.setOnClickListener {
            if (!TextUtils2.isNullOrEmpty(data.footerLink)) {
                EntranceManager.getInstance().setEntrance("frequent_hashtag")
                DeepLinkDispatcher2.openDeepLink(activity, Uri.parse(data.footerLink), false)
            }
        }
    }

    /**
     * Adds banner-specific parameters to the events it handles; title and hashtag_name both take
     * the banner title, and the request id comes from the parent TopRecommendData.
     */
    class BannerTrackHandlerWrapper : TrackHandlerWrapper {
        constructor(bannerItem: TopRecommendData.Banners, parent: TopRecommendData, handler: ITrackHandler) : super(handler) {
            banners = bannerItem;
            data = parent;
        }

        private var banners: TopRecommendData.Banners;
        private var data: TopRecommendData;

        override fun handleTrackEvent(event: Event) {
            event.addParams("title", banners.title).
                    addParams("url", banners.link).
                    addParams("hashtag_name", banners.title).
                    addLogObj(LogPb.create().setRequestId(data.requestID)).
                    addParams(banners.impressionLog)
        }
    }

    /**
     * Shows the footer only when the row plus the container's side margins is wider than the
     * screen: margins 16 + 16 and a 1100 px row on a 1080 px screen give 1132 > 1080, so the
     * footer shows and the row's right margin becomes −(footer width − its right padding), e.g.
     * −(90 − 10) = −80; a narrower row hides the footer and resets the margin to 0.
     */
    private fun updateFooterVisibility() {
        val addMargin = (circlesContainer.layoutParams as ConstraintLayout.LayoutParams).let { it.leftMargin + it.rightMargin }
        val screenWidth = UIUtils.getScreenWidth(activity)
        if (addMargin + circleItemContainer.width > screenWidth) {
            footerView.visibility = View.VISIBLE
            (circleItemContainer.layoutParams as? LinearLayout.LayoutParams)?.let { it.rightMargin = -(footerView.width - footerView.paddingRight) }
        } else {
            footerView.visibility = View.GONE
            (circleItemContainer.layoutParams as? LinearLayout.LayoutParams)?.let { it.rightMargin = 0 }
        }
        // Needed because the margin is changed on the existing params object, which by itself does
        // not trigger a new layout.
        circleItemContainer.requestLayout()
    }

    private class FooterOverScrollListener constructor(
        private val userInfoView: UserInfoView,
        scrollDelegate: FooterScrollDelegate
    ) :
        me.everything.a.a.a.a_2(scrollDelegate) {
        /**
         * Registers this listener as the scroll view's touch listener so it receives drags on the
         * strip.
         */
        override fun a() {
            userInfoView.circleScrollView.setOnTouchListener(this)
        }

        // 底部文案完全展开后不再继续位移
        override fun a(view: View, offset: Float) {
            if (userInfoView.footerView.getScaleX() < 1.0f) {
                super.a(view, offset)
            }
        }
    }

    /**
     * Lays out the name text with the name view's paint and width to find where its last line
     * ends, then places the badge after that point or below the name.
     */
    private fun layoutBadgeNearName(text: CharSequence, paint: TextPaint, maxWidth: Int) {
        val staticLayout = StaticLayout(
                text, paint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        // Index of the last line, so a wrapped name positions the badge from its final line's top
        // and right edge.
        val line = staticLayout.lineCount - 1
        val lineStart = staticLayout.getLineTop(line)
        val lineEnd = staticLayout.getLineRight(line)
        val lp = badgeView.getLayoutParams() as FrameLayout.LayoutParams
        //等待徽章测量完成后再计算位置
        badgeView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waits until the badge has a measured width above 1 px, then removes itself so
                // the position is set once; earlier layout passes return without changes.
                if (badgeView.measuredWidth > 1) {
                    badgeView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    return
                }

                // If last line end + name margins + badge width exceeds the screen width the badge
                // goes under the name, e.g. 900 + 32 + 32 + 150 = 1114 > 1080; otherwise, with a
                // line end of 600, it sits at 600 + 32 px + 4 dp to the right.
                if (lineEnd + ((userNameView.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0) +
                        ((userNameView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) + badgeView.measuredWidth > UIUtils
                                .getScreenWidth(activity)) {
                    //这里是展示到姓名下方
                    lp.topMargin = userNameView.height + (userNameView.height -
                            badgeView.measuredHeight) / 2
                    lp.leftMargin = (userNameView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
                    lp.bottomMargin = (userNameView.height - badgeView.height) / 2
                } else {
                    //这里是展示到姓名右边
                    lp.topMargin = lineStart + (userNameView.height -
                            badgeView.measuredHeight) / 2

                    lp.leftMargin = lineEnd.toInt() + ((userNameView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) + UIUtils.dip2px(4, activity)
                }
                badgeView.layoutParams = lp
                // The badge is made fully opaque only after its position is set.
                badgeView.alpha = 1f
            }
        })
    }

    /**
     * Drives the footer from over-scroll updates: its scale follows the pull, and while state is 3
     * its link opens at most once per pull.
     */
    private class FooterOverScrollHandler constructor(private val userInfoView: UserInfoView) : e {
        /**
         * Set once the link opens and cleared on any state other than 3, so holding a pull cannot
         * open the link repeatedly.
         */
        var footerTriggered = false
        override fun onOverScrollUpdate(decor: b, state: Int, offset: Float) {
            // Pivot on the right edge makes the footer grow leftward from the row's end.
            userInfoView.footerView.setPivotX(userInfoView.footerView.getMeasuredWidth().toFloat())
            // Scale is 0.75 per 100 px of negative offset, capped at 1: offset −80 gives 0.6, −100
            // gives 0.75 and −150 gives 1.125, capped to 1.
            userInfoView.footerView.setScaleX(Math.min((-offset) / 100.0f * 0.75f, 1.0f))
            if (state == 3) {
                if (userInfoView.topRecommendData != null && !TextUtils.isEmpty(
                                userInfoView.topRecommendData?.footerLink
                        )
                ) {
                    // The link needs a scale of at least 0.75, which means an offset of −100 px or
                    // further.
                    if (!footerTriggered && userInfoView.footerView.getScaleX() >= 0.75f) {
                        DeepLinkDispatcher2.openDeepLink(
                                userInfoView.activity,
                                Uri.parse(userInfoView.topRecommendData?.footerLink),
                                true
                        )
                        footerTriggered = true
                    }
                }
            } else {
                footerTriggered = false
            }
        }
    }


    /**
     * c returns the item row, a is true only when the scroll view cannot scroll further right and
     * the footer is visible, and b is always false.
     */
    private class FooterScrollDelegate constructor(private val userInfoView: UserInfoView) : c {
        override fun c(): View {
            return userInfoView.circleItemContainer
        }

        override fun a(): Boolean {
            return !userInfoView.circleScrollView.canScrollHorizontally(1) && userInfoView.footerView.getVisibility() == View.VISIBLE
        }

        override fun b(): Boolean {
            return false
        }
    }

    /**
     * Any value other than ONE gets the female drawable; the gender setter only calls this with
     * ZERO or ONE.
     */
    private fun setGenderIcon(gender: Int) {
        genderIcon.setVisibility(View.VISIBLE)
        genderIcon.setImageDrawable(activity.getResources().getDrawable(
                if (gender == ONE) {
                    R.drawable.user_ic_male
                } else {
                    R.drawable.user_ic_female
                }
        ))
    }

    /**
     * Uses the extra of the first active right of type 20 as the badge image URL; with no such
     * right, or an empty extra, the badge is hidden.
     */
    private fun updateRightsBadge() {
        var rightBadge: String? = null
        if (rights != null) {
            var targetRight: CyxRight? = null
            for (right in rights!!) {
                if (right.isActive && right.type == 20) { //badge right
                    targetRight = right
                    break
                }
            }

            rightBadge = targetRight?.extra
        }
        if (TextUtils.isEmpty(rightBadge)) {
            badgeView.setVisibility(View.GONE)
        } else {
            badgeView.setVisibility(View.VISIBLE)

            // Deferred with post, so the name's text, paint and measured width are read when the
            // runnable runs, not during this call.
            userNameView.post {
                layoutBadgeNearName(userNameView.text,
                        userNameView.paint, userNameView.measuredWidth)
            }

            XImageLoader.getInstance().displayImage(rightBadge, badgeView)
        }
    }


    /**
     * The preview's edit action starts the square avatar crop, its badge action opens the same
     * settings page as BadgeClickListener, and the transition always uses the avatar's image view.
     */
    private fun showAvatarDialog() {
        (AvatarPreviewDialog2.AvatarPreviewBuilder(activity)
                .setUser(userDetail)
                .setEditClickListener { startAvatarCrop() }
                .setBadgeClickListener { CyxInviteTip.openSettingPage(activity, 2) }
                .setImageProvider(object : TransitionViewProvider {
                    override fun getTransitionView(item: Any?): CircleImageView {
                        return avatarView.getAvatarImg()
                    }

                    override fun canTransition(item: Any?): Boolean {
                        return true
                    }
                })
                .build()).safeShow()
    }

    /**
     * Crops to a square; REQUEST_CODE_CROP_AVATAR is public and identifies this result.
     */
    private fun startAvatarCrop() {
        PhotoActivity.startActivityForResult(activity, true, CropConfig()
                .asSquare(), "avatar", null, REQUEST_CODE_CROP_AVATAR)
    }

    /**
     * Same guard as FollowingClickListener: a blocked state or missing userDetail means no
     * navigation.
     */
    private class FansClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            val userDetail = userInfoView.userDetail
            if (userDetail != null && userDetail.isBlockedState) {
                return
            }
            val userDetail1 = userInfoView.userDetail
            if (userDetail1 != null) {
                FansActivity.start(userInfoView.activity, userDetail1.uid, userDetail1.uname)
            }
        }
    }

    private class AvatarClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            userInfoView.showAvatarDialog()
        }
    }

    /**
     * Opens the same settings page as the avatar preview's badge action.
     */
    private class BadgeClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            CyxInviteTip.openSettingPage(userInfoView.activity, 2)
        }
    }

    private class EditInfoClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            userInfoView.goEditInfoPage()
        }
    }

    /**
     * Both the edit button and the user name open the edit page, which also ends the edit hint.
     */
    private class UserNameClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            userInfoView.goEditInfoPage()
        }
    }

    /**
     * Only an empty cleaned intro, null or just spaces and newlines, opens the edit page; a tap on
     * a real intro does nothing here.
     */
    private class IntroClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            if (TextUtils2.isNullOrEmpty(userInfoView.cleanIntro)) {
                userInfoView.goEditInfoPage()
            }
        }
    }

    /**
     * Empty tags open the tag editor directly; existing tags open the general edit page instead.
     */
    private class TagsClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            if (TextUtils.isEmpty(userInfoView.tagsText)) {
                val intent = Intent(userInfoView.activity, EditUserTagActivity::class.java)
                userInfoView.activity.startActivity(intent)
            } else {
                userInfoView.goEditInfoPage()
            }
        }
    }

    /**
     * Passes likesCount under "count", null allowed, and likePercent under "rank"; unlike follows
     * and fans, there is no blocked-state check.
     */
    private class LikesClickListener constructor(private val userInfoView: UserInfoView) : DefCriticalClickListener() {
        override fun onSafeClick(v: View) {
            val intent = Intent(userInfoView.activity, GetZanActivity::class.java)
            intent.putExtra("count", userInfoView.likesCount as Serializable?)
            val userDetail1 = userInfoView.userDetail
            intent.putExtra("rank", userDetail1?.likePercent)
            userInfoView.activity.startActivity(intent)
        }
    }

    /**
     * MILLION is the abbreviation threshold and TEN_THOUSAND its display unit in showFollowsCount
     * and showFansCount; TOP_MARGIN_OFFSET_DIP feeds updateSpaceMargin.
     */
    companion object {
        private const val ZERO = 0
        private const val ONE = 1
        const val REQUEST_CODE_CROP_AVATAR = 309
        private const val REQUEST_CODE_EDIT_INFO = 311
        private const val TOP_MARGIN_OFFSET_DIP = -9
        /**
         * Shared by the userDetail setter and goEditInfoPage; once it is true in the default KV
         * store, the edit hint is not shown again.
         */
        const val KEY_SHOWN_GUIDE_EDIT_INFO_TIPS = "shown_guide_edit_info_tips"


        private const val MILLION = 10000 * 100
        private const val TEN_THOUSAND = 10000
    }


}
