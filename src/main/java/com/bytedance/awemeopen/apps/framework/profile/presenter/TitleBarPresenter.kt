/*
 * Drives the profile page's title bar: it stretches the bar over the status bar, switches between
 * a transparent and an opaque look as the scroll layout moves, and shows the nickname as the
 * title. The constructor looks up views and posts the sizing work, which also sets
 * scrollThreshold. onBind wires the back button, adds the scroll listener and observes nickname,
 * and onUnbind removes both. Each onScrollChanged compares the offset with scrollThreshold to pick
 * the state.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.AutoRTLImageView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.feed.home.HomeFeedFragment
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.apps.framework.utils.statusbar.StatusBarUtils
import com.bytedance.awemeopen.export.api.ext.makeInvisible
import com.bytedance.awemeopen.export.api.ext.makeVisible
import kotlin.math.roundToInt

internal class TitleBarPresenter(private val parameters: UserProfilePGParameters) : BasePresenter<Unit>(parameters.fragmentView) {

    private val titleBarLayout: View = findView(R.id.profile_title_bar_layout)
    private val titleColorCtrl: View = findView(R.id.title_color_ctrl)
    private val titleBarContent: View = findView(R.id.title_bar_content_fl)

    private val backButton: AutoRTLImageView = findView(R.id.back_btn)
    private val titleView: DmtTextView = findView(R.id.title)
    private var scrollLayout: DampScrollableLayout = findView(R.id.scroll_layout)

    /**
     * create can return null; the swap below then sets a null drawable, and ?.start() is skipped.
     */
    private val backIcon: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(context, R.drawable. aos_profile_ic_back)
    private val backReverseIcon: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(context, R.drawable.aos_profile_ic_back_reverse)

    /**
     * Stays 0 until the posted layout work runs, so before then any offset of 0 or more counts as
     * past the threshold.
     */
    private var scrollThreshold = 0

    private val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)

    init {
        // Posted so the bar's measured height is known; the bar grows by the status bar height and
        // its content is padded down by the same amount, so the content stays below the status bar
        // area.
        titleBarLayout.post {
            // For example, a 132 px bar with a 72 px status bar gives dh 204, and at density 3 the
            // threshold becomes 486 - 204 = 282.
            val dh = titleBarLayout.height + statusBarHeight
            titleBarLayout.layoutParams.height = dh
            titleBarContent.setPadding(0, statusBarHeight, 0, 0)
            // Scroll offset at which the title bar switches to its opaque state
            scrollThreshold =
                    TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    162F,
                                    Resources.getSystem().displayMetrics
                            )
                            .roundToInt() - dh
            scrollLayout.setTabsMarginTop(dh)
        }
    }

    override fun onBind(data: Unit) {

        // Inside a HomeFeedFragment the button selects page 0 of that parent instead of closing;
        // otherwise it finishes the activity, or does nothing when activity is null.
        backButton.setOnClickListener {
            val parentTab = parameters.profileFragment.parentFragment as? HomeFeedFragment
            if (parentTab != null) {
                parentTab.dispatchPageSelected(0)
            } else {
                parameters.activity?.finish()
            }
        }

        scrollLayout.addScrollListener(scrollListener)
        parameters.viewModel.nickname.observe(parameters.lifecycleOwner, titleObserver)
    }

    private val scrollListener = object : DampScrollableLayout.ScrollListener {
        override fun canScroll(): Boolean {
            return false
        }

        override fun onScrollProgress(currentY: Float, maxY: Float) {
        }

        override fun onScrollChanged(currentY: Int, dy: Int) {
            updateTitleAlpha(currentY)
        }
    }

    private val titleObserver = Observer<String> {
        applyTitle(it)
    }

    /**
     * Null and empty names both clear the title.
     */
    private fun applyTitle(data: String?) {
        if (data.isNullOrEmpty()) {
            titleView.text = ""
        } else {
            titleView.text = data
        }
    }

    /**
     * The back icon animation is swapped only when alpha sits exactly at the opposite end, so it
     * plays once per crossing and not on every scroll event. A running animation is stopped before
     * the swap, and an icon that is already set is not restarted. Alpha values other than 0 and 1
     * skip the swap but are still forced to the target.
     */
    private fun updateTitleAlpha(y: Int) {
        if (y >= scrollThreshold) {
            if (titleColorCtrl.alpha == 0f) {
                val draw = backButton.drawable
                if (draw != backIcon) {
                    if (draw is AnimatedVectorDrawableCompat && draw.isRunning) {
                        draw.stop()
                    }
                    backButton.setImageDrawable(backIcon)
                    backIcon?.start()
                }
            }
            titleColorCtrl.alpha = 1f
            titleView.makeVisible()
        } else {
            if (titleColorCtrl.alpha == 1f) {
                val draw = backButton.drawable
                if (draw != backReverseIcon) {
                    if (draw is AnimatedVectorDrawableCompat && draw.isRunning) {
                        draw.stop()
                    }
                    backButton.setImageDrawable(backReverseIcon)
                    backReverseIcon?.start()
                }
            }
            titleColorCtrl.alpha = 0f
            titleView.makeInvisible()
        }
    }

    /**
     * Undoes onBind's registrations, so the layout and the LiveData stop calling into this
     * presenter.
     */
    override fun onUnbind() {
        scrollLayout.removeScrollListener(scrollListener)
        parameters.viewModel.nickname.removeObserver(titleObserver)
    }
}
