/*
 * Wraps a fragment's content view in an inflated sheet layout that holds a coordinator and a
 * Material BottomSheetBehavior. The show path adds or re-shows the fragment through a fragment
 * transaction; the fragment's onCreateView then calls createView, which places the content and
 * posts a slide-in. The dismiss path posts a slide-out whose end removes or hides the fragment and
 * notifies the listener. The same remove-or-hide step also runs when the behavior reports state 5.
 * The state field records what happened last, so the next show knows whether to add the fragment
 * again or only show it.
 */
package com.bytedance.awemeopen.apps.framework.framework.bottomsheet

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import com.bytedance.awemeopen.export.api.ext.makeInvisible
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior as AosBottomSheetBehavior

class BottomSheetManager {
    /**
     * Set only on the first inflate; handleBackPress dismisses this fragment.
     */
    private var fragment: AosBaseFragment<*>?=null
    private var behavior: AosBottomSheetBehavior<FrameLayout>? = null
    private var bottomSheetRoot: FrameLayout? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var bottomSheetLayout: FrameLayout? = null
    private var listener: BottomSheetListener? = null
    /**
     * True while a slide-out runs; further dismiss requests are ignored until it ends or is
     * cancelled.
     */
    private var animating = false
    private val TAG = "AosBSFragmentInfoManager"
    /**
     * True removes the fragment on close, so the next show adds it again; false only hides it.
     */
    private var removeOnHide = true
    /**
     * Kept so a later createView can unregister the previous callback before adding its own,
     * leaving one active callback.
     */
    private var sheetCallback: AosBottomSheetBehavior.BottomSheetCallback? = null
    private var state = STATE_NONE

    companion object {
        const val STATE_NONE = -1
        const val STATE_SHOWN = 1
        const val STATE_REMOVED = 2
        const val STATE_HIDDEN = 3
        const val ANIMATION_DURATION: Long = 300
    }

