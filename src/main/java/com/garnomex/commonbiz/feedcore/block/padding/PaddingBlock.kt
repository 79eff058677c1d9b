/*
 * Gives list blocks a configurable background and padding that are applied to the block's view
 * after creation and on each bind, and cleared on unbind. Setters store optional values.
 * applyStyle turns each missing padding into a subclass-overridable default in dp and converts it
 * to pixels. Because onUnbind resets every value, they must be set again for the next bind to use
 * them.
 */
package com.garnomex.commonbiz.feedcore.block.padding

import android.graphics.Color
import android.view.View
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class PaddingBlock<P> : MultiClickBlock<P>() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @InitMarker
        @JvmStatic
        fun initialize() {
        }

        @JvmStatic
        private fun applyStyleSafely(block: PaddingBlock<*>, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(block, view), null, patchRedirect, true, 19013).isSupported) return
            block.applyStyle(view)
        }
    }
    /**
     * -1 means no type was set; applyStyle clears the background for it and for any value other
     * than 1 and 2.
     */
    private var backgroundType: Int = -1
    /**
     * Null here and in the three fields below means use the matching getDefaultPadding value.
     */
    private var paddingTop:Int? = null
    private var paddingBottom:Int? = null
    private var paddingLeft:Int? = null
    private var paddingRight:Int? = null

    fun getBackgroundType(): Int = backgroundType

    fun setBackgroundType(type: Int) {
        backgroundType = type
    }

    fun setPaddingTop(top: Int?) {
        paddingTop = top
    }

    fun getPaddingTop():Int? {
        return paddingTop
    }

    fun setPaddingBottom(bottom: Int?) {
        paddingBottom = bottom
    }

    fun getPaddingBottom():Int? {
        return paddingBottom
    }

    fun setPaddingLeft(left: Int?) {
        paddingLeft = left
    }

    fun getPaddingLeft():Int? {
        return paddingLeft
    }

    fun setPaddingRight(right: Int?) {
        paddingRight = right
    }

    fun getPaddingRight():Int? {
        return paddingRight
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this,patchRedirect,false,19012).isSupported) return
        super.onViewCreated(view)
        // Posted to the view's message queue so the style runs after creation returns, through the
        // static helper.
        view.post {
            applyStyleSafely(this@PaddingBlock, view)
        }
    }

    override fun onBind() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0),this,patchRedirect,false,19014).isSupported) {
            return
        }
        super.onBind()
        // Re-applied on bind so values set since creation take effect; when contentView is null,
        // only the posted call from onViewCreated applies.
        contentView?.let { applyStyle(it) }
    }

    override fun onUnbind() {
        if(PatchProxy.proxy(arrayOfNulls<Any>(0),this,patchRedirect,false,19016).isSupported) {
            return
        }
        super.onUnbind()
        // Resetting here means a reused block falls back to no background and 16, 0, 16, 0 dp
        // padding unless new values are set.
        backgroundType = -1
        paddingTop = null
        paddingBottom = null
        paddingLeft = null
        paddingRight = null
    }

    open fun applyStyle(blockView: View) {
        if (PatchProxy.proxy(arrayOf<Any>(blockView),this,patchRedirect,false,19015).isSupported) return
        when(backgroundType) {
            1 -> blockView.setBackgroundColor(Color.BLACK)
            2 -> blockView.setBackgroundColor(getColor2(R.color.D_CustomGray))
            else -> blockView.background = null
        }
        // Example: paddingLeft null gives getDefaultPaddingLeft() = 16 dp, which dip2px converts
        // to pixels for this context; a paddingTop of null or 0 ends up as 0.
        val left = UIUtils.dip2px(paddingLeft ?: getDefaultPaddingLeft(), context)
        val top = UIUtils.dip2px(paddingTop ?: getDefaultPaddingTop(), context)
        val right = UIUtils.dip2px(paddingRight ?: getDefaultPaddingRight(), context)
        val bottom = UIUtils.dip2px(paddingBottom ?: getDefaultPaddingBottom(), context)
        blockView.setPadding(left,top,right,bottom)
    }

    open fun getDefaultPaddingLeft() = 16

    open fun getDefaultPaddingTop() = 0

    open fun getDefaultPaddingRight() = 16

    open fun getDefaultPaddingBottom() = 0

}
