/*
 * Shows a feed header with an icon image, a title and an optional hint, and turns taps on it into
 * list actions. inflate inflates the layout asynchronously and passes the result to onViewCreated,
 * which finds the views, may restyle the icon, binds clicks and builds the image options.
 * renderProps needs those views and options, so it can only run after onViewCreated.
 */
package com.garnomex.commonbiz.feedcore.block.comictop

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions

class ComicTopBlock : PaddingBlock<ComicTopBlock.ComicTopProps>() {

    /**
     * Filled in by the caller before renderProps is called, and any of its three fields may be
     * null.
     */
    class ComicTopProps {
        var imageUrl: String? = null
        var title: String? = null
        var hint: String? = null
    }

    companion object {
        @JvmField
        var quickRedirect43: ChangeQuickRedirect? = null
    }

    private lateinit var rootView: View
    private lateinit var iconView: BcyImageView
    private lateinit var titleView: TextView
    private lateinit var hintView: TextView
    private lateinit var dislikeView: View

    private lateinit var iconImageOptions: CommonImageOptions

    override fun onViewCreated(view: View) {
        // When the redirect reports the call as supported, the method returns without running its
        // own body, and every other override here opens with the same check.
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, quickRedirect43, false, 19077).isSupported) {
            return
        }
        super.onViewCreated(view)

        rootView = view
        iconView = view.findViewById(R.id.feed_comic_icon)
        titleView = view.findViewById(R.id.feed_comic_title)
        hintView = view.findViewById(R.id.feed_comic_hint)
        dislikeView = view.findViewById(R.id.feed_comic_dislike)
        // In the skippable primary style the icon becomes a 36dp square with a 16dp top margin,
        // 8dp rounded corners and a 0.5dp border in the custom gray colour.
        if (FeedManager.getInstance().getPrimaryStyle().isSkippable) {
            iconView.layoutParams.height = UIUtils.dip2px(36, App.context())
            iconView.layoutParams.width = UIUtils.dip2px(36, App.context())
            (iconView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = UIUtils.dip2px(16, App.context())
            val roundingParams = RoundingParams.fromCornersRadius(UIUtils.dip2px(8, App.context()).toFloat())
            roundingParams.setBorder(getColor2(R.color.D_CustomGray), dp2px(0.5f).toFloat())
            iconView.hierarchy.setRoundingParams(roundingParams)
        }
        bindClickListeners(rootView, dislikeView)

        // This is built after the size change above, so images are resized to the icon's current
        // width, which is 36dp in the skippable style.
        iconImageOptions = CommonImageOptions().apply {
            setResizeOptions(ResizeOptions.forSquareSize(iconView.layoutParams.width))
        }
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf<Any?>(inflater, asyncLayoutInflater, parent), this, quickRedirect43, false, 19079).isSupported) {
            return
        }
        asyncLayoutInflater.inflate(R.layout.feedcore_comic_top_block_layout, parent, this)
    }

    override fun renderProps(props: ComicTopProps) {
        if (PatchProxy.proxy(arrayOf<Any?>(props), this, quickRedirect43, false, 19078).isSupported) {
            return
        }
        XImageLoader.getInstance().displayImage(props.imageUrl, iconView, iconImageOptions)
        // A null title falls back to an empty string, so any text set by an earlier render is
        // cleared.
        titleView.text = props.title ?: ""
        // TextUtils.isEmpty treats both null and an empty string as empty, so the hint row is
        // hidden in either case and shown with its text otherwise.
        if (TextUtils.isEmpty(props.hint)) {
            hintView.visibility = View.GONE
        } else {
            hintView.visibility = View.VISIBLE
            hintView.text = props.hint
        }
    }

    override fun onSingleClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, quickRedirect43, false, 19080).isSupported) {
            return
        }
        // Only the root view and the dislike view are bound, so any tap that is not on the dislike
        // view counts as a click on the block itself.
        if (view.id == R.id.feed_comic_dislike) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.COMIC_DISLIKE))
        } else {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.COMIC_CLICK))
        }
    }

    override fun getDefaultPaddingLeft(): Int {
        return 0
    }

    override fun getDefaultPaddingRight(): Int {
        return 0
    }
}