    fun createView(
        aosBaseFragment: AosBaseFragment<*>,
        view: View,
        params: ViewGroup.LayoutParams?
    ): View? {
        // The sheet root is inflated once and reused, so a recreated fragment view lands in the
        // same sheet.
        inflateBottomSheet(aosBaseFragment)
        behavior?.state = 3
        val c = bottomSheetRoot?.findViewById<View>(R.id.coordinator)
        // Clears any earlier content so only the newest fragment view is inside the sheet.
        bottomSheetLayout?.removeAllViews()
        if (params == null) {
            bottomSheetLayout?.addView(view)
        } else {
            bottomSheetLayout?.addView(view, params)
        }
        if (c != null) {
            c.findViewById<View>(R.id.touch_outside)?.setOnClickListener {
                dismiss(aosBaseFragment.requireActivity(), aosBaseFragment)
            }
        }
        // Consumes every touch on the sheet so it does not fall through to the outside-touch area
        // or the views behind.
        bottomSheetLayout?.setOnTouchListener(ConsumeTouchListener)
        sheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        val callback = object : AosBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Log.d(
                    "AosBottomSheetFragment",
                    "STATE_HIDDEN $newState"
                )
                if (newState == 5) {
                    removeOrHideFragment(aosBaseFragment.requireActivity(), aosBaseFragment)
                }
            }

        }
        sheetCallback = callback
        behavior?.addBottomSheetCallback(callback)
        // Posted so the sheet has been measured first; with measuredHeight 800 the slide starts
        // 800 px down and ends at 0. The layout was made invisible at inflate time and becomes
        // visible here.
        bottomSheetLayout?.post {
            slideIn(bottomSheetLayout ?: throw NullPointerException())
            bottomSheetLayout?.makeVisible()
        }
        return bottomSheetRoot
    }


    private fun inflateBottomSheet(aosBaseFragment: AosBaseFragment<*>): FrameLayout? {
        if (bottomSheetRoot == null) {
            fragment = aosBaseFragment
            bottomSheetRoot =
                View.inflate(
                    aosBaseFragment.context,
                    R.layout.aos_design_bottom_sheet,
                    null
                ) as FrameLayout
            coordinatorLayout = bottomSheetRoot!!.findViewById<View>(R.id.coordinator) as CoordinatorLayout
            bottomSheetLayout = bottomSheetRoot!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val params: CoordinatorLayout.LayoutParams =
                bottomSheetLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            // Only a positive height from a BottomSheetHost replaces the height in the layout
            // params; other fragments keep the layout's height.
            val height = (aosBaseFragment as? BottomSheetHost)?.getSheetHeight() ?: 0
            if (height > 0) {
                params.height = height
            }
            behavior = AosBottomSheetBehavior.from(bottomSheetLayout!!)
            behavior?.isHideable = true
            behavior?.state = 3
            bottomSheetLayout?.makeInvisible()
        }
        return bottomSheetRoot
    }

    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }


    fun show(activity: FragmentActivity, tag: String, aosBaseFragment: AosBaseFragment<*>) {
        // A repeated show while already shown does nothing.
        if (state == STATE_SHOWN) {
            return
        }
        // An existing fragment under this tag forces the show path, even if the state says NONE or
        // REMOVED, so the fragment is not added twice.
        if (activity.supportFragmentManager.findFragmentByTag(tag) != null) {
            state = STATE_HIDDEN
        }
        if (state == STATE_REMOVED || state == STATE_NONE) {
            addFragment(activity, tag, aosBaseFragment)
        } else if (state == STATE_HIDDEN) {
            showFragment(activity, tag, aosBaseFragment)
        }
        // The state is set when the request is made, before the transaction has taken effect.
        state = STATE_SHOWN
    }

    private fun addFragment(
        activity: FragmentActivity,
        tag: String,
        aosBaseFragment: AosBaseFragment<*>
    ) {
        // Places the fragment in the activity's content container; commitAllowingStateLoss avoids
        // an exception after state is saved, at the cost of losing this change if state is
        // restored.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, aosBaseFragment, tag)
            .commitAllowingStateLoss()
    }

    private fun showFragment(
        activity: FragmentActivity,
        tag: String,
        aosBaseFragment: AosBaseFragment<*>
    ) {
        // A hidden fragment keeps its view, so createView does not run again; the behavior state
        // and the slide-in are redone here on the next frame.
        activity.supportFragmentManager.beginTransaction().show(aosBaseFragment)
            .commitAllowingStateLoss()
        bottomSheetLayout?.post {
            behavior?.state = 3
            slideIn(bottomSheetLayout ?: throw NullPointerException())
        }

    }

    private fun isShown(): Boolean {
        return state == STATE_SHOWN

    }

    fun dismiss(activity: FragmentActivity, aosBaseFragment: AosBaseFragment<*>) {
        // Posted so the slide-out reads a measured height after any pending layout.
        bottomSheetLayout?.post {
            animateOutAndDetach(activity, bottomSheetLayout ?: throw NullPointerException(), aosBaseFragment)
        }
    }

    fun setRemoveOnHide(removeOnHide: Boolean) {
        this.removeOnHide = removeOnHide
    }

    fun setListener(listener: BottomSheetListener?) {
        this.listener = listener
    }

    /**
     * Reached from the end of the slide-out and from the behavior reaching state 5. Each call sets
     * the state that decides whether the next show adds or shows the fragment, then reports
     * onClosed.
     */
    private fun removeOrHideFragment(activity: FragmentActivity, aosBaseFragment: AosBaseFragment<*>) {
        if (removeOnHide) {
            state = STATE_REMOVED
            activity.supportFragmentManager.beginTransaction()
                .remove(aosBaseFragment)
                .commitAllowingStateLoss()
        } else {
            state = STATE_HIDDEN
            activity.supportFragmentManager.beginTransaction()
                .hide(aosBaseFragment)
                .commitAllowingStateLoss()
        }
        listener?.onClosed()
    }

    private fun slideIn(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
        animator.setDuration(ANIMATION_DURATION)
        animator.start()
        // onOpened fires as the animation starts, not when it finishes.
        listener?.onOpened()
    }

    private fun animateOutAndDetach(activity: FragmentActivity, view: View, aosBaseFragment: AosBaseFragment<*>) {
        if (animating) {
            return
        }
        animating = true
        // Slides from 0 to the measured height, for example 0 to 800 px over 300 ms.
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.measuredHeight.toFloat())
        animator.setDuration(ANIMATION_DURATION)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                animator.removeListener(this)
                removeOrHideFragment(activity, aosBaseFragment)
            }

            // A cancelled slide-out clears the flag but leaves the fragment attached and the state
            // unchanged.
            override fun onAnimationCancel(animation: Animator) {
                animating = false
                animator.removeListener(this)
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animator.start()
    }

    fun handleBackPress(): Boolean {
        // The state stays SHOWN until the slide-out ends, so repeated back presses return true and
        // are absorbed by the animating guard.
        if (isShown()) {
            fragment?.apply {
                dismiss(requireActivity(), this)
            }
            return true
        }
        return false
    }
}
