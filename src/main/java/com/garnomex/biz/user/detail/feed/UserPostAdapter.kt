/*
 * Shows a user's posts, or their other feed items, through a FeedAdapter of block delegates added
 * as the only child of this concatenating adapter. The constructor chooses delegates by isPost,
 * creates the FeedAdapter, starts it with onCreate and routes its card actions to the id listener.
 * Feed loads update the inherited feeds list and also forward the data to the FeedAdapter's
 * default FeedListController, which holds the displayed items. release must be called to pair the
 * onCreate done at construction with onDestroy.
 */
package com.garnomex.biz.user.detail.feed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.greeting.AskDelegate
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedAdapter
import com.garnomex.commonbiz.feedcore.FeedListController
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.feedcore.groupask.GroupAskBlock
import com.garnomex.commonbiz.feedcore.stack.FeedStackDelegate
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.feedcore.stack.repost.OriginalStack
import com.garnomex.commonbiz.feedcore.stack.repost.RepostStack
import com.garnomex.commonbiz.feedcore.stack.media.MediaBlockStack
import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.FooterBlockCard
import com.garnomex.lib.list.FooterBlockDelegate
import com.garnomex.lib.list.ListContext
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserPostAdapter(context: Context, isPost: Boolean, impressionManager: ImpressionManager<*>) :
    BaseFeedAdapter() {
    companion object {
        var changeRedirect: ChangeQuickRedirect? = null
    }

    private val feedController: FeedListController
    private val blockController: FeedAdapter

    init {
        val listContext = ListContext(context, this, impressionManager)
        val delegatesList = mutableListOf<Delegate<*, *>>()
        val stackList = mutableListOf<Delegate<*, *>>()
        // Post mode builds two stacked card layouts, one for reposts with the original below and
        // one for media posts with detail, plus ask and group-ask blocks; otherwise the factory's
        // delegate set is used.
        if (isPost) {
            stackList += FeedStackDelegate(
                FeedHeaderBlockStack,
                RepostStack(true),
                OriginalStack
            )
            stackList += FeedStackDelegate(
                FeedHeaderBlockStack,
                MediaBlockStack,
                FeedDetailStack()
            )
            delegatesList += AskDelegate()
            delegatesList += GroupAskBlock()
        } else {
            delegatesList.addAll(
                FeedDelegateFactory.delegates(false)
            )
        }
        // The footer delegate is added in both modes, and the stack delegates are placed after all
        // other delegates.
        delegatesList += FooterBlockDelegate()
        delegatesList.addAll(stackList)
        blockController = FeedAdapter(listContext, delegatesList).apply {
            onCreate()
            // Action handler for card actions: it returns true when the action is taken here and
            // false to leave it to other handling.
            setActionConsumer { vh, action ->
                val result = PatchProxy.proxy(
                    arrayOf(this@UserPostAdapter, vh, action), null,
                    changeRedirect, true, 13680
                )
                if (result.isSupported) {
                    return@setActionConsumer result.result as Boolean
                }

                // Only cards whose data is a Feed are handled; the two id actions pass the item's
                // long id to listener.
                if (vh.data is Feed) {
                    (vh.data as Feed).let {
                        when (action.type) {
                            FeedActionTypes.FeedListActionTypes.FIRST_ID_ACTION -> {
                                listener?.onFirstId(it.item_detail.itemIdLong)
                                // The action counts as handled even when listener is null.
                                true
                            }
                            FeedActionTypes.FeedListActionTypes.SECOND_ID_ACTION -> {
                                listener?.onSecondId(it.item_detail.itemIdLong)
                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }
                } else false
            }
        }
        // All later feed, greeting and footer changes go through this controller; the FeedAdapter
        // is then added as the child adapter that draws them.
        feedController = blockController.defaultController
        this.addAdapter(blockController)
    }

    override fun resetFeeds(data: List<Feed>) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 13677).isSupported) {
            return
        }
        super.resetFeeds(data)
        feeds.addAll(data)

        // The inherited list keeps a copy of the data, while the controller replaces what is
        // shown.
        feedController.replaceFeeds(data)
    }

    override fun appendFeeds(data: List<Feed>) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 13682).isSupported) {
            return
        }
        super.appendFeeds(data)
        // The base call adds only filtered feeds to feeds, but the controller receives the whole
        // data list.
        feedController.appendFeeds(data)
    }


    override fun addGreeting(index: Int, greeting: Ask) {
        if (PatchProxy.proxy(arrayOf(index, greeting), this, changeRedirect, false, 13679).isSupported) {
            return
        }
        // The greeting goes only into the controller at the given index, not into feeds.
        feedController.addItem(index, greeting)
    }

    override fun release() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 13681).isSupported) {
            return
        }
        // Ends the FeedAdapter lifecycle begun by onCreate in the constructor.
        blockController.onDestroy()
    }

    // Adds a footer card unless one is already present.
    fun ensureFooter(footerState: Int) {
        if (PatchProxy.proxy(arrayOf(footerState), this, changeRedirect, false, 13678).isSupported) {
            return
        }
        // Checking for an existing FooterBlockCard makes repeated calls add at most one footer,
        // and a later call does not change an existing footer's state.
        val card = feedController.footers.firstOrNull { it is FooterBlockCard }
        if (card != null) return
        val footerBlockCard = FooterBlockCard(footerState)
        feedController.addFooter(footerBlockCard)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxy(arrayOf(holder), this, changeRedirect, false, 13683).isSupported) {
            return
        }
        super.onViewAttachedToWindow(holder)
        // adapterPosition can be RecyclerView.NO_POSITION when the holder's position is not yet
        // known, and listeners get that value unchanged.
        positionListener?.onIndexChanged(holder.adapterPosition)
    }
}
