/*
 * Shows the signed-in user's own profile: a collapsing header with background banner and user
 * info, a pull-to-refresh layout, and four paged tabs (posts, collections, likes, history).
 * onCreate wires it in a fixed order: the uid is read from the session, views are bound, fragments
 * are created with that uid, data is requested from UserDetailViewModel, and observers push each
 * LiveData value into the header and toolbar. The app bar's scroll offset fades the compact
 * toolbar in and out, and it also decides whether touches and refresh gestures reach the header.
 * Sharing renders an id-card image through a temporary PersonStatFragment and caches its file path
 * for later shares. Background changes go through a photo picker with crop, and the result is
 * uploaded through the view model.
 */
package com.garnomex.biz.user.detailnew.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.dialog.CancelDialog
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.mineinfo.stat.StatsImageBuilder
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.share.content.ShareParamFactory
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.PersonStatFragment
import com.garnomex.biz.user.detail.view.LockTabView
import com.garnomex.biz.user.detail.view.ProfileTabView2
import com.garnomex.biz.user.detail.view.TabView
import com.garnomex.biz.user.detail.view.UserDetailBase
import com.garnomex.biz.user.detailnew.viewmodel.UserDetailViewModel
import com.garnomex.biz.user.utils.UserShareUtil
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder as ShareItemsBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.refreshlayout.VerticalPullToRefreshLayout
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.util.BitmapUtil
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.article.common.monitor.stack.ErrorLogger
import com.bytedance.sdk.bridge.Logger
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.google.android.material.appbar.AppBarLayout
import com.soundcloud.android.crop.Crop
import com.soundcloud.android.crop.CropConfig
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class MineDetailActivity : BaseActivity() {

    companion object Navigator {

        private const val TAG = "MineDetailActivity"
        private const val USER_BG_TAG = "user_detail_background"

        /**
         * Request code for the background picker; onActivityResult matches on it to upload the
         * cropped image.
         */
        private const val REQUEST_CODE_BACKGROUND = 310
        /**
         * Header height as a fraction of screen width; for example, a 1080 px wide screen gives
         * 1080 * 0.49 + 0.5 = 529.7, truncated to 529 px.
         */
        private const val HEADER_RATIO = 0.49f
        /**
         * Crop aspect handed to the photo picker so the chosen background keeps a 375:160 shape.
         */
        private const val ASPECT_WIDTH = 375
        private const val ASPECT_HEIGHT = 160

        private const val DEFAULT_FLAG = 0
        const val KEY_UID = "key_uid"

        @JvmOverloads
        fun start(context: Context, uid: String, bundle: Bundle? = null) {
            // App modes 1 and 2 only show a toast and do not open the page; any other mode
            // launches it.
            when (CMC.getService(IUserService::class.java).getAppMode()) {
                1 -> MyToast.show(context.getString(R.string.user_close_adolescent_mode))
                2 -> MyToast.show(context.getString(R.string.user_close_base_mode))
                else -> {
                    val intent = Intent(context, MineDetailActivity::class.java)
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtra(KEY_UID, uid)
                    if (bundle != null) {
                        // The extra bundle is merged after KEY_UID, so a bundle holding the same
                        // key replaces the uid put above.
                        intent.putExtras(bundle)
                    }
                    context.startActivity(intent)
                }
            }
        }

        fun startForResult(activity: Activity, uid: String, requestCode: Int) {
            when (CMC.getService(IUserService::class.java).getAppMode()) {
                1 -> MyToast.show(activity.getString(R.string.user_close_adolescent_mode))
                2 -> MyToast.show(activity.getString(R.string.user_close_base_mode))
                else -> {
                    val intent = Intent(activity, MineDetailActivity::class.java)
                    intent.putExtra(KEY_UID, uid)
                    activity.startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onCreate", true)
        setEnableMonitorFPS(true)
        // Setup runs in a fixed order: the view model must exist before initData and
        // observeViewModel, and initArgs must set uid before setupViewPager copies it into the
        // fragment arguments.
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_user_detail_new, null)
        setContentView(view)
        viewModel = ViewModelProviders.of(this).get(UserDetailViewModel::class.java)
        immersive()
        initArgs()
        initUi()
        setupViewPager()
        initData()
        initAction()
        observeViewModel()
        setupToolbarPadding()
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onCreate", false)
    }

    override fun initArgs() {
        // The uid comes from the current session; with no session it becomes empty and the page
        // closes.
        uid = SessionManager.getInstance().userSession?.uid ?: ""
        if (TextUtils2.isNullOrEmpty(uid)) {
            finishWithNotExist()
        }
    }

    private fun finishWithNotExist() {
        // finish() does not return from onCreate, so the rest of the setup still runs after this.
        finish()
        MyToast.show(getString(R.string.user_not_exist))
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onResume", true)
        super.onResume()
        // Start of the visible period; onPause subtracts it to log how long the profile stayed on
        // screen.
        resumeTime = System.currentTimeMillis()
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onResume", false)
    }


    override fun onPause() {
        super.onPause()
        val stayTime = System.currentTimeMillis() - resumeTime
        EventLogger.log(this, Event.create("stay_profile").addParams("stay_time", stayTime))
    }

    override fun initUi() {
        super.initUi()
        userDetailHeaderView = UserDetailHeaderView(this)
        backBtn = findViewById(R.id.user_back_btn)
        shareBtn = findViewById(R.id.user_share_btn)
        topAvatarView = findViewById(R.id.toolbar_user_avatar)
        topBadgeView = findViewById(R.id.top_user_badge_view)
        topAvatarWrapper = findViewById(R.id.toolbar_avatar_wrapper)
        topUserNameTv = findViewById(R.id.toolbar_user_name)
        refreshLayout = findViewById(R.id.user_detail_refresh_layout)
        previewStub = findViewById(R.id.stub_preview_id_card)
        idCardContainer = findViewById(R.id.id_card_container)
        headerLayout = findViewById(R.id.user_detail_appbar_layout)
        userBg = findViewById(R.id.user_detail_background)
        // Sizes the banner to full screen width and HEADER_RATIO height; headerHeight keeps that
        // height for the scroll thresholds in initAction.
        userBg.layoutParams.width = UIUtils.getScreenWidth(this)
        userBg.layoutParams.height = (UIUtils.getScreenWidth(this) * HEADER_RATIO + 0.5).toInt()
        headerHeight = userBg.layoutParams.height
        userDetailHeaderView.updateSpaceTopMargin(headerHeight)
        userToolbar = findViewById(R.id.user_toolbar)
        tabLayout = findViewById(R.id.user_detail_tab_layout)
        viewPager = findViewById(R.id.user_view_pager)
        headerContainer = findViewById(R.id.user_detail_header_container)
        toolbarContainer = findViewById(R.id.user_detail_toolbar_container)
        // mutate() keeps the alpha change on this toolbar's own drawable instead of other
        // drawables loaded from the same resource; the toolbar starts fully transparent over the
        // expanded header.
        toolbarContainer.background.mutate().alpha = 0

        userDetailHeaderView.setEditInfoVisible(true)
        userPostTab = ProfileTabView2(this@MineDetailActivity, true) {
            // The post tab's callback passes its value to the post fragment as a pending refresh.
            postFragment?.setPendingRefresh(it)
        }.apply {
            activeColor = R.color.D_HardGray
            inactiveColor = R.color.D_Gray1
        }
        userLikeTab = LockTabView(this@MineDetailActivity, getString(R.string.user_like))
        userCollectTab = LockTabView(this@MineDetailActivity, getString(R.string.collect), true)
        userHistoryTab = LockTabView(this@MineDetailActivity, getString(R.string.user_history), true)
        // The tab order must match the fragment order built in setupViewPager (post, collect,
        // like, history), because page selection marks tabs by shared index.
        tabs.add(userPostTab)
        tabs.add(userCollectTab)
        tabs.add(userLikeTab)
        tabs.add(userHistoryTab)
        tabs.withIndex().forEach { (index: Int, tab: TabView) ->
            tabLayout.setCustomTabItem(index, tab.createView(tabLayout.lineHolder))
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.D_P50))
        userBg.hierarchy.setOverlayImage(ColorDrawable(ContextCompat.getColor(this, R.color.D_Black30)))
    }

    private fun setupViewPager() {
        initPostFragment()
        initInfoFragment()
        initLikeFragment()
        initExtraFragment()
        // Keeps every page alive off screen, so switching tabs does not destroy and reload
        // fragments.
        viewPager.offscreenPageLimit = fragmentList.size
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // currentFragment feeds the branch page in getCurrentPageInfo, and selection also
                // logs a tab-enter event.
                currentFragment = fragmentList[position]
                currentPosition = position
                trackEnterProfileTab()
                tabs.withIndex().forEach { (index: Int, tab: TabView) ->
                    tab.setSelected(position == index)
                }
            }
        }
        viewPager.addOnPageChangeListener(listener)
        viewPager.adapter = object : FragmentPagerAdapter(this@MineDetailActivity.supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return fragmentList[position].placeholder
            }
        }
        tabLayout.setupWithViewPager(viewPager, 1)
        tabLayout.setIndicatorScrollMode(1)
        // Adding a listener does not report the page already showing, so page 0 is selected by
        // hand to set currentFragment and tab states.
        listener.onPageSelected(0)
    }

    private fun trackEnterProfileTab() {
        EventLogger.log(this, Event.create("enter_profile_tab"))
    }

    private fun initPostFragment() {
        val postFragment = UserFeedFragment()
        postFragment.setNextHandler(this)
        postFragment.setScrollListener(FpsPageScrollListener(this))
        val bundle = Bundle()
        // Each UserFeedFragment is told apart only by its arguments; "filter" here selects posts.
        bundle.putString("uid", uid)
        bundle.putString("filter", "post")
        bundle.putString("tab_title", "发布")
        bundle.putString("page_name", "public")
        postFragment.arguments = bundle
        // A retry from the fragment reloads the header data and the visible page, the same as
        // pull-to-refresh.
        postFragment.setRetryListener { reloadCurrentFragment() }
        this.postFragment = postFragment
        fragmentList.add(postFragment)
    }

    private fun initLikeFragment() {
        val likeFragment = UserFeedFragment()
        likeFragment.setNextHandler(this)
        likeFragment.setScrollListener(FpsPageScrollListener(this))
        val bundle = Bundle()
        bundle.putString("uid", uid)
        // Same setup as the post fragment, but the filter selects likes.
        bundle.putString("filter", "like")
        bundle.putString("tab_title", "喜欢")
        bundle.putString("page_name", "favorite")
        likeFragment.arguments = bundle
        likeFragment.setRetryListener { reloadCurrentFragment() }
        this.likeFragment = likeFragment
        fragmentList.add(likeFragment)
    }

    private fun initExtraFragment() {
        val historyFragment = HistoryFragment()
        historyFragment.setNextHandler(this)
        extraFragment = historyFragment
        fragmentList.add(historyFragment)
    }

    /**
     * Despite its name, this builds the collection tab; infoFragment later receives the collect
     * counts from the view model.
     */
    private fun initInfoFragment() {
        val collectFragment = UserCollectFragment()
        collectFragment.setNextHandler(this)
        val bundle = Bundle()
        bundle.putString("key_user_id", uid)
        collectFragment.arguments = bundle
        infoFragment = collectFragment
        fragmentList.add(collectFragment)
    }

    override fun initData() {
        try {
            // A uid that cannot be parsed as a number closes the page the same way a missing user
            // does.
            viewModel.loadUserDetail(uid.toLong())
        } catch (e: NumberFormatException) {
            finishWithNotExist()
        }
        viewModel.loadPrivacySetting(uid)
    }

    override fun initAction() {
        userDetailHeaderView.bindClickListeners()
        backBtn.setOnClickListener { finish() }
        shareBtn.setOnClickListener {
            UserShareUtil.showShareMenu(this@MineDetailActivity, userDetail, object : UserShareUtil.ShareCallback2 {
                override fun onPlatformShare(plat: SharePlatforms.Plat?) {
                    shareProfile(plat)
                }
            })
        }
        var isExpand = false
        // While the header is fully expanded, touches on the transparent toolbar are passed to the
        // header so its content stays tappable; otherwise the toolbar does not consume them.
        toolbarContainer.setOnTouchListener { v, event ->
            if (isExpand) {
                headerContainer.dispatchTouchEvent(event)
            } else {
                false
            }
        }
        headerLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            startFPSMonitor()
            userDetailHeaderView.computeRecommendImpressions()
            // The scroll range splits into thirds of headerHeight; for example, with 529 px the
            // bounds are 176 and 352.
            val oneThird = headerHeight / 3
            val twoThird = headerHeight * 2 / 3
            val position = -verticalOffset
            val iconColor: Int
            when {
                // Top third: toolbar transparent, compact avatar, name and badge hidden, white
                // icons.
                position < oneThird -> {
                    toolbarContainer.background.mutate().alpha = 0
                    shareBtn.alpha = 1f
                    backBtn.alpha = 1f
                    topUserNameTv.alpha = 0f
                    topBadgeView.alpha = 0f
                    topAvatarView.alpha = 0f
                    topAvatarWrapper.alpha = 0f
                    setStatusBarMode(false)
                    iconColor = ContextCompat.getColor(this, R.color.D_White)
                }
                position in oneThird..twoThird -> {
                    // Middle third fades the toolbar in linearly; for example, position 264 gives
                    // scroll 88, alphaFactor 0.5 and background alpha 127, and the compact avatar,
                    // name and badge appear only once alphaFactor passes 0.6.
                    val scroll = position - oneThird
                    val alphaFactor = scroll.toFloat() / oneThird
                    val newAlpha = (255 * alphaFactor).toInt()
                    toolbarContainer.background.mutate().alpha = newAlpha
                    shareBtn.alpha = alphaFactor
                    backBtn.alpha = alphaFactor
                    val alpha = if (alphaFactor > 0.6) 1f else 0f
                    topBadgeView.alpha = alpha
                    topUserNameTv.alpha = alpha
                    topAvatarView.alpha = alpha
                    topAvatarWrapper.alpha = alpha
                    setStatusBarMode(false)
                    iconColor = ContextCompat.getColor(this, R.color.D_HardGray)
                }
                else -> {
                    toolbarContainer.background.mutate().alpha = 255
                    shareBtn.alpha = 1f
                    backBtn.alpha = 1f
                    topBadgeView.alpha = 1f
                    topUserNameTv.alpha = 1f
                    topAvatarView.alpha = 1f
                    topAvatarWrapper.alpha = 1f
                    setStatusBarMode(true)
                    iconColor = ContextCompat.getColor(this, R.color.D_HardGray)
                }
            }
            ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(iconColor))
            ImageViewCompat.setImageTintList(shareBtn, ColorStateList.valueOf(iconColor))
            // Share of the scroll range still visible; offset 0 gives 1 (fully expanded), and with
            // a range of 600 an offset of -300 gives 0.5. isExpand is true only at exactly 1.
            val headerInPercentage = (appBarLayout.totalScrollRange + verticalOffset).toFloat() / appBarLayout.totalScrollRange
            isExpand = headerInPercentage == 1f
        })
        userBg.setOnClickListener {
            val dialog = ListDialog.Builder(this)
            dialog.addItem(getString(R.string.change_user_page_background)) {
                //选择背景
                pickBackground()
            }.create().safeShow()
        }
        refreshLayout.setOnRefreshListener { reloadCurrentFragment() }
        // The child is reported as able to scroll up unless the header is fully expanded, so
        // refresh is tied to the expanded state.
        refreshLayout.setOnChildScrollUpCallback { _, _ ->
            !isExpand
        }
        tabLayout.setOnTabSelected {
            // Only the first tab (index 0) turns sliding on; every other tab turns it off.
            setSlideable(it == 0)
        }
    }

    private fun shareProfile(plat: SharePlatforms.Plat?) {
        // The id-card image is rendered only once; after that the cached path is reused for
        // previews and shares.
        if (TextUtils.isEmpty(idCardPath)) {
            val idCardLoadingDialog = CancelDialog.CancelDialogBuilder(this).setMessage(getString(R.string.please_wait)).create()
            idCardLoadingDialog.showSafely()
            showIdCardFragment()
            // showIdCardFragment may return without creating a fragment (no container, or
            // finishing), in which case the dialog is closed at once and nothing is shared.
            if (idCardFragment == null) idCardLoadingDialog.safeDismiss()
            idCardFragment?.requestImage { path ->
                idCardLoadingDialog.safeDismiss()
                // An empty path or a finishing activity stops here, so no share or preview
                // follows.
                if (TextUtils.isEmpty(path) || isFinishing) return@requestImage
                // The rendering fragment is removed once its image is ready; idCardFragment keeps
                // the reference, and shareIdCardToPlatform later reads its data.
                supportFragmentManager.beginTransaction()
                        .remove(idCardFragment!!)
                        .commitAllowingStateLoss()
                idCardPath = path
                idCardLoadingDialog.safeDismiss()
                // A null platform means the share menu asked for a preview rather than a direct
                // share.
                if (plat != null) {
                    shareIdCardToPlatform(path!!, plat)
                } else {
                    showIdCardPreview(path!!)
                }
            }
        } else {
            if (plat == null) {
                showIdCardPreview(idCardPath!!)
            } else {
                shareIdCardToPlatform(idCardPath!!, plat)
            }
        }
    }

    /**
     * 展示 id 卡
     */
    private fun showIdCardFragment() {
        // Reports and bails out when the container view is missing or the activity is closing; an
        // existing fragment is reused as is.
        if (findViewById<View?>(R.id.id_card_container) == null || isFinishing) {
            ErrorLogger.report("Null container!!!")
            return
        }
        if (idCardFragment != null) {
            return
        }
        this.idCardFragment = PersonStatFragment()
        idCardFragment?.setData(userDetail)
        supportFragmentManager.beginTransaction()
                .replace(R.id.id_card_container, idCardFragment!!)
                .commitNowAllowingStateLoss()
    }


    /**
     * 展示待分享的 id 卡预览界面
     */
    private fun showIdCardPreview(idCardPath: String) {
        // The stub can be inflated only once, so the inflated image view is cached and reused on
        // later previews.
        if (previewIdCard == null) {
            val inflated = previewStub.inflate()
            previewIdCard = inflated.findViewById(R.id.preview_id_card)
        }
        // The preview's parent is shown here and hidden again by the share menu's dismiss
        // listener.
        val containerView = previewIdCard?.parent as View
        containerView.visibility = View.VISIBLE
        val width = UIUtils.dip2px(309, getContext())
        previewIdCard?.layoutParams?.width = width

        XImageLoader.getInstance().displayImage(File(idCardPath), previewIdCard as GenericDraweeView?, null)
        ShareMenuBuilder.create(this)
                .setDismissOnClick(false)
                .addItem(object : SharePlatformClickHandler() {
                    // The menu stays open on click (setDismissOnClick(false)), and each platform
                    // click shares the same rendered file.
                    override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                        shareIdCardToPlatform(idCardPath, platform)
                        return true
                    }
                })
                .setOnDismissListener { containerView.visibility = View.GONE }
                .addItems(ShareItemsBuilder.create(this).build())
                .show(MineDetailMoreTrackHandler(this@MineDetailActivity))

    }

    /**
     * 生成图片，并且分享
     */
    private fun shareIdCardToPlatform(path: String, platform: SharePlatforms.Plat) {
        // The share bitmap is composed on an IO thread with 27 dp / 24 dp left and bottom offsets;
        // a null result becomes an error that is only logged.
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            val left = UIUtils.dip2px(27, this)
            val bottom = UIUtils.dip2px(24, this)
            val bandWidth = StatsImageBuilder.createShareImage(R.drawable.bg_share_stats, path, left, bottom)
            if (bandWidth != null) {
                emitter.onNext(bandWidth)
            } else {
                emitter.onError(Throwable("null bitmap!"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
            val detail = idCardFragment?.data as UserDetail
            val param: IShareParam = ShareParamFactory.UserShareFactory.createUserShareParam(detail, bitmap, platform)
            ShareAssist.with(this)
                    .with(param)
                    .fallback(ShareFallbackBuilder.buildImage(this, platform,
                            ShareParamFactory.UserShareFactory.createUserShareParam(detail, bitmap, SharePlatforms.WEIBO)))
                    .platform(platform)
                    .share()
        }, { throwable: Throwable -> Logger.e(TAG, "shareIdCardToPlatform ${throwable.message}") })
    }

    override fun getCurrentPageInfo(): PageInfo {
        currentPageInfo = PageInfo.create("profile")
        currentPageInfo.addParams("author_id", uid)
        currentPageInfo.addParams("user_type", "self")
        // The branch page follows the selected tab's subtitle and defaults to "public" before any
        // tab is set.
        currentPageInfo.setBranchPage(currentFragment?.subtitle ?: "public")
        return currentPageInfo
    }

    private fun showUploadDialog() {
        if (uploadDialog == null) {
            // The dialog is created once and reused; without a context nothing is shown.
            val context = getContext() ?: return
            uploadDialog = CancelDialog.CancelDialogBuilder(context)
                    .setMessage(getString(R.string.uploading))
                    .create()
        }
        uploadDialog.safeShow()
    }

    private fun hideUploadDialog() {
        uploadDialog.safeDismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_BACKGROUND -> {
                // The upload dialog opens before the result is checked; on success it stays open
                // until nameUpdated or profileUpdated fires, and otherwise it closes right away.
                showUploadDialog()
                if (resultCode == Activity.RESULT_OK) {
                    val output = Crop.getOutput(data)
                    viewModel.updateName(this, output.path)
                } else {
                    hideUploadDialog()
                    // Result code 404 shows the crop error message; other failures close silently.
                    if (resultCode == 404) {
                        MyToast.show(Crop.getError(data).message)
                    }
                }
            }
            309 -> {
                showUploadDialog()
                if (resultCode == Activity.RESULT_OK) {
                    val output = Crop.getOutput(data)
                    // This branch decodes the cropped file, saves it through BitmapUtil, then asks
                    // the view model to update the profile.
                    val bitmap = BitmapFactory.decodeFile(output.path)
                    BitmapUtil.saveBitmap(this, bitmap, "fat", true, 500f, 100)
                    viewModel.updateProfile(this)
                } else {
                    hideUploadDialog()
                    if (resultCode == 404) {
                        MyToast.show(Crop.getError(data).message)
                    }
                }
            }
        }
    }

    override fun enterEventKey(): String = "enter_profile"

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.user.detailnew.view.MineDetailActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    private fun setStatusBarMode(dark: Boolean) {
        StatusBarUtil.setStatusBarDark(this, dark)
    }

    private fun setupToolbarPadding() {
        val statusBarHeight = UIUtils.getFringeStatusBarHeight(this)
        // The layout draws under the status bar, so the toolbar is padded down by its height; the
        // info layout is shifted up by the same amount in post, after the current layout pass.
        toolbarContainer.setPadding(0, statusBarHeight, 0, 0)
        val basicInfoLayout = findViewById<ConstraintLayout>(R.id.user_header_info_layout)
        basicInfoLayout.post {
            basicInfoLayout.setPadding(0, -statusBarHeight, 0, 0)
        }
    }

    private fun pickBackground() {
        // Opens the picker with cropping at ASPECT_WIDTH:ASPECT_HEIGHT; the result returns under
        // REQUEST_CODE_BACKGROUND.
        PhotoActivity.startActivityForResult(this, true, CropConfig().withAspect(ASPECT_WIDTH, ASPECT_HEIGHT), "profile_background", null, REQUEST_CODE_BACKGROUND)
    }

    private fun reloadCurrentFragment() {
        // Re-requests the user detail and privacy setting, then reloads only the fragment of the
        // visible page.
        initData()
        fragmentList.safeGet(viewPager.currentItem)?.loadData()
    }

    //    ---------------------ViewModel-------------------
    private fun observeViewModel() {
        viewModel.userDetail.observe(this, Observer {
            userDetailHeaderView.setUserDetail(it)
            userDetail = it
            // Both a detail result and an error stop the refresh spinner; userDetail is kept for
            // the share menu.
            refreshLayout.isRefreshing = false
        })
        viewModel.error.observe(this, Observer { error ->
            if (error != null) {
                // Only error status 400001 closes the page with the server message; other errors
                // just stop refreshing.
                if (error.status == 400001) {
                    finish()
                    MyToast.show(error.message)
                }
            }
            refreshLayout.isRefreshing = false
        })
        viewModel.favorCounts.observe(this, Observer {
            infoFragment?.itemCount = it.itemCollectCounts
            infoFragment?.collectionCount = it.collectionCollectCounts
            infoFragment?.questionCount = it.groupCollectCounts
        })
        viewModel.banner.observe(this, Observer { url ->
            if (TextUtils.isEmpty(url)) {
                // With no banner URL the default drawable loads once; the view tag marks it so
                // later empty values do not reload it.
                val isSet = TextUtils2.notNullEqual(userBg.tag as? String, USER_BG_TAG)
                if (!isSet) {
                    userBg.tag = USER_BG_TAG
                    XImageLoader.getInstance().displayImage(R.drawable.user_detail_background, userBg, imageOptions)
                }
            } else {
                XImageLoader.getInstance().displayImage(url, userBg, imageOptions)
            }
        })
        viewModel.userName.observe(this, Observer {
            userDetailHeaderView.setUserName(it)
            topUserNameTv.text = it
        })
        viewModel.avatar.observe(this, Observer {
            userDetailHeaderView.setAvatarUrl(it)
            topAvatarView.setAvatarUrl(it)
        })
        viewModel.rights.observe(this, Observer { cyxRights: List<CyxRight>? ->
            userDetailHeaderView.setRights(cyxRights)
            AvatarRightsHelper.showPendant(topAvatarView, cyxRights)
            // The top badge uses the extra field of the first active right with type 20, and it is
            // hidden when no such right has an extra.
            val badgeUrl = cyxRights?.firstOrNull { it.isActive && it.type == 20 }?.extra
            topBadgeView.setVisibility(if (TextUtils.isEmpty(badgeUrl)) View.GONE else View.VISIBLE)
            XImageLoader.getInstance().displayImage(badgeUrl, topBadgeView)
        })
        viewModel.selfIntro.observe(this, Observer {
            userDetailHeaderView.setIntro(it)
        })
        viewModel.valueUserDesc.observe(this, Observer {
            userDetailHeaderView.setDescription(it)
        })
        viewModel.sex.observe(this, Observer {
            userDetailHeaderView.setSex(it)
        })
        viewModel.tagText.observe(this, Observer {
            userDetailHeaderView.setTagsText(it)
        })
        viewModel.following.observe(this, Observer {
            userDetailHeaderView.setFollowsCount(it)
        })
        viewModel.follower.observe(this, Observer {
            userDetailHeaderView.setFansCount(it)
        })
        viewModel.likeCount.observe(this, Observer {
            userDetailHeaderView.setLikesCount(it)
        })
        viewModel.privacyEnabled.observe(this, Observer {
            // The lock icon on the likes tab is shown when privacy is off and hidden when it is
            // on.
            userLikeTab.setIconVisible(!it)
        })
        viewModel.profileUpdated.observe(this, Observer {
            // A finished upload, of either the name or the profile, closes the dialog opened in
            // onActivityResult.
            hideUploadDialog()
        })
        viewModel.nameUpdated.observe(this, Observer {
            hideUploadDialog()
        })
    }

    private var userDetail: UserDetail? = null
    /**
     * File path of the rendered id card, set after the first render and reused by shareProfile.
     */
    private var idCardPath: String? = null
    /**
     * Banner height in pixels from initUi; the scroll listener derives its one-third and
     * two-thirds thresholds from it.
     */
    private var headerHeight = 0
    private var resumeTime: Long = 0
    private var currentPosition = 0

    //    ---header----
    private lateinit var userDetailHeaderView: UserDetailHeaderView
    private lateinit var toolbarContainer: Toolbar
    private lateinit var headerContainer: FrameLayout
    private lateinit var backBtn: ImageView
    private lateinit var shareBtn: ImageView
    private lateinit var topAvatarView: AvatarView
    private lateinit var topAvatarWrapper: View
    private lateinit var topUserNameTv: TextView
    private lateinit var topBadgeView: BcyImageView
    private lateinit var headerLayout: AppBarLayout
    private lateinit var userBg: BcyImageView

    //    ---id-卡---
    private lateinit var idCardContainer: FrameLayout
    /**
     * Null until the preview stub is first inflated.
     */
    private var previewIdCard: BcyImageView? = null
    private lateinit var previewStub: ViewStub

    //    ---fragment --
    private var postFragment: UserFeedFragment? = null
    private var likeFragment: UserFeedFragment? = null
    private var infoFragment: UserCollectFragment? = null
    private var extraFragment: HistoryFragment? = null
    /**
     * The page's fragment as of the last page selection, read by getCurrentPageInfo.
     */
    private var currentFragment: UserDetailBase? = null

    //    --- viewpager--
    private lateinit var viewPager: BCYViewPager
    /**
     * Indexed by ViewPager position, in the same order as tabs; the adapter, the page listener and
     * reloadCurrentFragment all depend on that match.
     */
    private val fragmentList = ArrayList<UserDetailBase>()
    private val tabs = ArrayList<TabView>()
    private lateinit var userPostTab: ProfileTabView2
    private lateinit var userLikeTab: LockTabView
    private lateinit var userCollectTab: LockTabView
    private lateinit var userHistoryTab: LockTabView
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var userToolbar: ConstraintLayout

    private var uploadDialog: CancelDialog? = null

    private lateinit var refreshLayout: VerticalPullToRefreshLayout
    private lateinit var viewModel: UserDetailViewModel

    private var uid: String = ""
    /**
     * Decodes banners at the header's size (screen width by HEADER_RATIO), for example 1080 x 529
     * on a 1080 px screen.
     */
    private val imageOptions = CommonImageOptions().setResizeOptions(ResizeOptions(UIUtils.getScreenWidth(App.context()),
            (UIUtils.getScreenWidth(App.context()) * HEADER_RATIO + 0.5).toInt()))
    /**
     * Created on the first share and kept after the fragment is removed from the screen, because
     * shareIdCardToPlatform reads its data.
     */
    private var idCardFragment: PersonStatFragment? = null

}
