/*
 * Builds a preview of a reposted item's original post that ignores touches. On construction it
 * shows a gray placeholder, then asks FeedRepository for the origin item's detail. When the detail
 * arrives, it is turned into a Feed, rendered by OnePiece with the feed delegate adapters, and
 * swapped in for the placeholder. The failure callback is empty, so on error the placeholder
 * stays. On Lollipop and above the container is clipped to a rectangle with 8 dp rounded corners.
 */
package com.garnomex.biz.feed.main.repost

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garnomex.biz.feed.R
import com.garnomex.biz.feed.net.FeedRepository
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.OnePiece

class RepostPreviewView(private val context: Context, trackHandler: ITrackHandler, repostItem: RepostItem) {

    private val placeholderView = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.D_CustomGray))
    }
    val container: FrameLayout = TouchInterceptFrameLayout(context).also {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            it.outlineProvider = RoundedOutlineProvider
            it.clipToOutline = true
        }
    }
    private val feedRenderer: OnePiece = OnePiece(ListContext(context, trackHandler), FeedDelegateFactory.typeAdapters())

    init {
        showPlaceholder()
        // A null originItemId is sent as an empty string, so the request is still made.
        fetchDetail(repostItem.originItemId ?: "")
    }

    private fun renderDetail(feedDetail: Feed.FeedDetail) {
        val feed = Feed.fromOriginItemDetail(feedDetail)
        val rendered = feedRenderer.getItemView(feed, container)
        // Detaches the rendered view from any earlier parent first, since a view can have only one
        // parent and addView would otherwise fail.
        UIUtils.detachFromParent(rendered)
        container.removeAllViews()
        container.addView(rendered, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    private fun fetchDetail(id: String) {
        FeedRepository.loadOriginItemDetail(id, { renderDetail(it) }, { })
    }

    private fun showPlaceholder() {
        UIUtils.detachFromParent(placeholderView)
        container.removeAllViews()
        // Placeholder height is half the screen width, e.g. 540 px on a screen 1080 px wide.
        container.addView(placeholderView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.getScreenWidth(context) / 2))
    }

    /**
     * Keeps all touches from reaching the preview's children.
     */
    class TouchInterceptFrameLayout(context: Context) : FrameLayout(context) {

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            return true
        }
    }

    object RoundedOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Uses the view's size at the time the outline is requested, so the rounding
                // follows the container's current bounds.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
    }

    companion object {
        /**
         * Converted from 8 dp to pixels once, on first use.
         */
        val cornerRadius: Float by lazy {
            UIUtils.dip2px(8, App.context()).toFloat()
        }
    }
}
