/*
 * Shows a tappable strip with one line of text, optional left and right icons and a tinted
 * background, and opens the props' scheme URL as a deep link when tapped. The layout is inflated
 * asynchronously, and onViewCreated then looks up the child views and binds clicks on the
 * container; renderProps must come after that, since it touches the lateinit views. renderProps
 * hides the strip when the text is empty. Otherwise it applies any margins set through the
 * setters, the colors and the icons, and it stores schemeUrl for onSingleClick to read.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ActionBottomBlock : MultiClickBlock<ActionBottomProps>() {

    /**
     * Assigned in onViewCreated, so a renderProps call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layout: ViewGroup
    private lateinit var desc: TextView
    private lateinit var leftIconIv: BcyImageView
    private lateinit var rightIconIv: BcyImageView

    // Int.MIN_VALUE keeps the margin from the layout
    private var leftMargin = Int.MIN_VALUE

    private var rightMargin = Int.MIN_VALUE

    private var topMargin = Int.MIN_VALUE

    private var bottomMargin = Int.MIN_VALUE

    /**
     * Written by renderProps and read by onSingleClick; an empty-text render returns before the
     * assignment, so the previous value is kept.
     */
    private var schemeUrl: String? = null

    /**
     * Passed to PatchProxy.proxy at the start of each overridden method below.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun getLeftMargin(): Int {
        return leftMargin
    }

    /**
     * Takes effect only on the next renderProps; setting Int.MIN_VALUE again leaves the layout
     * params' margin untouched.
     */
    fun setLeftMargin(margin: Int) {
        this.leftMargin = margin
    }

    fun getRightMargin(): Int {
        return rightMargin
    }

    fun setRightMargin(margin: Int) {
        this.rightMargin = margin
    }

    fun getTopMargin(): Int {
        return topMargin
    }

    fun setTopMargin(margin: Int) {
        this.topMargin = margin
    }

    fun getBottomMargin(): Int {
        return bottomMargin
    }

    fun setBottomMargin(margin: Int) {
        this.bottomMargin = margin
    }

    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        // When PatchProxy reports the call as supported, the body is skipped and the method
        // returns at once.
        if (PatchProxy.proxy(arrayOf(inflater, asyncLayoutInflater, parent), this, changeQuickRedirect, false, 18830).isSupported){
            return
        }
        // The block itself is passed as the finish listener, so the views exist only once
        // onViewCreated runs.
        asyncLayoutInflater.inflate(
            R.layout.feedcore_action_bottom_block_layout,
            parent,
            this
        )
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 18829).isSupported){
            return
        }
        super.onViewCreated(view)
        layout = view.findViewById(R.id.feed_discuss_layout)
        desc = view.findViewById(R.id.feed_discuss_desc)
        leftIconIv = view.findViewById(R.id.feed_discuss_left_icon)
        rightIconIv = view.findViewById(R.id.feed_discuss_right_icon)
        // Only the container gets the listener, so a tap anywhere in the strip reaches
        // onSingleClick.
        bindClickListeners(layout)
    }

    override fun renderProps(props: ActionBottomProps) {
        if (PatchProxy.proxy(arrayOf(props), this, changeQuickRedirect, false, 18831).isSupported){
            return
        }
        // Null or empty text hides the strip and returns, leaving margins, colors, icons and
        // schemeUrl as the last render left them.
        if (TextUtils.isEmpty(props.text)) {
            layout.isVisible = false
            return
        }
        (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Inside apply, bare leftMargin names the params' field, so the block's value is read
            // through getLeftMargin(); e.g. setLeftMargin(12) writes 12, and Int.MIN_VALUE writes
            // back the current value; this is skipped entirely if the params are not
            // MarginLayoutParams.
            leftMargin =
                if (getLeftMargin() != Int.MIN_VALUE) getLeftMargin() else leftMargin
            rightMargin =
                if (getRightMargin() != Int.MIN_VALUE) getRightMargin() else rightMargin
            topMargin =
                if (getTopMargin() != Int.MIN_VALUE) getTopMargin() else topMargin
            bottomMargin =
                if (getBottomMargin() != Int.MIN_VALUE) getBottomMargin() else bottomMargin
        }
        layout.isVisible = true
        desc.text = props.text
        var textColor = 0
        var backGroundColor = 0
        // Both colors parse in one try, so a null or invalid value in either makes both fall back;
        // e.g. textColor "#FF0000" with a null backgroundColor still ends with the D_P50 text
        // color.
        try {
            textColor = Color.parseColor(props.textColor)
            backGroundColor = Color.parseColor(props.backgroundColor)
        } catch (e: Exception) {
            textColor = ContextCompat.getColor(App.context(), R.color.D_P50)
            backGroundColor = ContextCompat.getColor(App.context(), R.color.D_P10)
        }
        desc.setTextColor(textColor)
        // mutate() gives this view its own drawable state, so tinting does not recolor other views
        // sharing the background resource; only a GradientDrawable gets the color.
        val backgroundDrawable: Drawable? = layout.background.mutate()
        if (backgroundDrawable is GradientDrawable) backgroundDrawable.setColor(backGroundColor)
        schemeUrl = props.schemeUrl
        // isGone removes the icon from layout so it takes no space; a non-empty URL makes it
        // visible again before loading.
        if (TextUtils.isEmpty(props.leftIconUrl)) {
            leftIconIv.isGone = true
        } else {
            leftIconIv.isVisible = true
            XImageLoader.getInstance().displayImage(props.leftIconUrl, leftIconIv)
        }
        if (TextUtils.isEmpty(props.rightIconUrl)) {
            rightIconIv.isGone = true
        } else {
            rightIconIv.isVisible = true
            XImageLoader.getInstance().displayImage(props.rightIconUrl, rightIconIv)
        }
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 18832).isSupported){
            return
        }
        // A null schemeUrl becomes an empty Uri before dispatch.
        DeepLinkDispatcher2.openDeepLink(
            context,
            Uri.parse(schemeUrl ?: ""),
            true
        )
    }
}
