/*
 * Shows a full-width status panel under the profile header for blocked or private accounts. It
 * sizes the panel so the page fills the screen and scrolls only by the panel's overflow. Each user
 * emission goes through bindStatusView, which hides the panel for users the view model rejects.
 * Otherwise it inflates a blocked-user panel or, failing that, a private-account panel, scrolls
 * the layout to the top and adds the panel. Sizing runs in postStatusLayout after a post, and
 * again on every global layout pass once the listener is registered, using the header bottom
 * reported by HeaderInfoPresenter. The resulting overflow is kept for getOffsetHeight; onUnbind
 * removes the observer and the listener.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.apps.framework.utils.UserUtils
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.export.api.ext.isVisible
import com.bytedance.awemeopen.export.api.ext.makeGone

class ProfileBottomStatusPresenter(private val pgParameters: UserProfilePGParameters) : BasePresenter<Unit>(pgParameters.fragmentView) {
    private var userInfo: User2? = null

    /**
     * Pixels the scroll layout may scroll to reveal the panel's bottom; stays 0 until a sizing
     * pass changes the panel height.
     */
    private var bottomStatusOffset: Int = 0

    private val bottomStatusView = findView<ConstraintLayout>(R.id.profile_bottom_status_view)

    private val scrollLayout = findView<DampScrollableLayout>(R.id.scroll_layout)


    /**
     * A null user is stored but leaves the panel exactly as it was.
     */
    private val userObserver = Observer<User2?> {
        userInfo = it

        userInfo?.let {
            bindStatusView(it, bottomStatusView)
        }
    }

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onBind(data: Unit) {
        this.pgParameters.viewModel.user.observe(pgParameters.lifecycleOwner, userObserver)
    }

    private fun bindStatusView(user: User2, statusView: ConstraintLayout?) {
        if (statusView == null) return

        if (!canShowStatus(user)) {
            statusView.makeGone()
            return
        }

        // Old panels are cleared so the container holds a single child, which postStatusLayout
        // measures as child 0.
        statusView.removeAllViews()

        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // All four edges are constrained to the parent (0 is the parent id), centring the panel. A
        // vertical bias below 0.5 shifts it above centre.
        layoutParams.verticalBias = 0.42857143f
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = 0
        layoutParams.startToStart = 0
        layoutParams.endToEnd = 0

        // Blocked status takes precedence over a private account.
        if (user.isBlock) {

            var view = createStatusView(R.drawable.aos_profile_ic_account_info_block, R.string.aos_profile_block_user_title, R.string.aos_profile_block_user_subtitle)

            if (view != null) {
                scrollLayout.scrollToTop()

                statusView.visibility = View.VISIBLE

                statusView.addView(view, layoutParams)

                // Registered once per bind and removed in onUnbind. Meanwhile, every layout pass
                // re-runs the sizing through this listener.
                if (globalLayoutListener == null) {
                    globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { postStatusLayout(statusView) }
                    bottomStatusView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                }
                postStatusLayout(statusView)
            } else {
                statusView.visibility = View.GONE
            }
        } else {
            var view: View? = null

            if (view == null) {
                if (UserUtils.isPrivateAccount(user)) {
                    view = createStatusView(R.drawable.aos_profile_ic_account_info_private, R.string.aos_profile_private_user_title, R.string.aos_profile_private_user_subtitle)
                }
            }

            if (view != null) {
                scrollLayout.scrollToTop()

                statusView.visibility = View.VISIBLE

                statusView.addView(view, layoutParams)

                if (globalLayoutListener == null) {
                    globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { postStatusLayout(statusView) }
                    bottomStatusView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                }
                postStatusLayout(statusView)
            } else {
                // Neither blocked nor private: the panel is hidden. A listener registered earlier
                // stays, but postStatusLayout then does nothing because the panel is not visible.
                statusView.visibility = View.GONE
            }
        }
    }

    // Stretches the status view to at least fill the space below the header and limits scrolling to the overflow.
    private fun postStatusLayout(statusView: ConstraintLayout) {
        // Posting defers the work until after the current layout, so the heights read below are
        // settled.
        statusView.post {
            // Also skipped while the scroll layout has no parent, since its parent's height is the
            // reference.
            if (statusView.isVisible() && statusView.childCount > 0 && scrollLayout.parent != null) {
                val viewPresenter = getPresenter(HeaderInfoPresenter::class.java)!!
                // l is the space between the header's content bottom and the bottom of the scroll
                // layout's parent.
                val l = (scrollLayout.parent as View).height - viewPresenter.getContentBottom()
                val view = statusView.getChildAt(0)
                // Panel height is the larger of its natural height and that space. With a parent
                // of 2000, header bottom 1200 and content 500, l is 800, h is 800 and the offset
                // is 0. With content 1100, h is 1100 and the offset is 300.
                val h = measureView(view).coerceAtLeast(l)
                // Returning when the height already matches stops the layout listener from
                // looping, because requestLayout below triggers another layout pass.
                if (statusView.height == h) {
                    return@post
                }
                val params = statusView.layoutParams
                params.height = h
                bottomStatusOffset = (viewPresenter.getContentBottom() + h - (scrollLayout.parent as View).height).coerceAtLeast(0)
                scrollLayout.setMaxScrollHeight(bottomStatusOffset)
                statusView.requestLayout()
            }
        }
    }

    /**
     * Measures at exactly the screen width with unbounded height, giving the content's natural
     * height for that width.
     */
    private fun measureView(view: View): Int {
        val width = ScreenUtils.getScreenWidth(context)
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.getMeasuredHeight()
    }

    private fun canShowStatus(user: User2?): Boolean {
        return this.pgParameters.viewModel.isValidUser(user)
    }

    fun getOffsetHeight(): Int {
        return bottomStatusOffset
    }

    /**
     * True only for a user the view model accepts while the panel is visible.
     */
    fun isStatusVisible(): Boolean {
        return canShowStatus(userInfo) && bottomStatusView.isVisible()
    }

    private fun createStatusView(@DrawableRes image: Int, @StringRes title: Int, @StringRes subtitle: Int): View {
        // Inflated against bottomStatusView for its layout params but not attached; the caller
        // adds it with its own params.
        var statusView = LayoutInflater.from(context).inflate(R.layout.aos_profile_view_baned_or_empty_info, bottomStatusView, false)
        statusView.findViewById<ImageView>(R.id.image_info).setImageResource(image)
        statusView.findViewById<TextView>(R.id.title_info).setText(title)
        statusView.findViewById<TextView>(R.id.content_info).setText(subtitle)
        return statusView
    }


    override fun onUnbind() {
        pgParameters.viewModel.user.removeObserver(userObserver)
        globalLayoutListener?.let {
            bottomStatusView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        // Resetting to null lets a later bind register a fresh listener.
        globalLayoutListener = null
    }
}
