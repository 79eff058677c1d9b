/*
 * Shows a padded grid of feed images and emits CLICK_IMAGE when tapped. The layout inflates
 * asynchronously with this block as callback, and onViewCreated then stores the MultiImageView and
 * binds clicks on it. renderProps needs that view, so it must run after onViewCreated. It hides
 * the grid when there are no images and otherwise passes the props and an optional gray backdrop
 * to bindImages.
 */
package com.garnomex.commonbiz.feedcore.block.media.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.feedcore.view.FeedViewType
import com.garnomex.commonbiz.feedcore.view.ImageInfo2
import com.garnomex.commonbiz.feedcore.view.MultiImageView
import com.garnomex.lib.list.action.Action

class MultiImageBlock : PaddingBlock<MultiImageBlock.MultiImageProps>(), FeedMarker {
    /**
     * Set only in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var multiImageView: MultiImageView

    override fun inflate(inflater: LayoutInflater, asyncInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncInflater.inflate(R.layout.feedcore_multi_image_block_layout,
                parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        multiImageView = view.findViewById(R.id.iv_multi_image)
        bindClickListeners(multiImageView)
    }

    override fun renderProps(props: MultiImageProps) {
        // background type 2 tints the image backdrop gray
        val bgTypePure = getBackgroundType() == 2
        // Every other background type passes null.
        val bgColor = if (bgTypePure) getColor2(R.color.D_CustomGray) else null
        val images = props.images
        // A null list and an empty list both take the GONE branch.
        if (images?.isNotEmpty() == true) {
            multiImageView.visibility = View.VISIBLE
            multiImageView.bindImages(images, props.cornerRadius, props.columns, props.ratio, bgColor, props.cover, props.title)
        } else {
            multiImageView.visibility = View.GONE
        }
    }

    override fun onSingleClick(v: View) {
        // The clicked view is ignored, so every click emits the same action.
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_IMAGE))
    }

    /**
     * Shared by both image-grid blocks; ratio is read only here.
     */
    class MultiImageProps {
        var images: List<ImageInfo2>? = null
        var title: String? = null
        var cornerRadius: Int = 0
        @FeedViewType.ThemeStyle
        var columns: Int = 0
        var ratio: Float? = null
        var cover: ImageInfo2? = null
    }
}
