/*
 * Builds lists of list delegates for feed content, all through companion functions that are static
 * for Java callers except defaultStack. stackDelegates does the main work. It assembles comic,
 * comic-work, repost/original, media/detail and commerce delegates. For the middle two it uses
 * either the caller's top stack or a per-call StackBlockFactory, depending on the user service's
 * adolescent-mode flag. delegates and extraDelegates only supply a FeedPromoteStack as that top
 * stack. The other functions return small fixed lists that do not depend on the flag.
 */
package com.garnomex.commonbiz.feedcore.delegates

import com.garnomex.commonbiz.feedcore.item.delegate.ArticleDelegate
import com.garnomex.commonbiz.feedcore.item.delegate.GaskDelegate
import com.garnomex.commonbiz.feedcore.item.delegate.ItemDelegate
import com.garnomex.commonbiz.feedcore.item.delegate.NoteDelegate
import com.garnomex.commonbiz.feedcore.item.delegate.VideoDelegate
import com.garnomex.commonbiz.feedcore.stream.delegate.AnswerFeedDelegate
import com.garnomex.commonbiz.feedcore.stream.delegate.ArticleFeedDelegate
import com.garnomex.commonbiz.feedcore.stream.delegate.BaseFeedDelegate
import com.garnomex.commonbiz.feedcore.stream.delegate.NoteFeedDelegate
import com.garnomex.commonbiz.feedcore.stream.delegate.RepostFeedDelegate
import com.garnomex.commonbiz.feedcore.stream.delegate.VideoFeedDelegate
import com.garnomex.commonbiz.feedcore.comicwork.ComicWorkDelegate
import com.garnomex.commonbiz.feedcore.commerce.CommerceFeedBlock
import com.garnomex.commonbiz.feedcore.stack.FeedStackDelegate
import com.garnomex.commonbiz.feedcore.stack.common.BasicStack
import com.garnomex.commonbiz.feedcore.stack.common.ComicStack
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.feedcore.stack.detail.SocialSpaceStack
import com.garnomex.commonbiz.feedcore.stack.factory.StackBlockFactory
import com.garnomex.commonbiz.feedcore.stack.feed.FeedPromoteStack
import com.garnomex.commonbiz.feedcore.stack.media.MediaBlockStack
import com.garnomex.commonbiz.feedcore.stack.repost.OriginalStack
import com.garnomex.commonbiz.feedcore.stack.repost.RepostStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.block.stack.BlockStack

class FeedDelegateFactory {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun stackDelegates(
            top: BlockStack<Feed>,
            showForward: Boolean = true
        ): MutableList<Delegate<*, *>> {
            // MediaBlockStack is referenced without construction, so the same instance is placed
            // in the first delegate and in the media delegate further down.
            val mediaLeaf = MediaBlockStack

            // A single factory instance per call is shared by both adolescent-mode delegates.
            val factory = StackBlockFactory()

            val delegates = mutableListOf<Delegate<*, *>>()
            delegates.add(FeedStackDelegate(ComicStack, mediaLeaf, BasicStack))
            delegates.add(ComicWorkDelegate())
            // In adolescent mode the caller's top stack is replaced by the factory stack
            if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
                // showForward has no effect here: the repost stack always gets false, and no
                // OriginalStack follows it.
                delegates.add(FeedStackDelegate(factory,RepostStack(false)))
            } else {
                delegates.add(FeedStackDelegate(top,RepostStack(showForward), OriginalStack))
            }
            if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
                // In adolescent mode the media delegate also drops FeedDetailStack, so showForward
                // reaches neither of these two delegates.
                delegates.add(FeedStackDelegate(factory,mediaLeaf))
            } else {
                // In normal mode the caller's top stack leads both this delegate and the repost
                // delegate, and showForward reaches both FeedDetailStack and RepostStack.
                delegates.add(FeedStackDelegate(top,mediaLeaf, FeedDetailStack(showForward)))
            }
            delegates.add(CommerceFeedBlock())
            return delegates
        }

        /**
         * Java gets an overload for each prefix of the four defaults. For example,
         * delegates(false) builds FeedPromoteStack(false, false, true) and passes showForward
         * true.
         */
        @JvmStatic
        @JvmOverloads
        fun delegates(
            overflow: Boolean = true,
            showForward: Boolean = true,
            isReportable: Boolean = false,
            showTag: Boolean = true
        ): MutableList<Delegate<*, *>> {
            return stackDelegates(
                FeedPromoteStack(overflow, isReportable, showTag),
                showForward
            )
        }

        /** The circle's discussion tab: the feed delegates at their defaults. */
        @JvmStatic
        fun extraDelegates(): MutableList<Delegate<*, *>> = delegates()

        fun defaultStack(): MutableList<Delegate<*, *>> {
            val mediaLeaf = MediaBlockStack
            val promote = FeedPromoteStack(false, false, false)
            val delegates = mutableListOf<Delegate<*, *>>()
            delegates.add(FeedStackDelegate(promote, mediaLeaf,SocialSpaceStack() ))
            return delegates
        }

        /**
         * Relies on RepostStack's own default arguments, whereas stackDelegates always passes an
         * explicit flag.
         */
        @JvmStatic
        fun defaultDelegates(): List<FeedStackDelegate> = listOf(FeedStackDelegate(RepostStack()))

        /**
         * The list is typed as BaseFeedDelegate and widened to Delegate through the covariant List
         * return type. It is read-only, unlike the mutable lists above.
         */
        @JvmStatic
        fun typeAdapters(): List<Delegate<*, *>> = listOf<BaseFeedDelegate<*>>(
            NoteFeedDelegate(),
            AnswerFeedDelegate(),
            ArticleFeedDelegate(),
            VideoFeedDelegate(),
            RepostFeedDelegate(),
        )

        /**
         * Returns new instances of the four item delegates in a read-only list on every call.
         */
        @JvmStatic
        fun cardProviders(): List<ItemDelegate<*>> =
            listOf<ItemDelegate<*>>(GaskDelegate(), ArticleDelegate(), NoteDelegate(), VideoDelegate())
    }
}
