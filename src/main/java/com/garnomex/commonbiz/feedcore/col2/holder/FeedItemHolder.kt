/*
 * Base class for the two-column feed holders. A bind call goes from bindData to bindFeed, which
 * runs the list holder's own bind and then calls bindDetail only when the feed has an item detail.
 * Subclasses override bindDetail and call super first, so the like count, the author name and both
 * click listeners are set before the type-specific views. refresh rebinds through the same path.
 */
package com.garnomex.commonbiz.feedcore.col2.holder

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

/**
 * Base holder for two-column feed items: shows the like count and the author name,
 * and opens the author page or the detail page on click.
 */
abstract class FeedItemHolder(itemView: View) : ListViewHolder<Feed>(itemView) {

    private val praiseView: TextView = itemView.findViewById(R.id.feed_twice_praise)
    private val nameView: TextView = itemView.findViewById(R.id.feed_name)

    override fun bindData(`object`: Feed?) {
        bindFeed(`object` as Feed?)
    }

    open fun bindFeed(feed: Feed?) {
        super.bindData(feed)
        // A null feed or a null detail returns here, so bindDetail never receives null.
        val feedDetail = feed?.item_detail ?: return
        bindDetail(feedDetail)
    }

    fun refresh(feed: Feed): Unit = bindFeed(feed)

    /**
     * Falls back to the application context when the holder has no context.
     */
    override fun getContext(): Context {
        return super.getContext() ?: App.context()
    }

    open fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (feedDetail.like_count > 0) {
            // With like_count 12, the zan_unit format receives "12". A count of zero or less shows
            // the praise label instead.
            praiseView.text = String.format(App.context().getString(R.string.zan_unit), feedDetail.like_count.toString())
        } else {
            praiseView.text = getContext().getString(R.string.praise)
        }
        if (!TextUtils.isEmpty(feedDetail.authorInfo.name)) {
            nameView.text = feedDetail.authorInfo.name
        }
        // The listeners are replaced on every bind, so each click uses the detail from the latest
        // bind.
        nameView.setOnClickListener {
            CMC.getService(IUserService::class.java)?.let {
                CMC.getService(IUserService::class.java).goPerson(context, feedDetail.authorInfo.uid)
            }
        }
        itemView.setOnClickListener {
            val service = CMC.getService(IItemService::class.java)
            // The detail page is opened for a result, which needs an Activity. If the view's
            // context is not one, or no item service is returned, the click does nothing.
            if (service != null && itemView.context is Activity) {
                service.goDetailForResult(itemView.context as Activity, 5432, feedDetail.type, feedDetail.item_id, null, null)
            }
        }
    }
}
