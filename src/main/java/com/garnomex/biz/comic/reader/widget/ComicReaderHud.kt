/*
 * Runs the comic reader's overlay: a top action bar and a bottom navigation panel that slide in
 * and out, plus a floating follow button that fades with the panel. layoutBars must run after the
 * views are measured, because it works out both bar heights and moves the bars off screen; until
 * then actionBarHeight is 0 and setBarsVisible does nothing. setBarsVisible starts both slide
 * animations, and a short delay later the system bars switch between light status bar and full
 * screen. The chapter setter and the button click keep notFollowed matched to the work's follow
 * state. As an ITrackHandler it adds follow parameters to events while the button is visible.
 */
package com.garnomex.biz.comic.reader.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.util.ComicTrackHelper.trackComicEvent
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.Logger
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

class ComicReaderHud(activity: BaseActivity) : ITrackHandler {
    companion object {
        const val TAG = "ComicReaderHud"
        private const val ANIM_DURATION = 280L
        private const val HIDE_DELAY = 100L
    }

    private val activity: BaseActivity = activity
    /**
     * Starts as the navigation bar height; addDisplayCutoutInset, called from layoutBars, adds the
     * cutout's bottom inset to it.
     */
    var bottomInset: Int = UIUtils.getNavigationBarHeight(activity)
    private val bookshelfButton: View = activity.findViewById(R.id.comic_bookshelf_float_btn)
    private val navigationView: View = activity.findViewById(R.id.comic_reader_navigation)
    private val actionBar: View = activity.findViewById(R.id.comic_reader_action_bar)
    private val actionBarInner: View = activity.findViewById(R.id.comic_reader_action_bar_inner)
    private val menuLayout: View = activity.findViewById(R.id.comic_menu_layout)

    /**
     * showHud sets it true and hideHud sets it false; while it is true and the navigation is
     * shown, setBarsVisible ignores requests.
     */
    var hudHidden = false; private set
    /**
     * Changes only when a navigation animation ends, so during the 280 ms slide it still holds the
     * old state.
     */
    var navigationShown: Boolean = false
    /**
     * True from the start of a navigation animation until it ends or is cancelled, so
     * setBarsVisible starts no new pair while one runs.
     */
    var animating: Boolean = false
    var chapter: ComicChapterDetail? = null
        set(v) {
            field = v
            callback?.setChapterDetail(field)
            notFollowed = chapter?.comicWorkInfo?.isFollowed != true
            if (!notFollowed) {
                bookshelfButton.visibility = View.INVISIBLE
            }
            followListener?.lastReadItemId = chapter?.itemId
        }
    var notFollowed: Boolean = false
    var actionBarHeight: Int = 0
    var navigationHeight: Int = 0
    var callback: AddBookshelfGuide? = null
    var actionBarListener: ComicLoadNextGuide? = null
    var navigationListener: ComicScaleGuide? = null
    var followListener: ComicLastReadGuide? = null
    var guide: BeginningChapterGuide? = null
        set(value) {
            // A new guide gets the current navigationHeight as its bottom margin, which is 0
            // before layoutBars runs; layoutBars sets it again.
            value?.setBottomMargin(navigationHeight)
            value?.setDismissCallback {
                bookshelfButton.visibility = View.INVISIBLE
            }
            field = value
        }

    private var nextHandler: ITrackHandler? = null

    override fun getNextHandler(): ITrackHandler? = nextHandler

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    init {
        // Follows the current chapter's work through IComicService and then hides the button; with
        // no chapter or no work id, a click does nothing.
        bookshelfButton.setOnClickListener {
            chapter?.comicWorkId?.let {
                CMC.getService(IComicService::class.java).followComic(
                    it,
                    context = this.activity
                )
                // Tracked before the button goes invisible, because handleTrackEvent adds the
                // follow params only while the button is visible.
                trackComicEvent(this@ComicReaderHud, Event.create("follow_comic"))
                bookshelfButton.run {
                    visibility = View.INVISIBLE
                }
                notFollowed = false
            }
        }
    }

    fun setBarsVisible(show: Boolean) {
        // Returns early if the action bar has not been measured (height 0), if the HUD flag is set
        // and the navigation is already shown, or while an animation runs.
        if (actionBarHeight == 0 || (hudHidden && navigationShown) || animating) return
        // A hide request is dropped when the navigation is already hidden; a show request still
        // passes when already shown and animates to the same place.
        if (!show && !navigationShown) return
        animateNavigation(show)
        animateActionBar(show)
    }

    fun showHud() {
        hudHidden = true
        setBarsVisible(true)
    }

    fun hideHud() {
        hudHidden = false
    }

    fun reset() {

    }

