/*
 * Shows the detail screen for one comic: a collapsing header with covers, title, tags and authors,
 * a follow button, and a pager holding an intro page and a chapter list. initData starts two
 * presenter loads, and the presenter answers through showComicDetail and showChapterDetail.
 * showComicDetail fills the header and sets noLatestChapter, a flag that then decides what the
 * continue button and the follow buttons do. EventBus events for reading, follow, unfollow and tab
 * switches update the same views later. The AppBarLayout offset listener fades the toolbar and
 * moves the follow button between a resting margin and a margin near the bottom.
 */
package com.garnomex.biz.comic.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.detail.api.DetailContract
import com.garnomex.biz.comic.detail.chapter2.ChapterListFragment
import com.garnomex.biz.comic.share.ComicShareFactory
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder as SharePlatformMenuBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.model.User
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.service.comic.b.ComicChapterRef
import com.garnomex.commonbiz.service.comic.b.ComicDetailParams
import com.garnomex.commonbiz.service.comic.b.ComicIdCollection
import com.garnomex.commonbiz.service.comic.b.TimedComicPayload
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.tag.CyclicColorProvider
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.pager.FragmentTagPagerAdapter
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.calvito.bcywebview.biz.menu.PostMenuBuilder
import com.facebook.imagepipeline.common.ResizeOptions
import com.google.android.material.appbar.AppBarLayout

import kotlin.jvm.internal.Ref

import me.everything.a.a.a.e
import me.everything.a.a.a.i

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The presenter calls back into this activity through the DetailView methods, and the activity
 * also serves as the click listener for the close, share, follow, added and continue views.
 */
class ComicDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.DetailView {
    lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var bcyProgress: BcyProgress
    private lateinit var comicPresenter: DetailContract.DetailPresenter
    /**
     * Null until the presenter delivers a detail; share, follow and author rendering all return
     * early while it is null.
     */
    private var comicDetail: ComicDetail? = null
    private var comicId: String = ""
    /**
     * Set from the chapter detail or from a reading event; startReading does nothing while it is
     * null.
     */
    private var comicWorkId: String? = null
    /**
     * True only when the detail reports a latest chapter number of exactly 0; a null number leaves
     * it false.
     */
    private var noLatestChapter: Boolean = false
    /**
     * Start of the visible period, read in onPause to report how long the page stayed on screen.
     */
    private var resumeTimeMillis: Long = 0

