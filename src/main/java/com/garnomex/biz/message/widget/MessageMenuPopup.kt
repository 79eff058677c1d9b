/*
 * Shows a popup menu built from caller-supplied views at a caller-chosen screen position, scaling
 * it up from zero. A caller fills menuItems, sets offsetX and offsetY, may chain
 * setOnDismissListener, then calls show(). show() adds each item to the inner container and posts
 * the display step to the anchor view. That step starts the animation and opens the window with
 * the offsets shifted by the container's margins; dismiss() closes it.
 */
package com.garnomex.biz.message.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.garnomex.biz.message.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import kotlin.math.max

class MessageMenuPopup(
    val context: Context,
    private val anchorView: View
) {

    /**
     * Inflated with a null root, so the XML root's layout params are ignored and the window's
     * WRAP_CONTENT sizes apply instead.
     */
    private val contentView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.message_menu_layout, null)
            .let { it as ViewGroup }

    private val arrowPadding = UIUtils.dip2px(6, App.context())

    private val screenMargin = UIUtils.dip2px(16, App.context())

    private val menuContainer = contentView.findViewById<ViewGroup>(R.id.message_menu_container)

    /**
     * show() adds these to menuContainer in list order; null makes show() a no-op, and a view that
     * already has a parent makes addView throw.
     */
    var menuItems: List<View>? = null

    /**
     * offsetX and offsetY are pixel coordinates for showAtLocation with NO_GRAVITY; they are read
     * only when the posted display step runs, so changes made before then still take effect.
     */
    var offsetX: Int = 0

    var offsetY: Int = 0

    private val popupWindow = PopupWindow(
        // contentView
        contentView,
        // width
        ViewGroup.LayoutParams.WRAP_CONTENT,
        // height
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // A non-null background plus isOutsideTouchable lets a touch outside the window dismiss
        // the popup.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent))
        isOutsideTouchable = true
    }

    private fun animateScaleIn(duration: Long) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            contentView.scaleX = it.animatedFraction
            contentView.scaleY = it.animatedFraction
        }
        animator.duration = duration
        animator.start()
    }

    /**
     * Scales contentView on both axes from 0 to 1 over duration ms; the first update runs inside
     * start(), so the view is at scale 0 before the window opens.
     */
    private fun animateScaleOut(duration: Long) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            contentView.scaleX = it.animatedFraction
            contentView.scaleY = it.animatedFraction
        }
        animator.duration = duration
        animator.start()
    }

    private fun updatePopupHeight() {
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(width, height)
        val measuredHeight = contentView.measuredHeight
        popupWindow.height = measuredHeight
    }

    private fun computeAbovePosition(anchor: View): Point {
        val screenRect = Rect()
        anchor.getGlobalVisibleRect(screenRect)
        val anchorCenter = (screenRect.left + screenRect.right) / 2
        val measuredWidth = contentView.measuredWidth
        val measuredHeight = contentView.measuredHeight
        val halfMeasureWidth = measuredWidth / 2
        var x = anchorCenter - halfMeasureWidth
        val y = screenRect.top - measuredHeight
        contentView.pivotY = measuredHeight.toFloat()
        contentView.pivotX = measuredWidth / 2F
        if (x < screenMargin) {
            // too small
            val arrowOffset = (anchorCenter - screenMargin - arrowPadding).coerceAtLeast(arrowPadding)
            contentView.pivotX = arrowOffset.toFloat() + arrowPadding
            x = screenMargin
        } else if (anchorCenter + halfMeasureWidth > UIUtils.getRealScreenWidth(context) - screenMargin) {
            // too large
            x = UIUtils.getRealScreenWidth(context) - screenMargin - measuredWidth
            val arrowOffset = max(
                (UIUtils.getRealScreenWidth(context) - anchorCenter) - (screenMargin + arrowPadding),
                arrowPadding
            )
            contentView.pivotX = measuredWidth.toFloat() - arrowOffset - arrowPadding
        }
        return Point(x, y)
    }

    private fun computeBelowPosition(anchor: View): Point {
        val screenRect = Rect()
        anchor.getGlobalVisibleRect(screenRect)
        val anchorCenter = (screenRect.left + screenRect.right) / 2
        val measuredWidth = contentView.measuredWidth
        val halfMeasureWidth = measuredWidth / 2
        var x = anchorCenter - halfMeasureWidth
        val y = screenRect.bottom
        contentView.pivotY = 0F
        contentView.pivotX = measuredWidth / 2F
        if (x < screenMargin) {
            // too small
            val arrowOffset = max(anchorCenter - screenMargin - arrowPadding, arrowPadding)
            contentView.pivotX = arrowOffset.toFloat() + UIUtils.dip2px(6, context)
            x = screenMargin
        } else if (anchorCenter + halfMeasureWidth > UIUtils.getRealScreenWidth(context) - screenMargin) {
            // too large
            x = UIUtils.getRealScreenWidth(context) - screenMargin - measuredWidth
            val arrowOffset = max(
                (UIUtils.getRealScreenWidth(context) - anchorCenter) - (screenMargin + arrowPadding),
                arrowPadding
            )
            contentView.pivotX = measuredWidth.toFloat() - arrowOffset - arrowPadding
        }
        return Point(x, y)
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setOnDismissListener(dismissListener: PopupWindow.OnDismissListener): MessageMenuPopup {
        popupWindow.setOnDismissListener(dismissListener)
        return this
    }

    fun show() {
        val items = menuItems ?: return
        items.forEach {
            menuContainer.addView(it)
        }
        // Posting defers display to the anchor's message queue, after pending layout, so
        // showAtLocation can use the anchor's window token.
        anchorView.post {
            showAtAnchor(this)
        }
    }

    /**
     * An IllegalArgumentException from PopupWindow.dismiss is dropped, so this call never throws
     * that type, for example once the host window is gone.
     */
    fun dismiss() {
        try {
            popupWindow.dismiss()
        } catch (e: IllegalArgumentException) {
            // ignore
        }
    }

    companion object {
        /**
         * Any Throwable, such as a failed margin cast or an error from showAtLocation, is
         * swallowed, so the popup is simply not shown.
         */
        private fun showAtAnchor(popup: MessageMenuPopup) {
            try {
                popup.animateScaleOut(100)
                val params = popup.menuContainer.layoutParams as ViewGroup.MarginLayoutParams
                // Subtracting the margins puts the container's corner, rather than the window's,
                // at the offsets: offsetX 200 with leftMargin 12 places the window at x 188.
                popup.popupWindow.showAtLocation(popup.anchorView, Gravity.NO_GRAVITY, popup.offsetX - params.leftMargin,popup.offsetY - params.topMargin)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }
}
