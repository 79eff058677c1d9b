/*
 * Renders the same MultiImageProps as MultiImageBlock, but in a RoundMultiImageView, and emits
 * CLICK_IMAGE on taps. Unlike MultiImageBlock, the background type sets a soft border color in
 * applyStyle instead of a backdrop passed to bindImages. The props' ratio is never read here. The
 * layout inflates asynchronously, and onViewCreated assigns the view that renderProps and
 * applyStyle both dereference, so neither may run before it.
 */
package com.garnomex.commonbiz.feedcore.block.media.image

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.feedcore.view.RoundMultiImageView
import com.garnomex.lib.list.action.Action

class RoundMultiImageBlock : PaddingBlock<MultiImageBlock.MultiImageProps>(), FeedMarker {
    private lateinit var roundImageView: RoundMultiImageView

    override fun inflate(inflater: LayoutInflater, asyncInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncInflater.inflate(R.layout.feedcore_round_multi_image_block_layout,
                parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        roundImageView = view.findViewById(R.id.iv_multi_image)
        bindClickListeners(roundImageView)
    }

    override fun renderProps(props: MultiImageBlock.MultiImageProps) {
        val images = props.images
        // A null list and an empty list both hide the view.
        if (images?.isNotEmpty() == true) {
            roundImageView.visibility = View.VISIBLE
            // No ratio or background color is passed here, unlike in MultiImageBlock.
            roundImageView.bindImages(images, props.cornerRadius, props.columns, props.cover, props.title)
        } else {
            roundImageView.visibility = View.GONE
        }
    }

    override fun applyStyle(view: View) {
        // The base styling runs before the border color is set.
        super.applyStyle(view)
        // background type 1 is black, 2 is gray, anything else is white
        roundImageView.softBorderColor = (
                when (getBackgroundType()) {
                    1 -> {
                        Color.BLACK
                    }
                    2 -> {
                        getColor2(R.color.D_CustomGray)
                    }
                    else -> {
                        Color.WHITE
                    }
                })
    }

    override fun onSingleClick(v: View) {
        // The clicked view is unused, so all clicks emit the same action.
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_IMAGE))
    }
}
