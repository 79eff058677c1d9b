/*
 * Shows a horizontal row of badge images loaded from URLs. The gap_size style attribute, read once
 * during construction, sets the end margin between neighbouring images. setBadges rebuilds the
 * children from scratch on each call and then queues a relayout. Vertical orientation is rejected
 * with an exception.
 */
package com.garnomex.commonbiz.badge

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context,attrs,defStyleAttr) {

    companion object{
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect? = null
    }
    /**
     * Pixel spacing after every badge except the last; it stays 0 when the attribute is absent.
     */
    private var gapSize: Int = 0

    init {
        loadAttributes(attrs)
    }

    private fun loadAttributes(set: AttributeSet?) {
        // When PatchProxy reports the call as supported, the method returns early and skips the
        // body below; the other methods here follow the same pattern.
        if (PatchProxy.proxy(arrayOf(set), this, changeQuickRedirect, false, 17484).isSupported) {
            return
        }
        orientation = HORIZONTAL

        val attr = context.obtainStyledAttributes(set, R.styleable.BadgeView)
        gapSize = attr.getDimensionPixelSize(R.styleable.BadgeView_gap_size, 0)
        attr.recycle()
    }

    override fun setOrientation(orientation: Int) {
        if (PatchProxy.proxy(arrayOf(orientation), this, changeQuickRedirect, false, 17482).isSupported) {
            return
        }
        super.setOrientation(orientation)

        if (orientation == VERTICAL) {
            throw IllegalArgumentException("Orientation unsupported!")
        }
    }

    fun setBadges(badges: List<String>) {
        if (PatchProxy.proxy(arrayOf(badges), this, changeQuickRedirect, false, 17483).isSupported) {
            return
        }
        this.removeAllViews()

        badges.forEachIndexed { index, url ->
            val imageView = BcyImageView(context)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            // Example: three URLs with gapSize 4 give end margins of 4, 4 and 0, so the row has no
            // trailing space.
            if (index != badges.lastIndex) {
                params.marginEnd = gapSize
            }

            addView(imageView, params)
            XImageLoader.getInstance().displayImage(url, imageView)
        }

        // Posted to the view's message queue so that the layout request runs after all children
        // have been added.
        post {
            if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 17485).isSupported) {
                return@post
            }
            requestLayout()
        }
    }

}
