/*
 * An in-window overlay that implements DialogInterface without a window of its own. It wraps
 * contentView in an inflated FrameLayout backdrop, which is attached to container on show and
 * removed after a hide animation ends. Showing fades the backdrop in and slides the content up by
 * TRANSLATION_OFFSET; dismiss and cancel play the reverse. When a hide finishes, AnimationListener
 * detaches the backdrop, calls the cancel listener for cancel only, then calls the dismiss
 * listener. The visible and hiding flags let dismiss or cancel start only one hide per show.
 */
package com.garnomex.design.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garnomex.lib.design.R

/**
 * Dialog-like overlay that shows a content view inside the given container view.
 */
class ViewDialog (
    private val container: ViewGroup,
    private val context: Context,
    private val contentView: View,
    gravity: Int = Gravity.BOTTOM,
) : DialogInterface {

    companion object {
        const val TAG = "ViewDialog"

        /**
         * Pixels the content sits below its resting position while hidden.
         */
        const val TRANSLATION_OFFSET = 100f

        /**
         * Milliseconds for both the fade and the slide, which run together.
         */
        const val ANIM_DURATION = 200L
    }

    /**
     * One instance is attached per animation run; visibleFlag tells whether that run was a show or
     * a hide.
     */
    class AnimationListener(
        private val visibleFlag: Boolean,
        private val dialog: ViewDialog,
        private val cancelFlag: Boolean
    ): Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!visibleFlag) {
                dialog.container.removeView(dialog.contentLayout)
                if (cancelFlag) {
                    dialog.getOnCancelListener()?.onCancel(dialog)
                }
                dialog.getOnDismissListener()?.onDismiss(dialog)
            }
            // Also runs after a show animation, leaving visible true.
            dialog.setVisible(visibleFlag)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Backdrop frame that fills the container, holds contentView and receives taps outside it.
     */
    private val contentLayout: FrameLayout
    private var visible = false
    /**
     * Set by dismiss/cancel and cleared only by show, so repeated hide calls during or after a
     * hide do nothing.
     */
    private var hiding = false
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelable = true
    val isVisible: Boolean
        get() = visible

    private fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        this.cancelListener = listener
    }

    fun getOnCancelListener(): DialogInterface.OnCancelListener? {
        return this.cancelListener
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }

    fun getOnDismissListener(): DialogInterface.OnDismissListener? {
        return this.dismissListener
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun isCancelable(): Boolean {
        return cancelable
    }

    /**
     * Replaces the tap-to-cancel listener set in init, so the cancelable flag no longer governs
     * backdrop taps.
     */
    fun setOnClickListener(listener: View.OnClickListener?) {
        contentLayout.setOnClickListener(listener)
    }

    fun setClickable(flag: Boolean) {
        contentLayout.isClickable = flag
    }

    fun setBackgroundColor(color: Int) {
        contentLayout.setBackgroundColor(color)
    }

    /**
     * Inflates the layout with no parent; contentView then gets its layout params from addView in
     * init.
     */
    constructor(
        container: ViewGroup,
        context: Context,
        contentViewId: Int,
        gravity: Int = Gravity.BOTTOM
    ) : this(
        container,
        context,
        LayoutInflater.from(context).inflate(contentViewId, null, false),
        gravity
    )

    init {
        contentLayout = LayoutInflater.from(context).inflate(
            R.layout.view_dialog_layout,
            null,
            false
        ) as FrameLayout
        // addView leaves contentView with FrameLayout.LayoutParams, which the two casts below rely
        // on.
        contentLayout.addView(contentView)
        (contentView.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        (contentView.layoutParams as FrameLayout.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
        // cancelable is read at tap time, so a later setCancelable call still takes effect.
        contentLayout.setOnClickListener {
            if (cancelable) {
                cancel()
            }
        }
    }

    override fun dismiss() {
        if (visible && !hiding) {
            hiding = true
            animate(false, false)
        }
    }

    override fun cancel() {
        if (visible && !hiding) {
            hiding = true
            animate(false, true)
        }
    }

    /**
     * Has no visibility guard, so calling it while shown restarts the fade-in from transparent.
     */
    fun show() {
        visible = true
        hiding = false
        animate(true, false)
    }

    /**
     * Show goes from alpha 0 and offset 100 to alpha 1 and offset 0; hide goes from 1 and 0 back
     * to 0 and 100. Setting the start values first makes each run begin from a fixed state.
     */
    private fun animate(visibleFlag: Boolean, cancelFlag: Boolean) {
        if (visibleFlag) {
            contentLayout.alpha = 0f
            contentView.translationY = TRANSLATION_OFFSET
            // Detaches any earlier attachment so a repeated show does not add the backdrop twice.
            if (contentView.parent != null) {
                container.removeView(contentLayout)
            }
            // Added last, so it draws above the container's earlier children.
            container.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            contentLayout.alpha = 1f
            contentView.translationY = 0f
        }
        val animSet = AnimatorSet()
        val alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", if (visibleFlag) 1f else 0f)
            .setDuration(ANIM_DURATION)
        val translationAnimator = ObjectAnimator.ofFloat(contentView, "translationY", if (visibleFlag) 0f else TRANSLATION_OFFSET)
            .setDuration(ANIM_DURATION)
        animSet.playTogether(alphaAnimator, translationAnimator)
        animSet.start()
        animSet.addListener(
            AnimationListener(
                visibleFlag,
                this,
                cancelFlag,
            )
        )
    }
}
