/*
 * Builds a mid-size video card from child views that it finds by resource id and fills from config
 * objects. setImageCoverUrl passes the cover config to loadCoverImage. setBottomInfo sends the
 * author, comment count and publish time strings through bindTextView, then adjusts their margins.
 * No child views are created here, so every getter and setter needs children with these ids to
 * already exist under this layout. getCachedView builds an id-to-view map on first use and keeps
 * it until clearViewCache empties it.
 */
package com.bytedance.awemeopen.export.api.card.middle

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.awemeopen.export.api.R
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardBottomInfoConfig
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardCoverConfig
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2

class MiddleVideoCardLayout(
    context: Context
) : RelativeLayout(context), MiddleVideoCardView {

    private val titleId = R.id.aos_card_middle_video_title
    override fun getVideoTitleView(): TextView = findViewById(titleId)
    private val coverId = R.id.aos_card_middle_video_cover
    override fun getVideoCoverView(): ImageView = findViewById(coverId)
    private val durationId = R.id.aos_card_middle_video_duration
    override fun getVideoDurationView(): TextView = findViewById(durationId)
    private val authorNameId = R.id.aos_card_middle_video_author_name
    private val commentCountId = R.id.aos_card_middle_video_comment_count
    private val publishTimeId = R.id.aos_card_middle_video_publish_time

    /**
     * The layout itself is the card's root view returned to callers.
     */
    override fun getCardView(): View = this

    override fun setImageCoverUrl(coverConfig: AosMiddleVideoCardCoverConfig) {
        // The cover child must be an AoImageView, or this cast fails.
        loadCoverImage(getVideoCoverView() as AoImageView, coverConfig)
    }

    override fun setBottomInfo(bottomInfoConfig: AosMiddleVideoCardBottomInfoConfig) {
        val authorNameTV = findViewById<TextView>(authorNameId)
        val commentCountTV = findViewById<TextView>(commentCountId)
        val publishTimeTV = findViewById<TextView>(publishTimeId)
        // All three items get the same text size and color. Author name and comment count also get
        // itemSpanMargin as their right margin to space the row, while publish time, the last
        // item, gets none. Each item's layout params must be MarginLayoutParams for the casts to
        // succeed.
        bindTextView(
            authorNameTV,
            bottomInfoConfig.authorNameStr,
            bottomInfoConfig.textSize,
            bottomInfoConfig.textColor
        )
        (authorNameTV.layoutParams as MarginLayoutParams).rightMargin =
            bottomInfoConfig.itemSpanMargin
        bindTextView(
            commentCountTV,
            bottomInfoConfig.commentCountStr,
            bottomInfoConfig.textSize,
            bottomInfoConfig.textColor
        )
        (commentCountTV.layoutParams as MarginLayoutParams).rightMargin =
            bottomInfoConfig.itemSpanMargin
        bindTextView(
            publishTimeTV,
            bottomInfoConfig.publishTimeStr,
            bottomInfoConfig.textSize,
            bottomInfoConfig.textColor
        )

        // The bottom margin is applied to the LinearLayout that holds the three items, not to the
        // items themselves.
        val bottomInfoLayout =
            findViewById<LinearLayout>(R.id.aos_card_middle_video_bottom_info)
        (bottomInfoLayout.layoutParams as MarginLayoutParams).bottomMargin =
            bottomInfoConfig.marginBottom
    }

    override fun getXView(): ImageView = findViewById(R.id.aos_card_middle_video_close_btn)

    /**
     * Forces a single line ending in an ellipsis, drops font padding and resets line spacing to no
     * extra and a multiplier of 1, so every bottom item has the same one-line height. textSize is
     * converted to Float, which TextView treats as sp.
     */
    fun bindTextView(textView: TextView, text: String?, textSize: Int, textColor: Int) {
        textView.text = text
        textView.textSize = textSize.toFloat()
        textView.setTextColor(textColor)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.includeFontPadding = false
        textView.setLineSpacing(0.0f, 1.0f)
        // Hide the item when there is no text to show
        if (text.isNullOrEmpty()) {
            textView.makeGone()
        } else {
            textView.makeVisible()
        }
    }

    fun loadCoverImage(
        aoImageView: AoImageView,
        coverConfig: AosMiddleVideoCardCoverConfig
    ) {
        // A null urlList is replaced by an empty list written back into the config, so the request
        // builder never gets null and the config keeps the empty list afterwards.
        if (coverConfig.urlList == null) {
            coverConfig.urlList = emptyList()
        }
        aoImageView.loadImage(
            ImageRequestBuilder2(coverConfig.urlList).also {
                it.setPlaceholder(coverConfig.placeholderDrawable)
                it.setScaleType(coverConfig.scaleType)
                it.setSize(coverConfig.targetWidth, coverConfig.targetHeight)
                it.setRetryCount(coverConfig.borderWidth)
                it.setPriority(coverConfig.borderColor)
                it.setBorderWidth(coverConfig.roundedCornerRadius)
            }
        )
    }

    /**
     * Stays null until the first getCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun getCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().apply { viewCache = this }
        var view = cache[viewId]
        if (view == null) {
            // On a miss, the result of findViewById is stored, so later calls for the same id skip
            // the tree search until clearViewCache runs.
            view = findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    /**
     * Keeps the map but empties it, so the next lookup of each id searches the view tree again,
     * which matters if children were replaced.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

}
