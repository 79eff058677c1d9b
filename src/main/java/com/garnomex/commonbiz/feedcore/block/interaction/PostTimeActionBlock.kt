/*
 * Shows a tappable strip with text, optional left and right icons and a tinted background, plus a
 * relative post time, and opens the props' scheme URL as a deep link on tap. The layout inflates
 * asynchronously, and onViewCreated then looks up the five child views and binds clicks on the
 * container. renderProps needs those lateinit views, so it must follow onViewCreated. It hides
 * everything when the text is empty and stores schemeUrl for onSingleClick. Unlike
 * ActionBottomBlock, it has no margin overrides and uses its own nested props type.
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
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PostTimeActionBlock : MultiClickBlock<PostTimeActionBlock.PostTimeActionProps>() {

    private lateinit var layout: ViewGroup
    private lateinit var desc: TextView
    private lateinit var leftIconIv: BcyImageView
    private lateinit var rightIconIv: BcyImageView
    private lateinit var tvPostTime: TextView

    /**
     * Written by renderProps and read by onSingleClick; an empty-text render returns before the
     * assignment, so the old link stays.
     */
    private var schemeUrl: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        // When PatchProxy reports the call as supported, the body is skipped and the method
        // returns at once.
        if (PatchProxy.proxy(arrayOf(inflater, asyncLayoutInflater, parent), this, changeQuickRedirect, false, 18834).isSupported){
            return
        }
        // Uses a different layout from ActionBottomBlock, which must still contain all five ids
        // looked up in onViewCreated.
        asyncLayoutInflater.inflate(
            R.layout.combiz_feedcore_layout_action_bottom_block,
            parent,
            this
        )
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 18833).isSupported){
            return
        }
        super.onViewCreated(view)
        layout = view.findViewById(R.id.feed_discuss_layout)
        desc = view.findViewById(R.id.feed_discuss_desc)
        leftIconIv = view.findViewById(R.id.feed_discuss_left_icon)
        rightIconIv = view.findViewById(R.id.feed_discuss_right_icon)
        tvPostTime = view.findViewById(R.id.tv_post_time)
        // Only the container is clickable, so a tap on the text, icons or time all reach
        // onSingleClick.
        bindClickListeners(layout)
    }

    override fun renderProps(props: PostTimeActionProps) {
        if (PatchProxy.proxy(arrayOf(props), this, changeQuickRedirect, false, 18835).isSupported){
            return
        }
        // Null or empty text hides the whole strip, post time included, even when postTime is set.
        if (TextUtils.isEmpty(props.text)) {
            layout.isVisible = false
            return
        }
        layout.isVisible = true
        desc.text = props.text
        var textColor = 0
        var backGroundColor = 0
        // One try covers both parses, so a bad or null value in either string resets both colors;
        // e.g. a valid textColor with an invalid backgroundColor still yields the D_P50 text
        // color.
        try {
            textColor = Color.parseColor(props.textColor)
            backGroundColor = Color.parseColor(props.backgroundColor)
        } catch (e: Exception) {
            textColor = ContextCompat.getColor(App.context(), R.color.D_P50)
            backGroundColor = ContextCompat.getColor(App.context(), R.color.D_P10)
        }
        desc.setTextColor(textColor)
        // mutate() keeps the tint from reaching other views that share the background resource;
        // the color is applied only to a GradientDrawable.
        val backgroundDrawable: Drawable? = layout.background.mutate()
        if (backgroundDrawable is GradientDrawable) backgroundDrawable.setColor(backGroundColor)
        schemeUrl = props.schemeUrl
        // isGone collapses a missing icon so it takes no space; a URL makes it visible again
        // before loading.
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
        // The raw postTime string is handed to TextUtils2.getRelativeTime; null or empty removes
        // the view instead.
        if (TextUtils.isEmpty(props.postTime)) {
            tvPostTime.isGone = true
        } else {
            tvPostTime.isVisible = true
            tvPostTime.text = TextUtils2.getRelativeTime(props.postTime)
        }
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 18836).isSupported){
            return
        }
        // A null schemeUrl becomes an empty Uri before dispatch.
        DeepLinkDispatcher2.openDeepLink(
            context,
            Uri.parse(schemeUrl ?: ""),
            true
        )
    }

    /**
     * Carries the same fields as ActionBottomProps plus postTime; all are nullable, and empty text
     * hides the block.
     */
    class PostTimeActionProps {
        var text : String? = null
        var schemeUrl : String? = null
        var leftIconUrl: String? = null
        var rightIconUrl: String? = null
        var textColor: String? = null
        var backgroundColor: String? = null
        var postTime: String? = null
    }
}
