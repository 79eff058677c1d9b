/*
 * Provides the small video card's views through the SmallVideoCardView interface by finding each
 * child by resource id inside this RelativeLayout. The interface getters search the view tree on
 * every call. findCachedView instead keeps its results in a map that it creates on first use, and
 * clearViewCache empties that map. Cover images load by copying fields of a cover config into an
 * image request builder and passing it to the cover's AoImageView.
 */
package com.bytedance.awemeopen.export.api.card.small

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.awemeopen.export.api.R
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardCoverConfig
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2

class SmallVideoCardLayout(context: Context) : RelativeLayout(context), SmallVideoCardView {
    private val videoCoverId = R.id.aos_card_small_video_cover
    private val bottomShadowId = R.id.aos_card_small_bottom_shadow
    private val videoInfoId = R.id.aos_card_small_info_layout
    private val videoTitleId = R.id.aos_card_small_video_title

    /**
     * Returns the layout itself as the card's root view.
     */
    override fun getCardView(): View {
        return this
    }

    override fun getVideoCoverView(): ImageView {
        return findViewById(videoCoverId)
    }

    override fun getBottomShadowView(): ImageView {
        return findViewById(bottomShadowId)
    }

    override fun setImageCoverUrl(coverConfig: AosSmallVideoCardCoverConfig) {
        // The cast throws ClassCastException if the cover child is a plain ImageView rather than
        // an AoImageView.
        bindCoverConfig(getVideoCoverView() as AoImageView, coverConfig)
    }

    override fun getVideoInfoLayout(): View {
        return findViewById(videoInfoId)
    }

    override fun getVideoTitleView(): TextView {
        return findViewById(videoTitleId)
    }

    fun bindCoverConfig(aoImageView: AoImageView, coverConfig: AosSmallVideoCardCoverConfig) {
        // A null url list is replaced with an empty list in the caller's own config before the
        // builder is made, so the config object is changed as a side effect.
        if (coverConfig.urlList == null) {
            coverConfig.urlList = listOf()
        }
        val loadBuilder = ImageRequestBuilder2(coverConfig.urlList)
        loadBuilder.setPlaceholder(coverConfig.placeholderDrawable)
        loadBuilder.setScaleType(coverConfig.scaleType)
        loadBuilder.setSize(coverConfig.targetWidth, coverConfig.targetHeight)
        loadBuilder.setRetryCount(coverConfig.borderWidth)
        loadBuilder.setPriority(coverConfig.borderColor)
        loadBuilder.setBorderWidth(coverConfig.roundedCornerRadius)
        aoImageView.loadImage(loadBuilder)
    }

    private var childViewCache: HashMap<Int, View>? = null

    // Looks up a child view by id, remembering it for later calls
    fun findCachedView(id: Int): View? {
        if (childViewCache == null) {
            childViewCache = HashMap()
        }

        var view = childViewCache!![id]
        // On a miss the result of findViewById is stored even when it is null, so the next call
        // for that id searches the tree again.
        if (view == null) {
            view = findViewById<View>(id)
            childViewCache!![id] = view
        }
        return view
    }

    /**
     * Drops only the cached entries, so later lookups search the tree again. The map itself is
     * kept.
     */
    fun clearViewCache() {
        childViewCache?.clear()
    }
}