    private val shareListener: SharePlatformClickHandler = object : SharePlatformClickHandler() {
        override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
            // Returning false tells the caller this handler did not take the click, which happens
            // while no detail is loaded or no share parameter can be built.
            val comicDetail = this@ComicDetailActivity.comicDetail ?: return false
            val shareParam = ComicShareFactory.createShareParam(comicDetail, platform) ?: return false
            // A second parameter built for WEIBO regardless of the chosen platform; it is handed
            // only to the fallback builder.
            val shareParam4Weibo = ComicShareFactory.createShareParam(
                this@ComicDetailActivity.comicDetail ?: return false,
                SharePlatforms.WEIBO
            ) ?: return false
            ComicTrackHelper.trackComicEvent(this@ComicDetailActivity, Event.create("share")
                    .addParams("share_type", "item")
                    .addParams("platform", platform.name))
            ShareAssist.with(this@ComicDetailActivity)
                    .with(shareParam)
                    .platform(platform)
                    .fallback(ShareFallbackBuilder.build(this@ComicDetailActivity, platform, shareParam4Weibo))
                    .with(ComicShareSpec())
                    .share()
            return true
        }
    }

    companion object {
        private const val EXTRA_COMIC_ID = "comic_id"
        private const val EXTRA_TAB = "tab"
        /**
         * Pixel size used to decode the small toolbar cover, so the image is resized to the 30x40
         * dp slot instead of loaded at full size.
         */
        private val COVER_WIDTH_PX = UIUtils.dip2px(30, App.context())
        private val COVER_HEIGHT_PX = UIUtils.dip2px(40, App.context())
        /**
         * Distance in dp over which the fake toolbar top slides; initUi converts it to pixels for
         * its height and translation.
         */
        private const val COLLAPSE_THRESHOLD_DP = 12f

        @JvmStatic
        fun start(context: Context, comicId: String, tab: Int) {
            val intent = Intent(context, ComicDetailActivity::class.java)
            intent.putExtra(EXTRA_COMIC_ID, comicId)
            // Only tab 0 or 1 is stored; any other value leaves the extra out, so showComicDetail
            // falls back to tab 0 through getIntExtra.
            if (tab in 0..1) {
                intent.putExtra(EXTRA_TAB, tab)
            }
            context.startActivity(intent)
        }
    }

    private val fragments = mutableListOf<Fragment>()
    private lateinit var tabs: Array<String>
    private lateinit var detailFragment: ComicIntroFragment
    private lateinit var chapterFragment: ChapterListFragment
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var backgroundImage: BcyImageView
    private lateinit var backgroundImageBlur: BcyImageView
    private lateinit var headerView: AppBarLayout
    private lateinit var titleView: TextView
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarCoverImageView: BcyImageView
    private lateinit var toolbarFakeTop: View
    private lateinit var toolbarView: View
    private lateinit var introLine: View
    private lateinit var tagsView: TagView
    private lateinit var lastEpisodeView: TextView
    private lateinit var continueView: TextView
    private lateinit var followContainer: ImageView
    private lateinit var comicAddedBtn: View
    private var followTopMargin: Int = 0
    private var followBottomMargin: Int = 0
    private var collapseAnimator: ValueAnimator? = null
    private var expandAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: initArgs fills fragments and tabs before initUi builds the adapter that
        // reads them, and initData uses the presenter created in initArgs.
        setContentView(R.layout.activity_comic_detail)
        immersive()
        initArgs()
        initUi()
        initData()
        // Registered last so event handlers only run once every lateinit view they touch has been
        // bound.
        EventBus.getDefault().register(this)
    }

    override fun initArgs() {
        super.initArgs()
        // A missing extra yields an empty id, which is still passed to the presenter and the
        // chapter fragment.
        comicId = intent.extras?.getString(EXTRA_COMIC_ID, "") ?: ""
        tabs = arrayOf(getString(R.string.detail), getString(R.string.index))
        // After recreation the FragmentManager already holds the pager fragments under the
        // adapter's tag for each position, so those instances are reused; new ones are made only
        // when none are found.
        detailFragment = (
            supportFragmentManager.findFragmentByTag(
                FragmentTagPagerAdapter.makeFragmentName(R.id.pager, 0L)
            ) as? ComicIntroFragment
        ) ?: ComicIntroFragment()
        chapterFragment = (
            supportFragmentManager.findFragmentByTag(
                FragmentTagPagerAdapter.makeFragmentName(R.id.pager, 1L)
            ) as? ChapterListFragment
        ) ?: ChapterListFragment()
        // The chapter list reads the comic id from its arguments, so it is set whether the
        // fragment was just created or restored.
        chapterFragment.arguments = Bundle().apply {
            putString(ChapterListFragment.KEY_COMIC_ID, comicId)
        }
        fragments.add(detailFragment)
        fragments.add(chapterFragment)
        comicPresenter = ComicDetailPresenter(this)
    }

    override fun initUi() {
        super.initUi()
        viewPager = findViewById(R.id.pager)
        val adapter = object : FragmentTagPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }
        }
        bcyProgress = findViewById(R.id.common_progress)
        bcyProgress.setFailContent(getString(R.string.fail_to_load), getString(R.string.click_retry))
        bcyProgress.setFailTextSpace(UIUtils.dip2px(8, this))
        // Retry reruns the same two loads and switches the progress view back to its loading
        // state.
        bcyProgress.setRetryListener(View.OnClickListener {
            initData()
        })
        viewPager.adapter = adapter
        tabLayout = findViewById(R.id.tablayout)
        tabLayout.setupWithViewPager(viewPager, 1)
        backgroundImage = findViewById(R.id.comic_detail_background_image)
        backgroundImageBlur = findViewById(R.id.comic_detail_background_image_blur)
        headerView = findViewById(R.id.comic_header_view)
        // Boxed so the offset listener can record the latest header offset and the ScrollTarget
        // built at the end of initUi can read the same value.
        val offset = Ref.IntRef()
        offset.element = -1
        val collapseThresholdPx = UIUtils.dip2Px(this, COLLAPSE_THRESHOLD_DP).toInt()
        // AppBarLayout reports 0 when fully expanded and down to -totalScrollRange when collapsed.
        headerView.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, dy: Int ->
            if (layout != null) {
                // Fraction of the header still shown: 1 when expanded, 0 when collapsed. With a
                // range of 600 and dy -300 it is 0.5, giving title and cover alpha 0.5 and both
                // backgrounds alpha 0.75; at the ends the sharp image and the blurred one swap
                // fully.
                val alpha = (dy + layout.totalScrollRange).toFloat() / layout.totalScrollRange
                toolbarTitle.alpha = 1 - alpha
                toolbarCoverImageView.alpha = 1 - alpha
                backgroundImage.alpha = 1 - (alpha - 1) * (alpha - 1)
                backgroundImageBlur.alpha = 1 - alpha * alpha
                offset.element = dy
                // Visible header height in pixels, compared with the intro line's height to place
                // the fake toolbar top.
                val offset = dy + layout.totalScrollRange
                // Above the intro line height the fake top sits a full threshold down; below
                // height minus threshold it sits at 0; between, it follows the offset linearly.
                // With an intro line of 200 px and a 36 px threshold, a visible height of 180
                // gives 180 - 164 = 16.
                if (offset > introLine.measuredHeight) {
                    toolbarFakeTop.translationY = collapseThresholdPx.toFloat()
                } else if (offset < introLine.measuredHeight - UIUtils.dip2Px(this@ComicDetailActivity, COLLAPSE_THRESHOLD_DP)) {
                    toolbarFakeTop.translationY = 0f
                } else {
                    toolbarFakeTop.translationY = (dy + layout.totalScrollRange -
                        (introLine.measuredHeight - collapseThresholdPx)).toFloat()
                }
                // Every offset change may start a margin animation; animateFollowMargin ignores
                // calls while the matching animator runs or the target margin is already reached.
                animateFollowMargin(dy)
            }
        })
        titleView = findViewById(R.id.comic_detail_title)
        tagsView = findViewById(R.id.comic_tags)
        toolbarTitle = findViewById(R.id.comic_detail_toolbar_title)
        toolbarCoverImageView = findViewById(R.id.comic_detail_toolbar_cover)
        toolbarFakeTop = findViewById(R.id.comic_detail_toolbar_fake_top)
        // The fake top is as tall as the threshold and starts shifted down by that much, which
        // matches the expanded state of the offset listener.
        toolbarFakeTop.layoutParams.height = collapseThresholdPx
        toolbarFakeTop.translationY = collapseThresholdPx.toFloat()
        toolbarView = findViewById(R.id.comic_detail_toolbar)
        introLine = findViewById(R.id.comic_detail_intro_line)
        findViewById<View>(R.id.close).setOnClickListener(this)
        findViewById<View>(R.id.share).setOnClickListener(this)
        followContainer = findViewById(R.id.follow_container)
        followContainer.setOnClickListener(this)
        comicAddedBtn = findViewById(R.id.comic_added)
        comicAddedBtn.setOnClickListener(this)
        // One-shot: margins depend on measured sizes, so they are set after the first layout pass
        // and the listener removes itself first so the header relayout does not run it again.
        followContainer.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    followContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    comicAddedBtn.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Both follow and added buttons share one top margin so swapping their
                    // visibility keeps the button in place.
                    val margin = computeFollowTopMargin()
                    followContainer.apply {
                        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
                    }
                    comicAddedBtn.apply {
                        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
                    }
                    introLine.apply {
                        (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                                computeCoverTopMargin()
                    }
                    headerView.requestLayout()
                }
            }
        )
        coordinatorLayout = findViewById(R.id.coordinator)
        lastEpisodeView = findViewById(R.id.latest_episode)
        continueView = findViewById(R.id.continue_read)
        continueView.setOnClickListener(this)
        // The progress passed to this callback goes to applyParallax; the offset ref lets
        // ScrollTarget see the header's last reported position.
        i(ScrollTarget(this, offset))
            .a(e { _, _, progress ->
                applyParallax(progress)
            })
    }

    /**
     * Moves the whole coordinator by progress pixels and scales the background by progress/100, so
     * a progress of 20 shifts it 20 px and scales the image to 1.2.
     */
    private fun applyParallax(progress: Float) {
        coordinatorLayout.translationY = progress
        backgroundImage.scaleX = 1 + progress / 100f
        backgroundImage.scaleY = 1 + progress / 100f
    }

    /**
     * Both loads start together; the progress view leaves its loading state when showComicDetail
     * or showError runs.
     */
    override fun initData() {
        bcyProgress.state = ProgressState.ING
        comicPresenter.loadDetail(comicId)
        comicPresenter.loadChapter(comicId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> finish()
            R.id.share -> showShareMenu()
            // With chapters available this opens the reader; with none it opens the bookshelf when
            // already followed and otherwise follows the comic.
            R.id.continue_read -> if (!noLatestChapter) {
                startReading()
            } else if (comicDetail?.isFollowed == true) {
                CMC.getService(IUserService::class.java).goBookshelf(this)
            } else {
                CMC.getService(IComicService::class.java).followComic(comicId, context = this)
            }
            // The selected state mirrors the follow state, so this click flips it; the added
            // button can only unfollow.
            R.id.follow_container -> changeFollow(!followContainer.isSelected)
            R.id.comic_added -> changeFollow(false)
        }
    }

    override fun showComicDetail(detail: ComicDetail?) {
        // A null detail shows the failure state with its retry, and nothing else on the screen
        // changes.
        if (detail == null) {
            bcyProgress.state = ProgressState.FAIL
        } else {
            bcyProgress.state = ProgressState.DONE
        }
        detail ?: return
        comicDetail = detail
        ComicTrackHelper.trackComicEvent(this, Event.create("enter_brief"))
        // The same horizontal cover feeds both the sharp and the blurred background whose alphas
        // the offset listener cross-fades.
        XImageLoader.getInstance().displayImage(detail.horizontalCover?.imageUrl, backgroundImage)
        XImageLoader.getInstance().displayImage(detail.horizontalCover?.imageUrl, backgroundImageBlur,
                CommonImageOptions().setBlurRadius(50).setIterations(1))
        XImageLoader.getInstance().displayImage(detail.verticalCover?.imageUrl, toolbarCoverImageView,
                CommonImageOptions().setResizeOptions(ResizeOptions(COVER_WIDTH_PX, COVER_HEIGHT_PX)))
        titleView.text = detail.title
        showAuthors()
        toolbarTitle.text = detail.title
        // Every primary category name is kept; secondary names are added only while fewer than 3
        // exist, then the list is cut to 3. Primary [A, B] and secondary [C, D] give [A, B, C, D],
        // shown as [A, B, C].
        val allTags = ArrayList<String>()
        val primaryCategory = detail.primaryCategory
        if (primaryCategory != null) {
            for (category in primaryCategory) {
                category?.name?.let {
                    allTags.add(it)
                }
            }
        }
        val secondCategory = detail.secondCategory
        if (allTags.size < 3 && secondCategory != null) {
            for (category in secondCategory) {
                category?.name?.let {
                    allTags.add(it)
                }
            }
        }
        val displayTags = if (allTags.size <= 3) allTags else allTags.subList(0, 3)
        val tagStyleList = arrayListOf(
            TagView.TagStyle(ContextCompat.getColor(this, R.color.D_P50), ContextCompat.getColor(this, R.color.comic_tag_background_1)),
            TagView.TagStyle(ContextCompat.getColor(this, R.color.D_B60), ContextCompat.getColor(this, R.color.comic_tag_background_2)),
            TagView.TagStyle(ContextCompat.getColor(this, R.color.comic_tag_3), ContextCompat.getColor(this, R.color.comic_tag_background_3))
        )
        // The exclusive label and its style are both put at index 0 so the cyclic colours stay
        // paired with their tags; this can make 4 tags.
        if (detail.isIsExclusive) {
            tagStyleList.add(0, TagView.TagStyle(Color.WHITE, ContextCompat.getColor(this, R.color.comic_excleusive)))
            displayTags.add(0, getString(R.string.comic_excleusive))
        }
        tagsView.setTagList(displayTags)
        tagsView.setStyleAdapter(CyclicColorProvider(tagStyleList))
        detailFragment.comicDetail = detail
        chapterFragment.createHeader(detail.serialStatus)
        // Reapplied on every detail delivery, so a retry also lands on the requested tab.
        val currentTab = intent.getIntExtra(EXTRA_TAB, 0)
        viewPager.currentItem = currentTab
        // A followed comic shows the added button, and the follow button keeps its space by
        // staying INVISIBLE rather than GONE.
        if (detail.isFollowed) {
            followContainer.visibility = View.INVISIBLE
            comicAddedBtn.visibility = View.VISIBLE
        } else {
            comicAddedBtn.visibility = View.GONE
            followContainer.visibility = View.VISIBLE
        }
        followContainer.isSelected = detail.isFollowed
        // Posted so the margins are recomputed after the new title text has been measured.
        titleView.post { resetMargins() }
        val latestChapterNum = detail.latestChapterNum
        noLatestChapter = latestChapterNum != null && latestChapterNum == 0L
        if (noLatestChapter) {
            continueView.text = if (detail.isFollowed) {
                getString(R.string.view_bookshelf)
            } else {
                // The bubble is shown at most once per item id, because the key is stored right
                // after showing it.
                if (!KV.withID("showed_bookshelf_tip").getBool(detail.itemId)) {
                    val parameter = TipsBubbleParameter()
                    parameter.setAnchorView(continueView)
                    parameter.setText(getString(R.string.comic_add_bookshelf_tip))
                    parameter.setAutoDismiss(false)
                    parameter.backgroundColor = ContextCompat.getColor(App.context(), com.garnomex.lib.design.R.color.D_Black80)
                    BcyTipsBubble(this, parameter).show()
                    KV.withID("showed_bookshelf_tip").put(detail.itemId, true)
                }
                getString(R.string.comic_bookshelf_add)
            }
            // With no chapters the episode label is disabled and says coming soon, and both follow
            // buttons are hidden since the continue button takes over following.
            lastEpisodeView.isEnabled = false
            lastEpisodeView.text = getString(R.string.comic_coming_soon)
            comicAddedBtn.visibility = View.GONE
            followContainer.visibility = View.INVISIBLE
        }
    }

    override fun showError(reason: String) {
        bcyProgress.state = ProgressState.FAIL
        MyToast.show(reason)
    }

    override fun showChapterDetail(detail: ComicChapterDetail?) {
        comicWorkId = detail?.comicWorkId
        // Labels are left alone when there are no chapters, keeping the bookshelf texts set by
        // showComicDetail.
        if (!noLatestChapter) {
            lastEpisodeView.isEnabled = true
            lastEpisodeView.text = detail?.title
            // A read status of 2 selects the continue label; any other value, or a null detail,
            // selects the start label.
            continueView.setText(if (detail?.readStatus == 2) {
                R.string.item_comic_read_continue
            } else {
                R.string.comic_read_start
            })
        }
        // The last-read chapter is stored on the loaded detail; if the chapter answer arrives
        // first there is no detail yet and nothing is stored.
        comicDetail?.setLastReadChapter(detail)
    }

    /**
     * Replaces the progress view with a custom view whose single button closes the activity.
     */
    override fun showLoading() {
        val customView = LayoutInflater.from(this).inflate(R.layout.comic_chapter_locked_layout, null, true)
        customView.findViewById<TextView>(R.id.comic_locked_btn).apply {
            text = getString(R.string.comic_return)
            setOnClickListener { finish() }
        }
        bcyProgress.setCustomView(customView)
        bcyProgress.state = ProgressState.CUSTOM
    }

    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Stay time is measured from the most recent onResume.
        ComicTrackHelper.trackComicEvent(this, Event.create("stay_brief")
                .addParams("stay_time", System.currentTimeMillis() - resumeTimeMillis))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getCurrentPageInfo(): PageInfo? {
        // Created once, but the params are re-added on each call so comic_name reflects the title
        // once the detail has loaded.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comic_brief")
        }
        currentPageInfo?.addParams("comic_id", comicId)
        currentPageInfo?.addParams("comic_name", comicDetail?.title)
        currentPageInfo?.addParams("item_type", "comic_work")
        currentPageInfo?.addParams("item_id", comicId)
        return currentPageInfo
    }

    @Subscribe
    fun onComicReadingEvent(comicReadingEvent: ComicChapterRef) {
        comicWorkId = comicReadingEvent.comicChapterId
        lastEpisodeView.text = comicReadingEvent.comicChapterName
        continueView.setText(R.string.item_comic_read_continue)
    }

    @Subscribe
    fun onUnfollowEvent(unfollowEvent: ComicIdCollection) {
        // Matches either a single id or membership in the id list, so bulk unfollows also reach
        // this screen.
        if (comicId == unfollowEvent.comicId || unfollowEvent.ids?.contains(comicId) == true) {
            comicDetail?.setFollowed(false)
            followContainer.isSelected = false
            if (noLatestChapter) {
                continueView.text = getString(R.string.comic_bookshelf_add)
            } else {
                followContainer.visibility = View.VISIBLE
                followContainer.requestLayout()
                comicAddedBtn.visibility = View.GONE
            }
        }
    }

    @Subscribe
    fun onFollowEvent(followEvent: TimedComicPayload) {
        // When chapters exist, the buttons swap only if the follow button already sits at its
        // resting top margin; mid-animation, the expand animator's end listener does the swap
        // instead.
        if (comicId == followEvent.comicId) {
            comicDetail?.setFollowed(true)
            followContainer.isSelected = true
            if (noLatestChapter) {
                continueView.text = getString(R.string.view_bookshelf)
            } else {
                followContainer.requestLayout()
                val layoutParams = followContainer.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams && layoutParams.topMargin == computeFollowTopMargin()) {
                    followContainer.visibility = View.INVISIBLE
                    comicAddedBtn.visibility = View.VISIBLE
                }
            }
        }
    }

    @Subscribe
    fun onChapterSwitchEvent(event: ComicDetailParams) {
        if (comicId == event.comicId) {
            viewPager.currentItem = event.tab
        }
    }

    private fun showAuthors() {
        val comicDetail = comicDetail ?: return
        // A ViewStub leaves the hierarchy once inflated, so this lookup returns null on later
        // calls and authors are rendered only on the first detail delivery.
        val stub = findViewById<ViewStub>(R.id.comic_detail_author_stub) ?: return
        val userInfos = comicDetail.userInfos
        if (userInfos.isNullOrEmpty()) {
            // Without user authors the provider's verified name is shown; if that is also missing
            // the stub stays uninflated.
            val cpName = comicDetail.cpInfo?.verifiedName ?: return
            stub.setLayoutResource(R.layout.layout_comic_author_cp)
            val nameView = stub.inflate() as TextView
            nameView.text = cpName
        } else {
            stub.setLayoutResource(R.layout.layout_comic_author_user)
            val recyclerView = stub.inflate() as RecyclerView
            recyclerView.layoutManager = SafeLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = AuthorListAdapter(comicDetail.userInfos)
        }
    }

    private fun startReading() {
        // Nothing happens until a chapter detail or reading event has supplied comicWorkId.
        CMC.getService(IComicService::class.java).startReader(this, comicWorkId ?: return)
    }

    /**
     * Renders each author with avatar and name in a horizontal list; a tap opens that user's page.
     */
    private class AuthorListAdapter(val userInfo: List<User>) : RecyclerView.Adapter<AuthorViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorViewHolder {
            return AuthorViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_comic_author_user, parent, false))
        }

        override fun getItemCount(): Int = userInfo.size

        override fun onBindViewHolder(holder: AuthorViewHolder, position: Int) {
            holder.bindUser(userInfo[position])
        }

    }

    private class AuthorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView = itemView.findViewById<AvatarView>(R.id.user_avatar)
        private val nameView = itemView.findViewById<TextView>(R.id.user_name)

        fun bindUser(user: User) {
            avatarView.setAvatarUrl(user.avatar)
            nameView.text = user.uname
            itemView.setOnClickListener {
                CMC.getService(IUserService::class.java).goPerson(itemView.context, user.uid)
            }
        }
    }

    private fun showShareMenu() {
        val postMenuBuilder = PostMenuBuilder.create(this)
        // Platform items, post menu items and the share listener are combined into one menu, and
        // ShareTrackHandler is passed in when it is shown.
        ShareMenuBuilder.create(this)
                .addItems(SharePlatformMenuBuilder.create(this).build())
                .addItems(postMenuBuilder.build())
                .addItem(shareListener)
                .show(ShareTrackHandler(this@ComicDetailActivity))
    }

    @Checkpoint(value = "login", force = true, async = true, args = ["resume_action"])
    private fun changeFollow(isFollow: Boolean) {
        // follow or un follow!
        val detail = comicDetail ?: return
        // Only following is tracked; the service calls' results arrive through the follow and
        // unfollow events handled above.
        if (isFollow) {
            ComicTrackHelper.trackComicEvent(this, Event.create("follow_comic"))
            CMC.getService(IComicService::class.java)
                    .followComic(comicId, detail, context = this)
        } else {
            CMC.getService(IComicService::class.java).unfollowComic(comicId)
        }
    }

    /**
     * A negative offset animates the follow button down to followBottomMargin; an offset of 0
     * animates it back to followTopMargin, and starting one direction cancels the other.
     */
    private fun animateFollowMargin(dy: Int) {
        val layout = followContainer.layoutParams as? ViewGroup.MarginLayoutParams
        layout ?: return
        // Zero means not yet computed, so both margins are measured lazily on the first offset
        // change and kept; the bottom margin puts the button 20 dp above the coordinator's bottom
        // edge.
        if (followBottomMargin == 0) {
            followBottomMargin = coordinatorLayout.measuredHeight - followContainer.measuredHeight - UIUtils.dip2px(20, context)
        }
        if (followTopMargin == 0) {
            followTopMargin = computeFollowTopMargin()
        }

        // Listeners are attached only when an animator is first built, so later calls reuse the
        // listener from that first call.
        val onUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            layout.topMargin = animation.animatedValue as Int
            followContainer.layoutParams = layout
        }

        if (dy < 0) {
            if (collapseAnimator?.isRunning == true || layout.topMargin >= followBottomMargin) {
                return
            }
            if (expandAnimator?.isRunning == true) {
                expandAnimator?.cancel()
            }
            if (collapseAnimator == null) {
                collapseAnimator = ValueAnimator().apply {
                    addUpdateListener(onUpdateListener)
                    interpolator = FastOutSlowInInterpolator()
                    duration = 700
                }
            }
            collapseAnimator?.setIntValues(layout.topMargin, followBottomMargin)
            collapseAnimator?.start()
        } else {
            if (expandAnimator?.isRunning == true || layout.topMargin <= followTopMargin) {
                return
            }
            if (collapseAnimator?.isRunning == true) {
                collapseAnimator?.cancel()
            }
            // The expand animator alone carries an end listener, because returning to the resting
            // margin is when the added button may replace the follow button.
            if (expandAnimator == null) {
                expandAnimator = ValueAnimator().apply {
                    addUpdateListener(onUpdateListener)
                    addListener(object : Animator.AnimatorListener {
                        // Reset on each start so a cancel from an earlier run does not block the
                        // swap after a later run completes.
                        private var cancelled = false

                        override fun onAnimationStart(animation: Animator) {
                            cancelled = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The swap happens only when the run finished uncancelled, chapters
                            // exist and the comic is followed.
                            if (!cancelled && !noLatestChapter && followContainer.isSelected) {
                                followContainer.visibility = View.INVISIBLE
                                comicAddedBtn.visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                        }
                    })
                    interpolator = FastOutSlowInInterpolator()
                    duration = 700
                }
            }
            expandAnimator?.setIntValues(layout.topMargin, followTopMargin)
            expandAnimator?.start()
        }
    }

    /**
     * Sets both buttons to the current resting margin and stores it as followTopMargin, the target
     * of the expand animation.
     */
    private fun resetMargins() {
        val margin = computeFollowTopMargin()
        (followContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = margin
        (comicAddedBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = margin
        comicAddedBtn.requestLayout()
        followTopMargin = margin
    }

    /**
     * Resting margin = cover margin + offset below the title. With the examples on the next two
     * methods, 409 + 81 = 490.
     */
    private fun computeFollowTopMargin(): Int {
        return computeCoverTopMargin() + computeFollowOffset()
    }

    private fun computeFollowOffset(): Int {
        var titleBottomOffset = 0
        val titleHeight = titleView.measuredHeight
        try {
            // Any layout params that are not MarginLayoutParams make the cast throw, and the
            // margins then count as 0.
            titleBottomOffset = (titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin +
                (titleView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin +
                (tagsView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        } catch (e: Exception) {
        }
        // Centres the follow button on a point 8 dp below the title block. Title 60, margins 42,
        // button 90 and 16 dp of 48 px give 60 + 42 - 45 + 24 = 81.
        return titleHeight + titleBottomOffset - followContainer.measuredHeight / 2 +
            UIUtils.dip2px(16, App.context()) / 2
    }

    private fun computeCoverTopMargin(): Int {
        // Height of a 16:9 cover across the screen width, less the toolbar height and 10 dp. A
        // 1080 px screen gives 607, and with a 168 px toolbar and 30 px for 10 dp the result is
        // 409.
        var coverTopMargin = (UIUtils.getScreenWidth(App.context()) * 9 / 16f).toInt()
        coverTopMargin -= toolbarView.measuredHeight
        coverTopMargin -= UIUtils.dip2px(10, App.context())
        return coverTopMargin
    }
}
