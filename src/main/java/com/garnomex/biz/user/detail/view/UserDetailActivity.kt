/*
 * Shows one user's profile page for the uid passed in the intent and keeps it in step with follow,
 * block and login changes. onCreate wires the views, builds the posts and likes pages in a
 * ViewPager and asks the presenter to load data. The presenter answers through the RecommendView
 * callbacks, which store the UserDetail and rebind the header, the follow buttons and an optional
 * collect tab. Follow, unfollow, block and unblock calls go out through the user service, and
 * their results come back as EventBus events that switch the button state and reload. The
 * collapsing app bar drives fades between the header and the toolbar. The share menu can render
 * the user's stat card as an image through a hidden PersonStatFragment.
 */
package com.garnomex.biz.user.detail.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject
import com.calvito.bcywebview.base.view.dialog.CancelDialog
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.mineinfo.stat.StatsImageBuilder
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.user.ImageUploader
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendListener
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendUserSheet
import com.calvito.bcywebview.biz.share.content.ShareParamFactory
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.PersonStatFragment
import com.garnomex.biz.user.UserActionCallbacks
import com.garnomex.biz.user.detail.UserDetailMenuItems
import com.garnomex.biz.user.detail.contract.RecommendContract
import com.garnomex.biz.user.detail.presenter.UserDetailPresenter
import com.garnomex.biz.user.follow.FansActivity
import com.garnomex.biz.user.follow.FollowingActivity
import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity
import com.garnomex.biz.user.report.ReportRedirectActivity
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.badge.BadgeView
import com.garnomex.commonbiz.dialog.AvatarPreviewDialog
import com.garnomex.commonbiz.menu.ShareMenuBuilder as MenuShareBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.PrivateMessage
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.model.Utags
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.refreshlayout.VerticalPullToRefreshLayout
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.user.service.UnfollowResType
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.util.BitmapUtil
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.image.CircleImageView
import com.garnomex.commonbiz.widget.text.VerticallyCenteredImageSpan
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout
import com.garnomex.commonbiz.widget.viewgroup.UserActionListener
import com.garnomex.design.button.BcyButton
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabItem
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.article.common.monitor.stack.ErrorLogger
import com.bytedance.sdk.bridge.Logger
import com.facebook.imagepipeline.common.ResizeOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.alvabex.touchtileimageview.TransitionViewProvider
import com.soundcloud.android.crop.Crop
import com.soundcloud.android.crop.CropConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements RecommendView so the presenter created in initArgs can push user detail, errors and
 * recommendation lists back. Most view fields are nullable and filled in initUi, so every method
 * that runs after onCreate dereferences them with !!.
 */
class UserDetailActivity : BaseActivity(), RecommendContract.RecommendView {

    private var userDetailBlockView: View? = null
    private var tvUserDetailBlock: TextView? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Profile owner's id from the KEY_UID extra. It is parsed with toLong for presenter calls and
     * compared with the user id of each EventBus event; a missing or non-numeric value makes
     * initData close the page.
     */
    private var uid: String? = null
    /**
     * Last detail pushed by the presenter, null until the first load, so handlers that need it
     * either return early or use safe calls. The show*State methods write followstate and
     * isBlocked back into it so later clicks see the new state.
     */
    private var userDetail: UserDetail? = null
    private var userInfoPresenter: RecommendContract.RecommendActions? = null
    private var avatarView: AvatarView? = null
    private var userNameTv: TextView? = null
    private var userTagsTv: TextView? = null
    private var userDesTv: TextView? = null
    private var valueUserDesTv: TextView? = null
    private var followBtn: TextView? = null
    private var userBlockedBtn: TextView? = null
    private var recommendUserBtn: FrameLayout? = null
    private var recommendUserProgressBar: ProgressBar? = null
    private var recommendUserTriangle: ImageView? = null
    private var followsInfoBtn: LinearLayout? = null
    private var fansInfoBtn: LinearLayout? = null
    private var likesInfoBtn: LinearLayout? = null
    private var followsNumTv: TextView? = null
    private var fansNumTv: TextView? = null
    private var likesNumTv: TextView? = null
    private var viewPager: BCYViewPager? = null
    private var backBtn: ImageView? = null
    private var shareBtn: ImageView? = null
    private var privateMsgBtn: ImageView? = null
    private var headerLayout: AppBarLayout? = null
    private var editInfoTv: TextView? = null
    private var greetBtn: ImageView? = null
    private var loadingDialog: CancelDialog? = null
    private var refreshLayout: VerticalPullToRefreshLayout? = null
    private var userBg: BcyImageView? = null
    private var userBgBlurCover: BcyImageView? = null
    private var headerContainer: FrameLayout? = null
    private var toolbarUserNameTv: TextView? = null
    private var recommendUserLayout: RecommendUserLayout? = null
    private var tabLayout: BcyTabLayout? = null
    private var postBtn: TextView? = null
    private var toolbarFollowBtn: BcyButton? = null
    private var toolbarBlockedBtn: TextView? = null
    private var toolbar: ConstraintLayout? = null
    private var badgeView: BadgeView? = null
    private var idCardFragment: PersonStatFragment? = null
    private var idCardPreview: BcyImageView? = null
    /**
     * Cache of the first recommendation list received. It is only set while still null, so later
     * requests reuse it in loadRecommendUsers and refreshRecommendUsers instead of calling the
     * presenter again.
     */
    private var recommendUsers: List<RecommendUser>? = null
    private var postsFragment: UserDetailFragment2? = null
    private var likesFragment: UserDetailFragment2? = null
    private var collectFragment: UserDetailFragment? = null
    /**
     * The page that pull-to-refresh and retry reload. It is set in setupViewPager from the initial
     * tab and updated on each tab selection.
     */
    private var currentFragment: UserDetailBase? = null
    /**
     * Pager pages in tab order: posts at 0, likes at 1, and collect at 2 once showUserDetail adds
     * it. tabTitles must grow in the same order, because getPageTitle indexes it with the same
     * position as getItem.
     */
    private val fragments = ArrayList<UserDetailBase>()
    private val tabTitles: ArrayList<String> = arrayListOf(
        App.context().getString(R.string.user_post),
        App.context().getString(R.string.user_like)
    )
    /**
     * Read only through the companion accessor getMaxPages.
     */
    private val maxPages = 9
    /**
     * Read and written through the companion accessors isSlideEnabled and setSlideEnabled; nothing
     * else in this class reads it.
     */
    private var slideEnabled = true
    private var followListener: UserActionCallbacks? = null
    /**
     * Wall-clock time of the last onResume, used by onPause to work out the stay time it logs.
     */
    private var resumedAt: Long = 0
    /**
     * Follow state as of the last bindUserData, with a blocked user recorded as stranger. Unlike
     * userDetail.followstate, the show*State methods do not change it. The app-bar offset listener
     * reads it to decide whether the toolbar follow button may appear.
     */
    private var followState: String? = null
    private var recommendTracker: RecommendListener? = null
    /**
     * File path of the rendered stat card. Once it is set, later card shares and previews use the
     * file directly instead of rendering the card again.
     */
    private var idCardPath: String? = null
    private var ivBlockUser: View? = null
    /**
     * Turns true after the first showUserDetail, so the collect tab is added at most once even
     * though every refresh pushes the detail again.
     */
    private var detailLoaded = false

