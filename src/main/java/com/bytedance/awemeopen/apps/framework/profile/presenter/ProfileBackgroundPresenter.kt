/*
 * Enlarges and shifts the profile background image while the scroll layout is pulled down past its
 * top. It listens to the layout's scroll events between onBind and onUnbind and turns each
 * non-positive scrollY into a scale and a translation on the image.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import android.content.res.Resources
import android.util.TypedValue
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.infra.base.image.AoImageView

class ProfileBackgroundPresenter(pgParameters: UserProfilePGParameters) :
    BasePresenter<Unit>(pgParameters.fragmentView) {
    private val backgroundView = findView<AoImageView>(R.id.profile_user_bg)
    private var scrollLayout = findView<DampScrollableLayout>(R.id.scroll_layout)
    /**
     * 162dp converted to pixels with the system display metrics; it is the pull distance at which
     * the image reaches twice its size.
     */
    private val scaleDistance = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        162f,
        Resources.getSystem().displayMetrics
    )

    override fun onBind(unit: Unit) {
        scrollLayout.addScrollListener(scrollListener)
    }

    override fun onUnbind() {
        scrollLayout.removeScrollListener(scrollListener)
    }

    /**
     * Only scroll changes are used; returning false from onScrollReset and ignoring damp offsets
     * leaves those events to other listeners.
     */
    private val scrollListener = object : DampScrollableLayout.ScrollListener {
        override fun onScrollChanged(scrollY: Int, dy: Int) {
            updateBackgroundScale(scrollY)
        }

        override fun onScrollReset(): Boolean {
            return false
        }

        override fun onDampOffset(offsetX: Float, offsetY: Float) {}
    }

    /**
     * Runs only for scroll of zero or less. Example with scaleDistance 486px and scroll -243:
     * scale (486 + 243) / 486 = 1.5 and translationY 121.5; at scroll 0 the scale is 1 and the
     * shift 0. Positive scroll leaves the last values in place.
     */
    private fun updateBackgroundScale(scroll: Int) {
        if (scroll <= 0) {
            val scaleValue = (scaleDistance + (-scroll).toFloat()) / scaleDistance.toFloat()
            backgroundView.setScaleX(scaleValue)
            backgroundView.setScaleY(scaleValue)
            backgroundView.setTranslationY((-scroll).toFloat() / 2)
        }
    }
}
