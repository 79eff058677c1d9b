/*
 * Binds a profile feed header row: a title built from whether the profile is the viewer's own and
 * whether it lists posts or likes, a column-switch icon whose taps go to OnSwitchColumnListener,
 * and, for posts only, a horizontal strip of collection titles. bind stores userId and
 * collectionList in fields that populateItems, the item clicks and the footer swipe read later.
 * populateItems rebuilds the strip, then a posted check shows the footer only when enough items
 * overflow the screen. setupFooterSwipe ties the footer's translation to how far the strip is
 * pulled past its right end, and opens the collection list once the footer is fully revealed.
 */
package com.garnomex.biz.user.detailnew.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.commonbiz.widget.text.DrawableTextView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC

class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * minVisibleCount is the fewest items for which the footer can show; the other three are
         * dp values converted with UIUtils.dip2px.
         */
        private const val minVisibleCount = 4
        private const val firstItemLeftMargin = 16
        private const val lastItemRightMargin = 12
        private const val revealOffsetDp = 24
    }

    private val collectionContainer: LinearLayout = itemView.findViewById(R.id.user_collection_container)
    private val scrollView: HorizontalScrollView = itemView.findViewById(R.id.user_detail_collection_scroll)
    private val detailFooter: DrawableTextView = itemView.findViewById(R.id.go_detail_footer)
    private val itemContainer: LinearLayout = itemView.findViewById(R.id.user_detail_collection_item)
    private val titleView: TextView = itemView.findViewById(R.id.feed_header_title)
    private val filterView: VectorImageView = itemView.findViewById(R.id.feed_header_filter)
    private val columnIcon = WidgetUtil.getDrawable(R.drawable.d_ic_sys_column_new, R.color.D_Gray1)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private val multiColumnIcon = WidgetUtil.getDrawable(R.drawable.d_ic_sys_multi_column_new, R.color.D_Gray1)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    /**
     * Overwritten on every bind, so click and swipe handlers read the values from the latest bind
     * rather than from when they were created.
     */
    private var userId: String? = null
    private var collectionList: CollectionList? = null

    fun bind(
        context: Context,
        userId: String,
        isSingle: Boolean,
        isMe: Boolean,
        isPost: Boolean,
        filterStatus: Boolean,
        collectionList: CollectionList?,
        listener: OnSwitchColumnListener?
    ) {
        this.userId = userId
        this.collectionList = collectionList
        if (filterStatus) {
            filterView.visibility = View.VISIBLE
        } else {
            filterView.visibility = View.GONE
        }
        filterView.setImageDrawable(if (isSingle) multiColumnIcon else columnIcon)
        filterView.setOnClickListener {
            listener?.onSwitchColumn()
        }
        // Fills the format string's two arguments with whose feed it is and whether it lists posts
        // or likes.
        titleView.text = String.format(
            context.getString(R.string.feed_header_title),
            context.getString(if (isMe) R.string.me else R.string.user_others),
            context.getString(if (isPost) R.string.user_post else R.string.user_like)
        )
        // Only post feeds show the collection strip; other feeds hide it and return before
        // populating.
        if (!isPost) {
            collectionContainer.visibility = View.GONE
            return
        }
        showCollections(context)
    }

    private fun showCollections(context: Context) {
        collectionList?.let {
            if (CollectionUtils.nullOrEmpty(it.list)) {
                return@let
            }
            collectionContainer.visibility = View.VISIBLE
            populateItems(context)
            // Posting defers the width check until after the newly added items have been laid out,
            // so measuredWidth can reflect them.
            itemContainer.post {
                // Example: 5 items whose row measures 1200px on a 1080px screen show the footer; 3
                // items, or a row no wider than the screen, hide it.
                if (collectionList?.list?.size ?: 0 >= minVisibleCount && itemContainer.measuredWidth > UIUtils.getScreenWidth(context)) {
                    detailFooter.visibility = View.VISIBLE
                    setupFooterSwipe(context)
                } else {
                    detailFooter.visibility = View.GONE
                }
            }
        }
    }

    private fun setupFooterSwipe(context: Context) {
        // The farthest pull the footer follows: its own width plus revealOffsetDp in pixels.
        val maxSwipe = detailFooter.measuredWidth + UIUtils.dip2px(revealOffsetDp, context).toFloat()
        val callback = ColumnScrollCallback(this)
        object : me.everything.a.a.a.a_2(callback) {

            override fun a() {
                // Registers this same object as the scroll view's touch listener.
                scrollView.setOnTouchListener(this)
            }

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // Slide-back is turned off while the finger is down so the activity does not
                    // take the horizontal drag. It is turned back on at ACTION_UP or ACTION_CANCEL.
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        (context as? BaseActivity)?.setSlideable(false)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        (context as? BaseActivity)?.setSlideable(true)
                    }
                }
                // Returns the superclass result so it still handles every event after the
                // slide-back toggle.
                return super.onTouch(v, event)
            }

            override fun a(view: View?, xVelocity: Float) {
                if (detailFooter.translationX < maxSwipe) {
                    super.a(view, xVelocity)
                }
            }
        }.a(object : me.everything.a.a.a.e {
            // Makes startList fire once per time state 3 is reached; any other state clears it so
            // a later pull can open the list again.
            var skipWaiting = false
            override fun onOverScrollUpdate(direction: me.everything.a.a.a.b?, state: Int, offset: Float) {
                // Example with footer width 60px and maxSwipe 132px: offset -30 gives translation
                // 30; offset -200 is capped at 132, giving -72; the footer is fully revealed once
                // offset reaches -60.
                detailFooter.translationX = detailFooter.measuredWidth - Math.min(-offset, maxSwipe)
                if (state == 3) {
                    // Open the collection list once the footer is fully revealed
                    if (collectionList != null && !skipWaiting && detailFooter.translationX <= 0) {
                        // The viewer's own profile opens the list without a userId; any other
                        // profile passes the stored userId.
                        if (SessionManager.getInstance().isSelf(userId)) {
                            CMC.getService(ICollectionService::class.java).startList(context)
                        } else {
                            CMC.getService(ICollectionService::class.java).startList(context, userId)
                        }
                        skipWaiting = true
                    }
                } else {
                    skipWaiting = false
                }
            }
        })

        val layoutParams = itemContainer.layoutParams as LinearLayout.LayoutParams
        // A negative right margin equal to the footer's width lets the item row extend under the
        // footer's space.
        layoutParams.rightMargin = -detailFooter.measuredWidth
        itemContainer.requestLayout()
        // Starts the footer shifted right by its own width, which matches offset 0 in the formula
        // above.
        detailFooter.translationX = detailFooter.measuredWidth.toFloat()
    }

    private fun populateItems(context: Context) {
        // The holder is recycled, so each bind resets the scroll position and drops the views of
        // the previous list.
        scrollView.scrollTo(0, 0)
        itemContainer.removeAllViews()
        collectionList?.apply {
            this.list?.forEachIndexed { index, collectionInfo ->
                val item = LayoutInflater.from(context).inflate(R.layout.user_detail_collection_item, collectionContainer, false)
                if (index == 0) {
                    (item.layoutParams as? LinearLayout.LayoutParams)?.leftMargin =
                        UIUtils.dip2px(firstItemLeftMargin, context)
                }
                // With a one-item list, index 0 is also the last index, so that item gets both
                // margins.
                if (index == collectionList?.list?.size?.minus(1)) {
                    (item.layoutParams as? LinearLayout.LayoutParams)?.rightMargin =
                        UIUtils.dip2px(lastItemRightMargin, context)
                }
                item.findViewById<TextView>(R.id.user_collection_title).text = collectionInfo.title
                item.setOnClickListener {
                    CMC.getService(ICollectionService::class.java).startDetail(context, collectionInfo.collectionId, userId, "", 101, null)
                }
                itemContainer.addView(item)
            }
        }
    }

    /**
     * Handed to the anonymous object in setupFooterSwipe: c supplies the item row, a is true once
     * the scroll view cannot scroll further right, and b always returns false.
     */
    private class ColumnScrollCallback(private val holder: CollectionViewHolder) : me.everything.a.a.a.a.c {

        override fun c(): View {
            return holder.itemContainer
        }

        override fun a(): Boolean {
            return !holder.scrollView.canScrollHorizontally(1)
        }

        override fun b(): Boolean {
            return false
        }
    }
}