    private var guideChangeUserBgDialog: ViewDialog?=null
    private var userPostTab:ProfileTabView2?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onCreate", true)
        setEnableMonitorFPS(true)
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_user_detail, null)
        setContentView(rootView)
        // The guide dialog must exist before initUi runs, because initUi ends with
        // updateChangeBgGuide, which dereferences this field.
        guideChangeUserBgDialog=ViewDialog(rootView as ViewGroup, this, R.layout.dialog_guide_user_change_background, 0)
        immersive()
        // Order matters. initArgs reads uid and creates the presenter before initUi needs uid for
        // its isSelf checks. setupViewPager needs tabLayout and userPostTab from initUi. initData
        // needs the presenter, and initAction needs every view.
        initArgs()
        initUi()
        setupViewPager()
        initData()
        initAction()
        initToolbar()
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onCreate", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onResume", true)
        super.onResume()
        // Paired with onPause. Resume records the start time and marks the recommend layout as
        // displayed; pause clears the flag and logs the elapsed time.
        resumedAt = System.currentTimeMillis()
        recommendUserLayout!!.displaying = true
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onResume", false)
    }

    override fun onPause() {
        super.onPause()
        val now = System.currentTimeMillis()
        // Milliseconds since the last onResume. For example, resumed at 10000 and paused at 25500
        // gives a stay_time of 15500.
        val stayTime = now - resumedAt
        EventLogger.log(
            this,
            Event.create("stay_profile").addParams("stay_time", stayTime)
        )
        recommendUserLayout!!.displaying = false
    }

    override fun onDestroy() {
        // Balances the register call in initArgs, so the @Subscribe methods stop receiving events
        // once the page is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun immersive() {
        // On Lollipop and newer the base implementation handles the status bar; older releases
        // only get the translucent status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.immersive()
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun initArgs() {
        uid = intent.getStringExtra(KEY_UID)
        userInfoPresenter = UserDetailPresenter(this)
        EventBus.getDefault().register(this)
    }

    private fun initToolbar() {
        // The toolbar is padded by the status bar height so its content sits below it. The header
        // then gets top padding equal to the toolbar height minus the toolbar's bottom margin, so
        // header content starts below the pinned toolbar.
        val statusBarHeight = UIUtils.getFringeStatusBarHeight(this)
        val toolbarContainer = findViewById<Toolbar>(R.id.user_toolbar_container)
        val collapsingToolbarLayout =
            toolbarContainer.layoutParams as CollapsingToolbarLayout.LayoutParams
        val toolbarMargin = collapsingToolbarLayout.bottomMargin
        toolbarContainer.setPadding(0, statusBarHeight, 0, 0)
        val headerContainer = findViewById<ConstraintLayout>(R.id.user_header_layout)
        // The toolbar height is only known after layout
        headerContainer.post(Runnable {
            // For example, a toolbar 200 px high with a 40 px bottom margin gives the header 160
            // px of top padding.
            headerContainer.setPadding(
                0,
                toolbarContainer.height - toolbarMargin,
                0,
                0
            )
        })
    }

    override fun initUi() {
        avatarView = findViewById(R.id.user_avatar)
        userNameTv = findViewById(R.id.user_name_tv)
        userTagsTv = findViewById(R.id.user_tags_tv)
        userDesTv = findViewById(R.id.user_des_tv)
        valueUserDesTv = findViewById(R.id.value_user_des_tv)
        followBtn = findViewById(R.id.user_follow_btn)
        recommendUserBtn = findViewById(R.id.recommend_user_btn)
        recommendUserProgressBar = findViewById(R.id.recommend_user_progressbar)
        recommendUserTriangle = findViewById(R.id.recommend_user_triangle)
        followsInfoBtn = findViewById(R.id.follows_info_btn)
        fansInfoBtn = findViewById(R.id.fans_info_btn)
        likesInfoBtn = findViewById(R.id.likes_info_btn)
        followsNumTv = findViewById(R.id.follows_num_tv)
        fansNumTv = findViewById(R.id.fans_num_tv)
        likesNumTv = findViewById(R.id.likes_num_tv)
        viewPager = findViewById(R.id.user_view_pager)
        backBtn = findViewById(R.id.user_back_btn)
        shareBtn = findViewById(R.id.user_share_btn)
        privateMsgBtn = findViewById(R.id.user_private_msg_btn)
        greetBtn = findViewById(R.id.user_greet_btn)
        headerLayout = findViewById(R.id.user_appbar_layout)
        editInfoTv = findViewById(R.id.user_edit_info)
        refreshLayout = findViewById(R.id.user_detail_refresh_layout)
        userBg = findViewById(R.id.user_background)
        userBgBlurCover = findViewById(R.id.user_background_blur_cover)
        headerContainer = findViewById(R.id.user_header_container)
        toolbarUserNameTv = findViewById(R.id.toolbar_user_name)
        recommendUserLayout = findViewById(R.id.user_recommend_layout)
        tabLayout = findViewById(R.id.user_tab_layout)
        postBtn = findViewById(R.id.user_post_btn)
        toolbarFollowBtn = findViewById(R.id.user_top_follow_btn)
        toolbar = findViewById(R.id.user_toolbar)
        badgeView = findViewById(R.id.user_badge_view) as BadgeView?
        userBlockedBtn = findViewById(R.id.user_blocked_btn)
        toolbarBlockedBtn = findViewById(R.id.user_top_blocked_btn)
        userDetailBlockView = findViewById(R.id.user_detail_block)
        tvUserDetailBlock = findViewById(R.id.tv_user_block)
        coordinatorLayout = findViewById(R.id.user_coordinator)
        refreshLayout!!.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.D_P50
            )
        )
        userBg!!.hierarchy.setOverlayImage(ColorDrawable(ContextCompat.getColor(this, R.color.D_Black30)))
        userBgBlurCover!!.hierarchy.setOverlayImage(
            ColorDrawable(
                ContextCompat.getColor(
                    this,
                    R.color.D_Black30
                )
            )
        )
        // The blurred cover and the toolbar name start invisible. The offset listener in
        // initAction fades them in as the header collapses.
        userBgBlurCover!!.alpha = 0f
        toolbarUserNameTv!!.alpha = 0f
        // Tab 1 is the likes page. On the owner's page it shows a lock icon while the like privacy
        // setting is off.
        if (shouldLockLikesTab()) {
            tabLayout!!.setItemIcon(1, BcyTabItem.ITEM_ICON.LOCK)
        }
        tabLayout!!.setTextTypeFace(Typeface.DEFAULT_BOLD)
        // The custom posts tab is told whether this is the owner's page. It forwards each sort
        // mode the user picks to the posts fragment, if that fragment exists yet.
        userPostTab = ProfileTabView2(this, SessionManager.getInstance().isSelf(uid)) {
            postsFragment?.setSortMode(it)
        }
        tabLayout!!.setCustomTabItem(0, userPostTab!!.createView(tabLayout!!.lineHolder))

        // The owner sees the edit and post actions, and the greeting and message icons are only
        // made invisible so the layout keeps their space. Visitors see follow, greeting and
        // messaging, plus the recommend toggle when logged in.
        if (SessionManager.getInstance().isSelf(uid)) {
            followBtn!!.visibility = View.GONE
            userBlockedBtn!!.visibility = View.GONE
            recommendUserBtn!!.visibility = View.GONE
            editInfoTv!!.visibility = View.VISIBLE
            greetBtn!!.visibility = View.INVISIBLE
            privateMsgBtn!!.visibility = View.INVISIBLE
            postBtn!!.visibility = View.VISIBLE
        } else {
            followBtn!!.visibility = View.VISIBLE
            // The follow button's end margin is 8dp when the recommend button sits beside it and
            // 16dp otherwise.
            var margin = 16
            val shouldShowRecommend = SessionManager.getInstance().isLogin
            recommendUserBtn!!.visibility =
                if (shouldShowRecommend) View.VISIBLE else View.GONE
            if (shouldShowRecommend) {
                margin = 8
            }
            val btnParams = followBtn!!.layoutParams as? ViewGroup.MarginLayoutParams
            btnParams?.setMarginEnd(UIUtils.dip2px(margin, this))
            editInfoTv!!.visibility = View.GONE
            greetBtn!!.visibility = View.VISIBLE
            privateMsgBtn!!.visibility = View.VISIBLE
            postBtn!!.visibility = View.GONE
        }
        recommendUserLayout!!.setNextHandler(this)
        // Callbacks from the recommend layout restore the toggle arrow and hide the spinner that
        // refreshRecommendUsers showed while loading. The secondary action also resets the arrow
        // rotation that showRecommendUsersWithTitle set to 180.
        recommendUserLayout!!.expandListener = (object :
            UserActionListener {
            override fun onPrimaryAction() {
                recommendUserTriangle!!.visibility = View.VISIBLE
                recommendUserProgressBar!!.visibility = View.GONE
            }

            override fun onSecondaryAction() {
                recommendUserTriangle!!.rotation = 0f
                recommendUserTriangle!!.visibility = View.VISIBLE
                recommendUserProgressBar!!.visibility = View.GONE
            }
        })
        ivBlockUser = findViewById(R.id.v_user_block)
        updateChangeBgGuide()
    }

    /**
     * Shows the greeting tip once for another user's page that is not blocked.
     */
    private fun showGreetTip() {
        // The KV flag is written only by the bubble's dismiss listener. Until the user dismisses
        // the bubble once, every detail load on a visitor's page shows it again.
        if (!SessionManager.getInstance().isSelf(uid) && !KV.defaultKV()
                .getBool(
                    ASK_TIP_SHOWED_KEY
                )
        ) {
            if (userDetail?.isBlockedState == true) {
                return
            }
            val tipsParams = TipsBubbleParameter()
            tipsParams.text = getString(R.string.user_ask_box_tip)
            // The bubble is anchored to the greeting button and has autoDismiss off, so it stays
            // until the user dismisses it.
            tipsParams.position = 1
            tipsParams.setBackgroundColor(ContextCompat.getColor(context, R.color.D_Black80))
            tipsParams.anchorView = greetBtn
            tipsParams.autoDismiss = false
            BcyTipsBubble(context, tipsParams).setOnDismissListener {
                markAskTipShown()
            }.show()
        }
    }

    private fun markAskTipShown() {
        KV.defaultKV().put(ASK_TIP_SHOWED_KEY, true)
    }

    private fun shouldLockLikesTab(): Boolean {
        // True only on the owner's page while the stored privacy_setting_like preference is false
        // or absent.
        return !SPHelper.getBoolean(this, "bcy_privacy_setting", "privacy_setting_like", false) &&
                SessionManager.getInstance().isSelf(uid)
    }

    private fun updateChangeBgGuide() {
        // The guide shows on the owner's page until show_change_user_background_dialog is set to
        // false. Only the dialog's own click listener in initAction does that. On every other page
        // the dialog is cancelled.
        val show=SessionManager.getInstance().isSelf(uid)&&
                SPHelper.getBoolean(this,"show_change_user_background_dialog",true)
        if(show){
            //展示修改背景气泡弹框
            guideChangeUserBgDialog!!.show()
        }else{
            guideChangeUserBgDialog!!.cancel()
        }
    }

    private fun setupViewPager() {
        // Posts is added before likes, so they sit at indexes 0 and 1. onPageSelected, the tab
        // lock icon and setSlideable in initAction all rely on that order.
        addPostsFragment()
        addLikesFragment()
        // Keeps every page added so far alive offscreen. That is 2 here, since the collect page is
        // only added later by showUserDetail.
        viewPager!!.offscreenPageLimit = fragments.size
        viewPager!!.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Only the posts tab, at index 0, shows its custom selected look.
                userPostTab!!.setSelected(position==0)
            }

        })
        // Pages come straight from the fragments list, so appending to that list and calling
        // notifyDataSetChanged is enough to grow the pager, as showUserDetail does.
        viewPager!!.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return tabTitles[position]
                }
            }
        tabLayout!!.setupWithViewPager(viewPager, 1)

        // The key_person_tab extra picks the starting page and defaults to posts; for example, an
        // extra of 1 opens likes. currentFragment is read after the index is set, so a refresh
        // reloads the visible page.
        val bundle = intent.extras
        val tabIndex = if (bundle == null) 0 else bundle.getInt("key_person_tab", 0)
        viewPager!!.currentItem = tabIndex
        userPostTab!!.setSelected(tabIndex==0)

        currentFragment = fragments[viewPager!!.currentItem]
    }

    /**
     * Built like the other pages but with no filter argument and no scroll or feed callbacks. It
     * is appended last, at index 2.
     */
    private fun addCollectFragment() {
        val fragment = UserDetailFragment()
        fragment.setNextHandler(this)
        fragment.setRetryListener(View.OnClickListener {
            refreshUserData()
        })
        val bundle = Bundle()
        bundle.putString("uid", uid)
        fragment.arguments = bundle
        collectFragment = fragment
        fragments.add(fragment)
    }

    /**
     * Posts page: uid plus filter post, an FPS scroll listener, and the only FollowGuideListener
     * feed callback among the pages.
     */
    private fun addPostsFragment() {
        val fragment = UserDetailFragment2()
        fragment.setNextHandler(this)
        fragment.setScrollListener(FpsPageScrollListener(this))
        val bundle = Bundle()
        bundle.putString("uid", uid)
        bundle.putString("filter", "post")
        fragment.arguments = bundle
        fragment.setFeedCallback(FollowGuideListener(this, fragment))
        // A retry on any page reloads both the detail and the current page through
        // refreshUserData.
        fragment.setRetryListener(View.OnClickListener {
            refreshUserData()
        })
        postsFragment = fragment
        fragments.add(fragment)
    }

    /**
     * Likes page: the same setup as posts but with filter like and no feed callback.
     */
    private fun addLikesFragment() {
        val fragment = UserDetailFragment2()
        fragment.setNextHandler(this)
        fragment.setScrollListener(FpsPageScrollListener(this))
        val bundle = Bundle()
        bundle.putString("uid", uid)
        bundle.putString("filter", "like")
        fragment.arguments = bundle
        fragment.setRetryListener(View.OnClickListener {
            refreshUserData()
        })
        likesFragment = fragment
        fragments.add(fragment)
    }

    override fun initData() {
        try {
            // A null uid throws from !! and a non-numeric uid throws from toLong. Either way the
            // exception is caught here, and the page closes with a user-not-exist toast. Results
            // arrive later through showUserDetail, showRecommendUsers or showError.
            userInfoPresenter!!.loadRecommendUsers(uid!!.toLong())
        } catch (e: Exception) {
            finish()
            MyToast.show(getString(R.string.user_not_exist))
        }
    }

    override fun showUserDetail(userDetail: UserDetail?) {
        this.userDetail = userDetail
        // The field is assigned first because showGreetTip and bindUserData both read userDetail,
        // not the parameter.
        showGreetTip()
        bindUserData()
        // The collect tab is added on the first detail whose collectionNum is not 0. Its title is
        // appended in the same step so tabTitles keeps matching fragments, and the tab layout is
        // set up again to pick up the third tab.
        if (userDetail?.collectionNum != 0 && !detailLoaded) {
            addCollectFragment()
            tabTitles.add(getString(R.string.user_collect))
            viewPager!!.adapter?.notifyDataSetChanged()
            tabLayout!!.setupWithViewPager(viewPager, 1)
        }
        detailLoaded = true
    }

    override fun showError(e: BCYNetError?) {
        // Only status 400001 closes the page, showing the error's message. Any other error, or a
        // null one, just stops the refresh spinner.
        if (e != null && e.status == 400001) {
            finish()
            MyToast.show(e.message)
        }
        refreshLayout!!.isRefreshing = false
    }

    /**
     * Pushes every field of userDetail into the header. It runs again on each load, so each view
     * it touches is given both its shown and hidden states rather than relying on defaults.
     */
    private fun bindUserData() {
        userNameTv!!.text = userDetail?.uname
        toolbarUserNameTv!!.text = userDetail?.uname
        avatarView!!.setAvatarUrl(userDetail?.avatar)
        AvatarRightsHelper.bindRights(avatarView!!, badgeView!!, userDetail?.rights)
        // Visitors only. An unblocked detail maps its followstate string to a button look, with
        // stranger and unfollow sharing one. A blocked one shows the unblock button and is
        // recorded as stranger. An unknown followstate leaves the buttons as they were but is
        // still stored.
        if (!SessionManager.getInstance().isSelf(uid)) {
            if (userDetail?.isBlocked == 0) {
                when (userDetail?.followstate) {
                    "stranger" -> showStrangerState()
                    "unfollow" -> showStrangerState()
                    "havefollow" -> showFollowedState()
                    "eachfollow" -> showEachFollowState()
                    "followed" -> showFollowBackState()
                }
                followState = userDetail?.followstate
            } else {
                showBlockedState()
                followState = "stranger"
            }
            updateActionButtons()
        }

        val appBarLayoutParams = headerLayout!!.layoutParams as CoordinatorLayout.LayoutParams
        // The drag callback stops the app bar from being dragged by hand while either side has
        // blocked the other.
        val appBarLayoutBehavior = appBarLayoutParams.behavior as AppBarLayout.Behavior?
        appBarLayoutBehavior!!.setDragCallback(object :
            AppBarLayout.Behavior.DragCallback() {

            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return !(userDetail?.isBlocked == 1 || userDetail?.isBlockedByUser == 1)
            }
        })

        // Only the stranger, followed and unfollow states get a toolbar button. Blocked users then
        // get the unblock button and others the follow button. The toolbar name is constrained
        // between the back button, with a 4dp gap, and the follow button, and aligned to the
        // start.
        if (followState != "stranger" && followState != "followed" && followState != "unfollow") {
            toolbarFollowBtn!!.visibility = View.GONE
            toolbarBlockedBtn!!.visibility = View.GONE
        } else {
            if (userDetail?.isBlocked == 1) {
                toolbarBlockedBtn!!.visibility = View.VISIBLE
                toolbarFollowBtn!!.visibility = View.GONE
            } else {
                toolbarBlockedBtn!!.visibility = View.GONE
                toolbarFollowBtn!!.visibility = View.VISIBLE
                //重设布局参数
                val params = ConstraintSet()
                params.clone(toolbar!!)
                params.connect(R.id.toolbar_user_name,ConstraintSet.LEFT,R.id.user_back_btn,ConstraintSet.RIGHT,UIUtils.dip2px(4,this))
                params.connect(R.id.toolbar_user_name,ConstraintSet.RIGHT,R.id.user_top_follow_btn,ConstraintSet.LEFT)
                params.applyTo(toolbar!!)
                toolbarUserNameTv!!.gravity = Gravity.START
            }
        }

        val selfIntro = userDetail?.self_intro
        // An empty or null intro shows the lazy placeholder string.
        if (TextUtils.isEmpty(selfIntro)) {
            userDesTv!!.text = getString(R.string.lazy)
        } else {
            userDesTv!!.text = selfIntro
        }
        val valueUserDes = userDetail?.valueUserDesc
        if (!TextUtils.isEmpty(valueUserDes)) {
            valueUserDesTv!!.visibility = View.VISIBLE
            valueUserDesTv!!.text = valueUserDes
        } else {
            valueUserDesTv!!.visibility = View.GONE
        }

        // Tags are sex, then each utag name, then location; null or empty entries are dropped.
        // Each kept entry is appended as its text plus a | character covered by a divider image
        // span. For "Male" the string is "Male|" with the span on index 4 to 5. So Male, tagA and
        // cityX render as three words joined by dividers, with one trailing divider removed below.
        val tagBuilder = SpannableStringBuilder()

        var sex:String?=null
        // sex 1 maps to the male string and 0 to the female string. Any other value, or a null
        // detail, leaves sex null, so the filter below drops it.
        when (userDetail?.sex) {
            1 -> {
                sex = getString(R.string.male)
            }
            0 -> {
                sex = getString(R.string.female)
            }
        }

        val dataSet = ArrayList<String?>()
        dataSet += sex

        val tags:MutableList<Utags>?=userDetail?.utags
        if (tags!=null) {
            tags.forEach {
                dataSet += it.ut_name
            }
        }
        dataSet += userDetail?.location

        dataSet.filter { !it.isNullOrEmpty() }.forEach {
            val tagName = it!!
            val start = tagName.length
            val tagDividerDraw = VerticallyCenteredImageSpan(this, R.drawable.user_tag_divider)
            val tagDivider = SpannableString("$tagName|" )
            tagDivider.setSpan(tagDividerDraw, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tagBuilder.append(tagDivider)
        }

        // Deleting the last character removes the trailing divider. With no tags at all, the view
        // is hidden.
        if (tagBuilder.isNotEmpty()) {
            userTagsTv!!.visibility = View.VISIBLE
            userTagsTv!!.text = tagBuilder.delete(tagBuilder.length - 1, tagBuilder.length)
        } else {
            userTagsTv!!.visibility = View.GONE
        }

        followsNumTv!!.text = userDetail?.following
        fansNumTv!!.text = userDetail?.follower
        likesNumTv!!.text = "${userDetail?.likeCount}"
        val banner = userDetail?.banner
        // With no banner, both the sharp background and the blurred cover use the bundled default
        // drawable. Otherwise both load the banner URL, the cover with the blur options.
        if (TextUtils.isEmpty(banner)) {
            XImageLoader.getInstance().displayImage(
                R.drawable.user_detail_background,
                userBg!!,
                avatarImageOptions
            )
            XImageLoader.getInstance().displayImage(
                R.drawable.user_detail_background,
                userBgBlurCover!!,
                blurBackgroundImageOptions
            )
        } else {
            XImageLoader.getInstance().displayImage(
                banner,
                userBg!!, avatarImageOptions
            )
            XImageLoader.getInstance().displayImage(
                banner,
                userBgBlurCover!!, blurBackgroundImageOptions
            )
        }
        refreshLayout!!.isRefreshing = false
    }

    override fun showRecommendUsers(recommendUsers: List<RecommendUser>?) {
        var users = recommendUsers
        // Only the first list is cached. For example, when five users arrive, all five are cached
        // and the sheet is given the first three.
        if (this.recommendUsers == null) {
            this.recommendUsers = users
        }
        if (users != null && users.isNotEmpty()) {
            // The sheet is created on the first non-empty list and reused for later ones.
            if (recommendTracker == null) {
                recommendTracker = RecommendUserSheet(this, "user_profile", null, uid, this)
            }
            if (users.size > 3) {
                users = users.subList(0, 3)
            }
            recommendTracker?.onRecommendLoaded(users)
            // Logs an automatic switch-on of the down channel and one impression per user passed
            // to the sheet.
            logRecommendSwitch("down", "on", "auto")
            logRecommendImpressions(users, "down")
        } else {
            MyToast.show(getString(R.string.no_more_recommend_user))
        }
    }

    override fun showRecommendUsersWithTitle(
        recommendUsers: List<RecommendUser>?,
        title: String?
    ) {
        if (this.recommendUsers == null) {
            this.recommendUsers = recommendUsers
        }
        if (recommendUsers != null && recommendUsers.isNotEmpty()) {
            // Rotates the toggle arrow while the list is open; the layout's secondary expand
            // callback sets it back to 0.
            recommendUserTriangle!!.rotation = 180f
            recommendUserLayout!!.visibility = View.VISIBLE
            // The first time, the users are added along with a scroll listener that passes true to
            // setSlideable only while the list is idle. Later calls only expand the existing list
            // with the new title.
            if (!recommendUserLayout!!.hasItems()) {
                recommendUserLayout!!.addRecommendUsers(
                    recommendUsers,
                    true,
                    userDetail?.uid,
                    title
                )
                recommendUserLayout!!.addScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        setSlideable(newState == RecyclerView.SCROLL_STATE_IDLE)
                    }
                })
            } else {
                recommendUserLayout!!.expandWithSource(title)
            }
            // Shrinks the avatar from 114 to 66 and the layout's top margin from 38dp to 30dp,
            // both over 150 ms. expandRecommend runs the same animations in reverse.
            val avatarAnimator = ValueAnimator.ofFloat(114f, 66f)
            avatarAnimator.addUpdateListener { animation ->
                avatarView!!.setAvatarSize(animation.animatedValue as Float)
            }
            avatarAnimator.duration = 150
            avatarAnimator.start()
            val marginAnimator = ValueAnimator.ofInt(38, 30)
            marginAnimator.addUpdateListener { animation ->
                val margin =
                    UIUtils.dip2px(animation.animatedValue as Int, this)
                val layoutParams =
                    recommendUserLayout!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = margin
            }
            marginAnimator.duration = 150
            marginAnimator.start()
        } else {
            // Restores the toggle arrow in place of the spinner that refreshRecommendUsers showed.
            MyToast.show(getString(R.string.no_more_recommend_user))
            recommendUserProgressBar!!.visibility = View.GONE
            recommendUserTriangle!!.visibility = View.VISIBLE
        }
    }

    private fun showIdCardFragment() {
        // The card fragment is only added if its container exists and the page is not finishing.
        // While a fragment is already held, a second call returns without adding another.
        if (findViewById<View?>(R.id.id_card_container) != null && !isFinishing) {
            if (idCardFragment != null) {
                return
            }
            idCardFragment = PersonStatFragment()
            idCardFragment?.setData(userDetail)
            // commitNow attaches the fragment synchronously, before shareUserCard asks it for an
            // image right after this call returns.
            supportFragmentManager.beginTransaction().replace(
                R.id.id_card_container,
                idCardFragment!!
            ).commitNowAllowingStateLoss()
        } else {
            ErrorLogger.log("Null container!!!")
        }
    }

    override fun initAction() {
        backBtn!!.setOnClickListener(View.OnClickListener {
            finish()
        })
        shareBtn!!.setOnClickListener(View.OnClickListener {
            showShareMenu()
        })
        // The following and fans lists open only when a detail is loaded and not in the blocked
        // state.
        followsInfoBtn!!.setOnClickListener(View.OnClickListener {
            val data = userDetail
            if (data?.isBlockedState == true) {
                return@OnClickListener
            }
            userDetail?.let {
                FollowingActivity.start(this, it.uid, it.uname)
            }
        })
        fansInfoBtn!!.setOnClickListener(View.OnClickListener {
            val data = userDetail
            if (data?.isBlockedState == true) {
                return@OnClickListener
            }
            userDetail?.let {
                FansActivity.start(this, it.uid, it.uname)
            }
        })
        likesInfoBtn!!.setOnClickListener(View.OnClickListener {
        })
        greetBtn!!.setOnClickListener(View.OnClickListener {
            goGreeting2()
        })
        // The click goes through DefCriticalClickListener's onSafeClick. goPrivateMessage carries
        // the login Checkpoint annotation.
        privateMsgBtn!!.setOnClickListener(object :
            DefCriticalClickListener(), View.OnClickListener {
            override fun onSafeClick(v: View?) {
                goPrivateMessage()
            }

        })
        // Shared by the offset listener, which sets it, and the refresh callback, which reads it.
        // It is true only while the header is fully expanded.
        var isExpand = false
        headerLayout!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            recommendUserLayout!!.impressionManager.computeImpressions()
            startFPSMonitor()
            // 1 when the header is fully expanded, 0 when fully collapsed
            val fraction =
                (verticalOffset + appBarLayout.totalScrollRange) * 1.0f / appBarLayout.totalScrollRange
            userBgBlurCover!!.alpha = 1f - fraction
            headerContainer!!.alpha = fraction
            // For visitors, the greeting and message icons fade with the header. They are hidden
            // when it is fully collapsed or the detail is in the blocked state.
            if (!SessionManager.getInstance().isSelf(uid)) {
                privateMsgBtn!!.alpha = fraction
                greetBtn!!.alpha=fraction
                if (fraction==0F||userDetail?.isBlockedState==true){
                    greetBtn!!.visibility=View.INVISIBLE
                    privateMsgBtn!!.visibility=View.INVISIBLE
                }else{
                    greetBtn!!.visibility=View.VISIBLE
                    privateMsgBtn!!.visibility=View.VISIBLE
                }
            }
            toolbarUserNameTv!!.alpha = 1f - fraction
            isExpand = fraction == 1f
            // Uses the followState field from the last bind. The toolbar follow button appears
            // only when the header is fully collapsed, the state is stranger, followed or
            // unfollow, and isBlocked is 0. The unblock button appears only when fully collapsed
            // with isBlocked 1.
            val firstExpand =
                followState == "stranger" || followState == "followed" || followState == "unfollow"
            toolbarFollowBtn!!.visibility =
                if (fraction == 0f && firstExpand && userDetail?.isBlocked==0) View.VISIBLE else View.GONE
            toolbarBlockedBtn!!.visibility =
                if (fraction == 0f && userDetail?.isBlocked == 1) View.VISIBLE else View.GONE


        })

        followBtn!!.setOnClickListener(View.OnClickListener {
            if (uid != null) {
                // A selected button means followed or mutual, so a click asks to unfollow.
                // Otherwise it follows with EXPAND_RECOMMEND_KEY in the extras, which
                // onFollowEvent reads back to open the recommend list. The result arrives later as
                // a FollowRequest event.
                if (followBtn!!.isSelected) {
                    showUnfollowConfirmFromFollow()
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean(EXPAND_RECOMMEND_KEY, true)
                    CMC.getService(IUserService::class.java).followUser(uid!!,this,bundle)
                }
            }
        })

        userBlockedBtn!!.setOnClickListener(View.OnClickListener { showUnblockConfirm() })
        recommendUserBtn!!.setOnClickListener(View.OnClickListener {
            toggleRecommend()
        })
        avatarView!!.setOnClickListener(View.OnClickListener { showAvatarMenu() })
        editInfoTv!!.setOnClickListener(View.OnClickListener {
            CMC.getService(IUserService::class.java)
                .goEditInfoPageForResult(this, REQUEST_CODE_EDIT_INFO)
        })
        // Only the owner's background is clickable, offering a single change-background item.
        if (SessionManager.getInstance().isSelf(uid)) {
            userBg!!.setOnClickListener(View.OnClickListener {
                ListDialog.Builder(this)
                    .addItem(
                        getString(R.string.change_user_page_background),
                        View.OnClickListener { startBackgroundPick() })
                    .create().safeShow()
            })
        }
        // Pull-to-refresh and the pages' retry listeners both go through refreshUserData.
        refreshLayout!!.setOnRefreshListener { refreshUserData() }
        postBtn!!.setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            CMC.getPluginService(PublishServiceApi::class.java).startPublish(this, bundle)
        })
        refreshLayout!!.setOnChildScrollUpCallback(object :
            SwipeRefreshLayout.OnChildScrollUpCallback {
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                // Pull-to-refresh only while the header is fully expanded
                return !isExpand
            }
        })
        tabLayout!!.setOnTabSelected { index ->
            currentFragment = fragments[index]
            // Sliding is enabled only on the posts tab.
            setSlideable(index == 0)
        }
        // Tapping the guide dismisses it and stores the preference that stops updateChangeBgGuide
        // from showing it again.
        guideChangeUserBgDialog!!.setOnClickListener(View.OnClickListener {
            guideChangeUserBgDialog!!.cancel()
            SPHelper.putBoolean(
                this@UserDetailActivity,
                "show_change_user_background_dialog",
                false
            )
        })
        toolbarFollowBtn!!.setOnClickListener(View.OnClickListener {
            if (uid != null) {
                // Checks the followstate stored in userDetail, which the show*State methods keep
                // current. A follow from here carries SHOW_RECOMMEND_DIALOG_KEY instead of
                // EXPAND_RECOMMEND_KEY, so onFollowEvent takes its sheet branch rather than
                // expanding the inline list.
                if (userDetail?.followstate == "unfollow" || userDetail?.followstate == "followed" ||
                    userDetail?.followstate == "stranger") {
                    val bundle = Bundle()
                    bundle.putBoolean(SHOW_RECOMMEND_DIALOG_KEY, true)
                    CMC.getService(IUserService::class.java).followUser(uid!!,this,bundle)
                } else {
                    showUnfollowConfirmFromFollow()
                }
            }
        })
        toolbarBlockedBtn!!.setOnClickListener(View.OnClickListener { showUnblockConfirm() })
    }



    /**
     * Each show*State method writes its state into userDetail.followstate and sets both the header
     * button and the toolbar button to match. A selected header button, as in the followed and
     * mutual states, leads to the unfollow confirm when clicked.
     */
    private fun showFollowedState() {
        userDetail?.followstate = "havefollow"
        followBtn!!.visibility = View.VISIBLE
        followBtn!!.text = getString(R.string.followed)
        followBtn!!.isSelected = true
        toolbarFollowBtn!!.selectedText = getString(R.string.followed)
        toolbarFollowBtn!!.state = 2
        userBlockedBtn!!.visibility = View.GONE
    }

    private fun showStrangerState() {
        userDetail?.followstate = "stranger"
        followBtn!!.visibility = View.VISIBLE
        followBtn!!.text = getString(R.string.follow_this_user)
        followBtn!!.isSelected = false
        toolbarFollowBtn!!.unselectedText = getString(R.string.follow_this_user)
        toolbarFollowBtn!!.state = 0
        userBlockedBtn!!.visibility = View.GONE
    }

    private fun showFollowBackState() {
        userDetail?.followstate = "followed"
        followBtn!!.visibility = View.VISIBLE
        followBtn!!.text = getString(R.string.follow_back_this_user)
        followBtn!!.isSelected = false
        toolbarFollowBtn!!.unselectedText = getString(R.string.follow_back_this_user)
        toolbarFollowBtn!!.state = 0
        userBlockedBtn!!.visibility = View.GONE
    }

    private fun showEachFollowState() {
        userDetail?.followstate = "eachfollow"
        followBtn!!.text = getString(R.string.follow_each_other)
        followBtn!!.isSelected = true
        toolbarFollowBtn!!.selectedText = getString(R.string.follow_each_other)
        toolbarFollowBtn!!.state = 2
        userBlockedBtn!!.visibility = View.GONE
    }

    /**
     * Marks the detail as blocked locally, without waiting for a reload, and reapplies the
     * visibility rules.
     */
    private fun showBlockedState() {
        userDetail?.isBlocked = 1
        userDetail?.followstate = "stranger"
        userBlockedBtn!!.visibility = View.VISIBLE
        followBtn!!.visibility = View.GONE
        updateActionButtons()
    }

    private fun showUnblockedState() {
        // Clears the local block flag, falls back to the stranger look and reapplies the
        // visibility rules.
        userDetail?.isBlocked = 0
        showStrangerState()
        updateActionButtons()
    }

    private fun updateActionButtons() {
        // All visibility here follows from isBlockedState, the login state and whether this is the
        // owner's page. A blocked page collapses the recommend list, hides the pager and tabs, and
        // shows the block hint instead.
        val isBlocked = userDetail?.isBlockedState==true
        if (isBlocked) {
            recommendUserLayout!!.collapseWithSource("auto")
        }
        val shouldShowRecommend =
            !isBlocked && !SessionManager.getInstance().isSelf(
                uid
            ) && SessionManager.getInstance().isLogin

        if (userDetail?.isBlockedByUser == 1) {
            followBtn!!.visibility = View.GONE
        }

        // The dp value is converted to px and rounded. At density 2.75, 8dp gives 2.75 × 8 + 0.5 =
        // 22.5, truncated to 22.
        val marginDp = if (shouldShowRecommend) 8 else 16
        val marginPx = (App.context().resources.displayMetrics.density * marginDp + 0.5f).toInt()
        val layoutParams = userBlockedBtn!!.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginEnd = marginPx
        userBlockedBtn!!.layoutParams = layoutParams

        recommendUserBtn!!.visibility =
            if (shouldShowRecommend) View.VISIBLE else View.GONE
        privateMsgBtn!!.visibility =
            if (!isBlocked && !SessionManager.getInstance().isSelf(uid)) View.VISIBLE else View.INVISIBLE
        greetBtn!!.visibility =
            if (!isBlocked && !SessionManager.getInstance().isSelf(uid)) View.VISIBLE else View.INVISIBLE
        viewPager!!.visibility = if (isBlocked) View.GONE else View.VISIBLE
        tabLayout!!.visibility = if (isBlocked) View.GONE else View.VISIBLE
        userDetailBlockView!!.visibility = if (isBlocked) View.VISIBLE else View.GONE
        if (isBlocked) {
            centerBlockHint()
        }
        // Forces the header back to fully expanded after each state change.
        headerLayout!!.setExpanded(true)
        // If both flags are 1, the isBlocked text wins because it is checked first; if neither is
        // 1, the text is left unchanged.
        when {
            userDetail?.isBlocked == 1 -> {
                tvUserDetailBlock!!.text = getString(R.string.user_detail_block)
            }
            userDetail?.isBlockedByUser == 1 -> {
                tvUserDetailBlock!!.text = getString(R.string.user_detail_blocked)
            }
        }
    }

    /**
     * Places the block icon so that the hint sits centered in the space below the header.
     */
    private fun centerBlockHint() {
        // Runs after layout so the block view's top and the hint's measured height are known. For
        // example, with a top of 600 px on a 2000 px screen at density 3, 92dp is 276 px. Then
        // (1400 - 276) / 2 = 562, and subtracting half of a 40 px hint gives a top margin of 542
        // px.
        userDetailBlockView!!.post {
            val top = userDetailBlockView!!.top
            val availableHeight = UIUtils.getScreenHeight(this) - top
            val hintHeight = tvUserDetailBlock!!.measuredHeight
            val topMargin =
                (availableHeight - (App.context().resources.displayMetrics.density * 92 + 0.5f).toInt()) / 2 - hintHeight / 2
            val params = ivBlockUser!!.layoutParams as? LinearLayout.LayoutParams
            params?.topMargin = topMargin
            ivBlockUser!!.layoutParams = params
        }
    }

    private fun showIdCardPreview(filePath: String) {
        // The preview stub is inflated on first use, and the image view is kept for later
        // previews.
        if (idCardPreview == null) {
            idCardPreview =
                (findViewById<View>(R.id.stub_preview_idcard) as ViewStub).inflate()
                    .findViewById(R.id.preview_id_card)
        }
        val container = idCardPreview!!.parent as View
        container.visibility = View.VISIBLE
        // The preview is fixed at 309dp wide and shows the card file. The share menu below shares
        // that file, and dismissing the menu hides the preview container again.
        val width = UIUtils.dip2px(309, context)
        val layoutParams = idCardPreview?.layoutParams
        layoutParams?.width = width
        XImageLoader.getInstance().displayImage(File(filePath), idCardPreview, null)
        MenuShareBuilder.create(this)
            .setOnItemClickListener(object : SharePlatformClickHandler() {
                override fun onPlatformClick(plat: SharePlatforms.Plat): Boolean {
                    shareCardWithPath(filePath, plat)
                    return true
                }
            })
            .setOnDismissListener {
                this@UserDetailActivity.onCardSavedDismiss(
                    container
                )
            }
            .addItem(
                ShareMenuBuilder.create(this).build()
            )
            .show(IdCardShareTrackHandler(this))
    }

    private fun onCardSavedDismiss(view: View) {
        view.visibility = View.GONE
    }

    private fun shareCardWithPath(
        filePath: String,
        plat: SharePlatforms.Plat
    ) {
        // Builds the share image off the main thread by drawing the card at filePath on the
        // bg_share_stats background, at an icon offset of 27dp by 24dp. A null result is emitted
        // as an error, which is only logged. A bitmap is handed to shareBitmapToPlatform on the
        // main thread.
        Observable.create<Bitmap> { emitter ->
            val iconX = UIUtils.dip2px(27, this)
            val iconY = UIUtils.dip2px(24, this)
            val bitmap = StatsImageBuilder.createShareImage(R.drawable.bg_share_stats, filePath, iconX, iconY)
            if (bitmap != null) {
                emitter.onNext(bitmap)
            } else {
                emitter.onError(Throwable("null bitmap!"))
            }
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap -> shareBitmapToPlatform(plat, bitmap) }, { logShareError(it) })
    }

    private fun shareBitmapToPlatform(plat: SharePlatforms.Plat, bitmap: Bitmap) {
        // Takes the user data from the held card fragment, which onCardSaved removes from the
        // screen but keeps referenced. The fallback is an image share of the same bitmap built
        // with the WEIBO params.
        val detail = idCardFragment?.getData() as UserDetail
        val param: IShareParam =
            ShareParamFactory.UserShareFactory.createUserShareParam(detail, bitmap, plat)
        ShareAssist.with(this).with(param)
            .fallback(
                ShareFallbackBuilder.buildImage(
                    this,
                    plat,
                    ShareParamFactory.UserShareFactory.createUserShareParam(detail, bitmap, SharePlatforms.WEIBO)
                )
            )
            .platform(plat).share()
    }

    private fun goGreeting2() {
        // The field is copied to a local so the null check still holds at the call.
        val uid = this.uid
        if (uid != null) {
            CMC.getService(IUserService::class.java).goGreeting(
                this,
                uid,
                "my_hookup"
            )
        }
    }


    @Checkpoint(force = true, value = "login")
    private fun goPrivateMessage() {
        val service = CMC.getService(IMessageService::class.java)
        // With the new IM enabled, opens the conversation and logs send_letter. Otherwise it opens
        // the older compose page for a new message, passing the user's uid and name, with a fade
        // transition.
        if (service.isNewIMEnable()) {
            service.goConversationDetail(this, MessageUserInfo.covertToMsgModel(userDetail))
            EventLogger.log(this, Event.create("send_letter"))
        } else {
            val privateMessage = PrivateMessage()
            privateMessage.uid = userDetail?.uid
            privateMessage.uname = userDetail?.uname
            EditPrivateMessageActivity.start(
                this,
                privateMessage,
                "new"
            )
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out)
        }
    }

    @Checkpoint(async = true, force = true, value = "login")
    private fun goReport() {
        val intent = Intent(this, ReportRedirectActivity::class.java)
        // The whole detail, which may still be null, is passed as a Serializable extra.
        intent.putExtra("user", userDetail as Serializable?)
        startActivity(intent)
    }

    override fun getCurrentPageInfo(): PageInfo? {
        // Rebuilt on every call and stored in the inherited currentPageInfo. user_type is self on
        // the owner's page and other everywhere else.
        val pageInfo = PageInfo.create("user_profile")
        pageInfo.addParams("author_id", uid)
        pageInfo.addParams(
            "user_type",
            if (SessionManager.getInstance().isSelf(uid)) "self" else "other"
        )
        currentPageInfo = pageInfo
        return currentPageInfo
    }

    override fun enterEventKey(): String? {
        return "enter_profile"
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.user.detail.view.UserDetailActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    private fun refreshUserData() {
        // Reloads through the presenter and the visible page. uid problems are caught as in
        // initData, but they only show a fail_to_refresh toast and leave the page open.
        try {
            userInfoPresenter!!.loadRecommendUsers(uid!!.toLong())
            if (currentFragment != null) {
                currentFragment!!.loadData()
            }
        } catch (e: Exception) {
            MyToast.show(getString(R.string.fail_to_refresh))
        }
    }

    private fun loadRecommendUsers() {
        // Reuses the cached list for the sheet. Otherwise it asks the presenter, which answers
        // through showRecommendUsers.
        if (recommendUsers != null && recommendUsers!!.isNotEmpty()) {
            showRecommendUsers(recommendUsers)
        } else {
            if (uid != null) {
                userInfoPresenter!!.refreshRecommendUsers(uid!!.toLong())
            }
        }
    }

    private fun toggleRecommend() {
        // A collapsed layout is opened with source manual. An open one goes through
        // expandRecommend, which restores the avatar size and collapses the layout.
        if (!recommendUserLayout!!.expanded) {
            refreshRecommendUsers("manual")
        } else {
            expandRecommend()
        }
    }

    private fun refreshRecommendUsers(source: String? = null) {
        // With a cached list, the layout opens at once. Otherwise the arrow is swapped for a
        // spinner until showRecommendUsersWithTitle or the layout's expand listener restores it. A
        // null uid leaves the spinner showing without a request.
        if (recommendUsers != null && recommendUsers!!.isNotEmpty()) {
            showRecommendUsersWithTitle(recommendUsers, source)
        } else {
            recommendUserProgressBar!!.visibility = View.VISIBLE
            recommendUserTriangle!!.visibility = View.GONE
            if (uid != null) {
                userInfoPresenter!!.loadRecommendUsersWithTitle(
                    uid!!.toLong(),
                    source
                )
            }
        }
    }

    private fun expandRecommend() {
        // Reverses the animations in showRecommendUsersWithTitle: the avatar goes from 66 to 114
        // and the top margin from 30dp to 38dp over 150 ms. Then the list collapses with source
        // manual.
        val avatarAnimator = ValueAnimator.ofFloat(66f, 114f)
        avatarAnimator.addUpdateListener { animation ->
            avatarView!!.setAvatarSize(animation.animatedValue as Float)
        }
        avatarAnimator.duration = 150
        avatarAnimator.start()
        val marginAnimator = ValueAnimator.ofInt(30, 38)
        marginAnimator.addUpdateListener { animation ->
            val margin =
                UIUtils.dip2px(animation.animatedValue as Int, this)
            val layoutParams =
                recommendUserLayout!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = margin
        }
        marginAnimator.duration = 150
        marginAnimator.start()
        recommendUserLayout!!.collapseWithSource("manual")
    }

    private fun startBackgroundPick() {
        // Opens the photo picker with a square crop. The result returns to onActivityResult under
        // REQUEST_CODE_BACKGROUND.
        PhotoActivity.startActivityForResult(
            this,
            true,
            CropConfig().asSquare(),
            "profile_background",
            null,
            REQUEST_CODE_BACKGROUND
        )
    }

    private fun showAvatarMenu() {
        (
            AvatarPreviewDialog.Builder(this).setUser(userDetail).setClickListener(
                View.OnClickListener { pickAvatar() })
                .setUriProvider(object : TransitionViewProvider {
                    override fun getTransitionView(data: Any?): CircleImageView {
                        return avatarView!!.avatarImg
                    }

                    override fun canTransition(data: Any?): Boolean {
                        return true
                    }
                })
                .build()
        ).safeShow()
    }

    private fun pickAvatar() {
        // Same picker and square crop as the background, but the result returns under
        // REQUEST_CODE_AVATAR.
        PhotoActivity.startActivityForResult(
            this,
            true,
            CropConfig().asSquare(),
            "avatar",
            null,
            REQUEST_CODE_AVATAR
        )
    }

    private fun showUploadDialog() {
        // Built once and reused. hideUploadDialog, also reachable through the companion's
        // dismissUploadDialog, dismisses this same instance.
        if (loadingDialog == null) {
            loadingDialog = CancelDialog.CancelDialogBuilder(this).setMessage(getString(R.string.uploading)).create()
        }
        loadingDialog.safeShow()
    }

    private fun hideUploadDialog() {
        loadingDialog.safeDismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The upload dialog is shown before the result code is checked, so every branch that does
        // not start an upload hides it again.
        if (requestCode == REQUEST_CODE_AVATAR) {
            showUploadDialog()
            if (resultCode == Activity.RESULT_OK) {
                // Decodes the cropped file and saves it through BitmapUtil before uploadAvatar
                // starts.
                val bitmap =
                    BitmapFactory.decodeFile(Crop.getOutput(data).path)
                BitmapUtil.saveBitmap(this, bitmap, "fat", true, 500f, 100)
                ImageUploader.uploadAvatar(
                    this,
                    "profile_update",
                    object : BCYDataCallback<String>() {
                        override fun onDataResult(data: String?) {
                            hideUploadDialog()
                            // A successful upload reloads the page through initData and reports 1.
                            // A failure reports the error's status instead and lets
                            // NetErrorHandler show it.
                            initData()
                            UserMonitor.reportUploadAvatarResult(1)
                        }

                        override fun onDataError(error: BCYNetError) {
                            hideUploadDialog()
                            NetErrorHandler.handleError(this@UserDetailActivity, error)
                            UserMonitor.reportUploadAvatarResult(error.status)
                        }
                    })
            } else {
                hideUploadDialog()
                // A result code of 404 shows the crop error's message; any other non-OK code
                // closes the dialog silently.
                if (resultCode == 404) {
                    MyToast.show(Crop.getError(data).message)
                }
            }
        } else if (requestCode == REQUEST_CODE_BACKGROUND) {
            showUploadDialog()
            if (resultCode == Activity.RESULT_OK) {
                val uri =
                    Crop.getOutput(data)
                // The cropped uri's path is uploaded as the banner, with UserBackgroundCallback
                // given the uri and this page. This method does not hide the dialog after starting
                // the upload.
                ImageUploader.uploadAppBanner(
                    this,
                    uri.path,
                    "profile_update",
                    UserBackgroundCallback(uri, this)
                )
            } else {
                hideUploadDialog()
                if (resultCode == 404) {
                    MyToast.show(Crop.getError(data).message)
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT_INFO) {
            // A confirmed profile edit reloads the page.
            if (resultCode == Activity.RESULT_OK) initData()
        }
    }

    private fun showShareMenu() {
        // Nothing is shown until a detail is loaded, since every branch below reads it.
        if (userDetail == null) {
            return
        }
        val listener = object : SharePlatformClickHandler() {
            override fun onPlatformClick(plat: SharePlatforms.Plat): Boolean {
                // Every platform except copy link logs a share event with the author id, share
                // type user and the platform name.
                if (SharePlatforms.COPY_LINK != plat) {
                    val shareObject = ShareObject()
                    shareObject.setAuthor_id(uid)
                    shareObject.setShare_type("user")
                    shareObject.setPlatform(plat.name)
                    EventLogger.log(
                        this@UserDetailActivity,
                        Event.create("share").addLogObj(shareObject)
                    )
                }
                // WEIBO shares the rendered stat card image. Other platforms share the user params
                // without an image and fall back to the WEIBO params.
                if (SharePlatforms.WEIBO == plat) {
                    shareUserCard(plat)
                    return true
                }
                ShareAssist.with(this@UserDetailActivity)
                    .with(
                        ShareParamFactory.UserShareFactory.createUserShareParam(
                            userDetail!!,
                            null,
                            plat
                        )
                    )
                    .fallback(
                        ShareFallbackBuilder.build(
                            this@UserDetailActivity,
                            plat,
                            ShareParamFactory.UserShareFactory.createUserShareParam(
                                userDetail!!,
                                null,
                                SharePlatforms.WEIBO
                            )
                        )
                    ).platform(plat)
                    .share()
                return true
            }

            override fun onUnhandledItemClick(menuItem: MenuItem2): Boolean {
                // Extra menu ids: 104 blocks or unblocks depending on isBlocked, 105 opens
                // greeting, 106 private messaging, 107 the report page, and 108 previews the card
                // with no platform.
                when (menuItem.id) {
                    104 -> if (userDetail?.isBlocked == 0) showBlockConfirm() else showUnblockConfirm()
                    105 -> goGreeting2()
                    106 -> goPrivateMessage()
                    107 -> goReport()
                    108 -> shareUserCard(null)
                }
                return super.onUnhandledItemClick(menuItem)
            }
        }
        val menuBuilder = MenuItemGroupBuilder(this).addItemSpec(UserDetailMenuItems.shareMenuItem).addItemSpec(
            ShareMenuBuilder.copyLinkItem
        )
        // Visitors get block or unblock, chosen by isBlocked, then the hangUp and private message
        // items unless in the blocked state, and always report. The owner gets only share and copy
        // link.
        if (!SessionManager.getInstance().isSelf(uid)) {
            menuBuilder.addItemSpec(
                if (userDetail?.isBlocked == 0) UserDetailMenuItems.blockMenuItem else UserDetailMenuItems.unblockMenuItem
            )
            if (userDetail?.isBlockedState != true) {
                menuBuilder.addItemSpec(
                    UserDetailMenuItems.hangUpMenuItem
                )
                menuBuilder.addItemSpec(
                    UserDetailMenuItems.privateMessageMenuItem
                )
            }
            menuBuilder.addItemSpec(UserDetailMenuItems.reportMenuItem)
        }
        MenuShareBuilder.create(this).setOnItemClickListener(listener)
            .addItem(ShareMenuBuilder.create(this).build())
            .addItem(menuBuilder.build())
            .show(ShareMoreTrackHandler(this))
    }

    private fun shareUserCard(plat: SharePlatforms.Plat?) {
        // The first request renders the card: a wait dialog appears, the hidden card fragment is
        // added and asked for an image, and onCardSaved completes the job. Later requests use
        // idCardPath directly. A null platform means preview; any other platform means share.
        if (TextUtils.isEmpty(idCardPath)) {
            val dialog = CancelDialog.CancelDialogBuilder(this).setMessage(getString(R.string.please_wait)).create()
                .also { it.showSafely() }
            showIdCardFragment()
            idCardFragment?.requestImage { path: String? ->
                onCardSaved(
                    dialog,
                    plat,
                    path
                )
            }
        } else {
            if (plat == null) {
                showIdCardPreview(idCardPath!!)
            } else {
                shareCardWithPath(idCardPath!!, plat)
            }
        }
    }

    private fun onCardSaved(dialog: CancelDialog, plat: SharePlatforms.Plat?, path: String?) {
        // An empty path or a finishing page only closes the dialog and leaves idCardPath empty, so
        // the next request renders again. On success, the card fragment is removed, the path
        // cached, and the pending preview or share continues.
        if (!TextUtils.isEmpty(path) && !isFinishing) {
            supportFragmentManager.beginTransaction().remove(idCardFragment!!).commitAllowingStateLoss()
            idCardPath = path
            dialog.safeDismiss()
            if (plat != null) {
                shareCardWithPath(path!!, plat)
            } else {
                showIdCardPreview(path!!)
            }
        } else {
            dialog.safeDismiss()
        }
    }

    private fun logRecommendSwitch(path: String, state: String, source: String) {
        EventLogger.log(
            this,
            Event.create("recommend_channel_switch")
                .addParams("recommend_channel", path)
                .addParams("status", state)
                .addParams("action_source", source)
        )
    }

    private fun logRecommendImpressions(
        recommendUsers: List<RecommendUser>,
        recommendChannelPath: String
    ) {
        // Logs one event per user, each carrying that user's request id in a LogPb.
        for (user in recommendUsers) {
            EventLogger.log(
                this,
                Event.create("recommend_channel_impression")
                    .addParams("recommend_channel", recommendChannelPath)
                    .addParams("author_id", user.uid)
                    .addLogObj(
                        LogPb.create()
                            .setRequestId(user.requestID)
                    )
            )
        }
    }

    @Subscribe
    fun onFollowEvent(followRequest: FollowRequest) {
        // Events for other users are ignored. Other follow result types leave the buttons
        // unchanged but still run the steps below.
        if (followRequest.userId == uid) {

            if (followRequest.followState == FollowResType.FOLLOW_SUCC) {
                showFollowedState()
            } else if (followRequest.followState == FollowResType.FOLLOW_EACH_OTHER) {
                showEachFollowState()
            }
            // Opens the recommend list only when it is closed, the follow came with
            // EXPAND_RECOMMEND_KEY from the header button, and recommendChannel is 1 or 3. A
            // missing detail counts as channel 0, so nothing opens.
            if (!recommendUserLayout!!.expanded) {
                val extra = followRequest.extraInfo
                if (extra != null && extra.getBoolean(EXPAND_RECOMMEND_KEY)) {
                    val recommendChannelPath =
                        if (userDetail != null) userDetail!!.recommendChannel else 0
                    if (recommendChannelPath == 1) {
                        refreshRecommendUsers("auto")
                    } else if (recommendChannelPath == 3) {
                        refreshRecommendUsers("auto")
                    }
                }
            }
            // Channels 2 and 3 show the recommendation sheet instead when the follow came with
            // SHOW_RECOMMEND_DIALOG_KEY from the toolbar button.
            if ((userDetail != null) && (userDetail!!.recommendChannel == 2 || userDetail!!.recommendChannel == 3)) {
                //关注成功调用
                val extra = followRequest.extraInfo
                if (extra != null && extra.getBoolean(SHOW_RECOMMEND_DIALOG_KEY)) {
                    loadRecommendUsers()
                }
            }
            // The listener set through the companion's setFollowListener hears true here and false
            // from onUnfollowEvent.
            if (followListener != null) {
                followListener!!.onFollowChanged(true)
            }
        }
    }

    @Subscribe
    fun onUnfollowEvent(unfollowRequest: UnfollowRequest) {
        if (unfollowRequest.userId == uid) {
            // UNFOLLOW_SUCC_FOLLOW returns to the stranger look and UNFOLLOW_SUCC_FOLLOW_BACK to
            // the follow-back look. Other results leave the buttons unchanged.
            if (unfollowRequest.unfollowState == UnfollowResType.UNFOLLOW_SUCC_FOLLOW) {
                showStrangerState()
            } else if (unfollowRequest.unfollowState == UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK) {
                showFollowBackState()
            }
            if (followListener != null) {
                followListener!!.onFollowChanged(false)
            }
        }
    }

    @Subscribe
    fun onBlockEvent(blockRequest: UserIdRequest) {
        // The local state flips at once, the header is laid out again for the new visibilities,
        // and a reload then brings fresh data.
        if (blockRequest.userId == uid) {
            showBlockedState()
            headerLayout!!.requestLayout()
            refreshUserData()
        }
    }

    @Subscribe
    fun onUnblockEvent(followRequest: ProfileIdRequest) {
        if (followRequest.userId == uid) {
            showUnblockedState()
            headerLayout!!.requestLayout()
            refreshUserData()
        }
    }

    @Subscribe
    fun onLoginEvent(authCredential: AuthCredential) {
        // Any login event reloads, whichever account it carries.
        refreshUserData()
    }

    private fun logShareError(t: Throwable) {
        Logger.e(
            logTag,
            "shareIdCardToPlatform " + t.message
        )
    }

    private fun showUnfollowConfirmFromFollow() {
        ConfirmDialog.Builder(this).setDescString(getString(R.string.confirm_unfollow_this_user))
            .setActionString(getString(R.string.confirm))
            .setCancelString(getString(R.string.cancel))
            .setActionClickListener {
                // The screen is not changed here. onUnfollowEvent updates it when an
                // UnfollowRequest event for this uid arrives.
                val uid = this.uid
                if (uid != null) {
                    CMC.getService(IUserService::class.java).unfollowUser(uid)
                }
            }.create().safeShow()
    }

    private fun showBlockConfirm() {
        ConfirmDialog.Builder(this).setDescString(getString(R.string.widget_enter_block_list))
            .setActionString(getString(R.string.confirm))
            .setCancelString(getString(R.string.cancel))
            .setTitleString(getString(R.string.widget_confirm_block))
            .setActionClickListener {
                // A null uid returns from the click lambda without calling the service. The screen
                // changes only in onBlockEvent, when a UserIdRequest event for this uid arrives.
                CMC.getService(IUserService::class.java).blockUser(uid ?: return@setActionClickListener, this@UserDetailActivity)
            }.create().safeShow()
    }

    private fun showUnblockConfirm() {
        ConfirmDialog.Builder(this).setDescString(getString(R.string.unblock_user_description))
            .setActionString(getString(R.string.move_out_block_list))
            .setCancelString(getString(R.string.cancel))
            .setActionClickListener {
                // The screen changes only in onUnblockEvent, when a ProfileIdRequest event for
                // this uid arrives.
                CMC.getService(IUserService::class.java).unblockUser(uid ?: return@setActionClickListener)
            }.create().safeShow()
    }

    companion object {
        /**
         * Intent extra key for the profile owner's id, read in initArgs.
         */
        const val KEY_UID = "key_uid"
        /**
         * These request codes tell the background, avatar and edit-info results apart in
         * onActivityResult.
         */
        private const val REQUEST_CODE_BACKGROUND = 310
        private const val REQUEST_CODE_AVATAR = 309
        private const val REQUEST_CODE_EDIT_INFO = 311
        /**
         * Extras keys attached to follow calls from the header button and the toolbar button.
         * onFollowEvent reads them back from the event's extraInfo to pick its recommendation
         * behaviour.
         */
        private const val EXPAND_RECOMMEND_KEY = "key_expand_recommend_user_layout_in_user_page"
        private const val SHOW_RECOMMEND_DIALOG_KEY = "key_show_recommend_user_dialog_in_user_page"
        private const val logTag = "UserDetailActivity"
        private const val ASK_TIP_SHOWED_KEY = "kv_key_ask_tip_showed"

        // Accessors of the page's state for its follow guide and background upload callbacks.
        @JvmStatic
        fun getUid(activity: UserDetailActivity) = activity.uid

        @JvmStatic
        fun getUserDetail(activity: UserDetailActivity) = activity.userDetail

        @JvmStatic
        fun getMaxPages(activity: UserDetailActivity) = activity.maxPages

        @JvmStatic
        fun isSlideEnabled(activity: UserDetailActivity) = activity.slideEnabled

        @JvmStatic
        fun setSlideEnabled(activity: UserDetailActivity, enabled: Boolean) {
            activity.slideEnabled = enabled
        }

        @JvmStatic
        fun setFollowListener(activity: UserDetailActivity, listener: UserActionCallbacks?) {
            activity.followListener = listener
        }

        @JvmStatic
        fun getUserBg(activity: UserDetailActivity) = activity.userBg

        @JvmStatic
        fun getUserBgBlurCover(activity: UserDetailActivity) = activity.userBgBlurCover

        @JvmStatic
        fun dismissUploadDialog(activity: UserDetailActivity) = activity.hideUploadDialog()

        // The bodies the login checkpoint's closures run once it lets the call through.
        @JvmStatic
        fun openPrivateMessage(activity: UserDetailActivity, joinPoint: JoinPoint?) = activity.goPrivateMessage()

        @JvmStatic
        fun openReportPage(activity: UserDetailActivity, joinPoint: JoinPoint?) = activity.goReport()

        /**
         * Computed once, when the companion is first initialised, from the screen width at that
         * moment. Images using it are resized to a square of that width.
         */
        private val avatarImageOptions: CommonImageOptions =
            CommonImageOptions()
                .setResizeOptions(
                    ResizeOptions.forSquareSize(
                        UIUtils.getScreenWidth(App.context())
                    )
                )

        /**
         * The same size limit plus one blur pass of radius 50, used for the cover that fades in as
         * the header collapses.
         */
        private val blurBackgroundImageOptions: CommonImageOptions =
            CommonImageOptions().setIterations(1).setBlurRadius(50)
                .setResizeOptions(
                    ResizeOptions.forSquareSize(
                        UIUtils.getScreenWidth(App.context())
                    )
                )

        @JvmOverloads
        fun start(context: Context, uid: String, bundle: Bundle? = null) {
            // App modes 1 and 2 each show their own toast instead of opening the page; any other
            // mode opens it.
            val appMode = CMC.getService(IUserService::class.java).getAppMode()
            if (appMode == 1) {
                MyToast.show(context.getString(R.string.user_close_adolescent_mode))
            } else if (appMode == 2) {
                MyToast.show(context.getString(R.string.user_close_base_mode))
            } else {
                val intent = Intent(context, UserDetailActivity::class.java)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra(KEY_UID, uid)
                // Extras such as key_person_tab are merged into the intent alongside the uid.
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                context.startActivity(intent)
            }
        }

        fun startForResult(activity: Activity, uid: String, requestCode: Int) {
            // Same mode check as start, but the caller is always an Activity and gets a result
            // under requestCode.
            val appMode = CMC.getService(IUserService::class.java).getAppMode()
            if (appMode == 1) {
                MyToast.show(activity.getString(R.string.user_close_adolescent_mode))
            } else if (appMode == 2) {
                MyToast.show(activity.getString(R.string.user_close_base_mode))
            } else {
                val intent = Intent(activity, UserDetailActivity::class.java)
                intent.putExtra(KEY_UID, uid)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }
}