    /**
     * Slides the panel between 0 (on screen) and navigationHeight (pushed down out of view). It is
     * made visible first so the hide is seen too.
     */
    fun animateNavigation(show: Boolean) {
        navigationView.visibility = View.VISIBLE
        val anim = ObjectAnimator.ofFloat(
            navigationView,
            "translationY",
            if (show) 0f else navigationHeight.toFloat()
        )
            .setDuration(ANIM_DURATION)
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
                // The button appears as a show starts only if the work is not followed and neither
                // the last-read guide nor the beginning guide is showing; each time, follow_guide
                // is logged.
                if (notFollowed && show && followListener?.isShowing() != true && guide?.isShowing() != true) {
                    bookshelfButton.visibility = View.VISIBLE
                    trackComicEvent(this@ComicReaderHud, Event.create("follow_guide"))
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                navigationShown = show
                animating = false
                // A showHud call made during a hide is dropped by the animating check, so the bars
                // are brought back here once the hide ends.
                if (!show && hudHidden) {
                    setBarsVisible(true)
                }
                // Showing the bars closes the add-to-bookshelf guide if it is up.
                if (show && callback?.isShowing() == true) {
                    callback?.dismiss()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                // Android still calls onAnimationEnd after a cancel, so navigationShown is updated
                // there.
                animating = false
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        // Fade the follow button together with the navigation bar
        anim.addUpdateListener {
            if (notFollowed && followListener?.isShowing() != true && guide?.isShowing() != true) {
                // Example: at fraction 0.25, a show gives alpha 0.25 and a hide gives 0.75. Alpha
                // is exactly 0 only at the start of a show or the end of a hide, and there the
                // button goes invisible.
                bookshelfButton.alpha = if (show) it.animatedFraction else 1 - it.animatedFraction
                bookshelfButton.visibility =
                    if (bookshelfButton.alpha != 0f) View.VISIBLE else View.INVISIBLE
            } else {
                // When the work is followed or a guide is showing, the button stays hidden for the
                // whole animation.
                bookshelfButton.visibility = View.INVISIBLE
            }
        }
        anim.start()
    }

    /**
     * Slides the action bar between 0 and minus its height, status bar padding included. It has no
     * listener, so it leaves animating and navigationShown alone.
     */
    fun animateActionBar(show: Boolean) {
        actionBar.visibility = View.VISIBLE
        val anim = ObjectAnimator.ofFloat(
            actionBar,
            "translationY",
            if (show) 0f else -actionBarHeight.toFloat()
        )
            .setDuration(ANIM_DURATION)
        anim.start()
        // The system bar mode changes 100 ms after the slide starts, while the 280 ms animation is
        // still running.
        BcyHandlers.main().postDelayed({
            if (show) {
                applyLightStatusBar()
            } else {
                applyFullScreen()
            }
        }, HIDE_DELAY)
    }

    /**
     * Shows the system bars with dark status bar icons, to match the visible action bar.
     */
    private fun applyLightStatusBar() {
        ImmersionBar.with((activity as Activity))
            .statusBarDarkFont(true)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .init()
    }

    /**
     * Hides the system bars for reading and sets the navigation bar colour to D_White.
     */
    private fun applyFullScreen() {
        ImmersionBar.with((activity as Activity))
            .navigationBarColor(R.color.D_White)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    /**
     * Display cutouts exist only from API 28. rootWindowInsets is null until the decor view is
     * attached, and the added inset is then 0.
     */
    private fun addDisplayCutoutInset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        val insets = activity.window.decorView.rootWindowInsets
        val bottomCutout = insets?.displayCutout?.safeInsetBottom ?: 0
        bottomInset += bottomCutout
    }

    /**
     * Needs measured views. Example: a 300 px panel with button margins of 20 + 20 and a 100 px
     * button gives navigationHeight 160. With a navigation bar and bottomInset 48 it becomes 208,
     * and the panel starts 208 px down. If the button's params are not MarginLayoutParams, nothing
     * is set and the bars stay disabled.
     */
    fun layoutBars() {
        (bookshelfButton.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lps ->
            navigationHeight =
                navigationView.height - (lps.topMargin + lps.bottomMargin + bookshelfButton.height)

            if (Logger.debug()) {
                val hasNavigationBar = UIUtils.isNavigationBarExist(activity)
                Logger.d("NavigationBar", "UIUtils.isNavigationBarExist(this)$hasNavigationBar")
            }
            // Must come before the navigation bar check so that bottomInset includes the cutout
            // when it is added to navigationHeight.
            addDisplayCutoutInset()
            if (ImmersionBar.hasNavigationBar(activity)) {
                navigationHeight += bottomInset
                // The menu is padded by the same inset so its content sits above the system
                // navigation bar.
                menuLayout.setPadding(0, 0, 0, bottomInset)
            }
            navigationView.translationY = navigationHeight.toFloat()

            val top = UIUtils.getFringeStatusBarHeight(activity)
            // The inner bar's height plus the status bar height is the hide distance. For example,
            // 56 + 24 gives 80, so the bar starts at translationY -80.
            actionBarHeight = actionBarInner.height + top
            actionBarInner.setPadding(0, top, 0, 0)
            actionBar.translationY = -actionBarHeight.toFloat()

            // Guides are placed above the panel using its final height, system inset included.
            followListener?.setBottomMargin(navigationHeight)
            guide?.setBottomMargin(navigationHeight)

            // The bars start hidden, so the window enters full screen to match.
            applyFullScreen()
        }
    }

    /**
     * Null events are ignored. follow_type and position are added only while the follow button is
     * on screen, and the safe call covers addParams returning null.
     */
    override fun handleTrackEvent(event: Event?) {
        (event)?.let {
            if (bookshelfButton.visibility == View.VISIBLE) {
                it.addParams("follow_type", "comic")?.addParams("position", "follow_icon")
            }
        }
    }
}
