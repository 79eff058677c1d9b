/*
 * Builds the two delegate lists for collection screens: a full list and a reduced one. Each
 * factory first asks PatchProxy for a replacement result and returns it as is when supported;
 * otherwise it builds fresh delegate instances on every call. Both lists start with FeedBlockGroup
 * and the same FeedStackDelegate, so the stack wiring is shared and only the per-item delegates
 * differ.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import com.garnomex.commonbiz.feedcore.stack.FeedStackDelegate
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.feedcore.stack.media.MediaBlockStack
import com.garnomex.commonbiz.feedcore.list.blocks.FeedBlockGroup
import com.garnomex.lib.list.Delegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CollectionDelegates {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun createDelegates(): List<Delegate<*, *>> {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 1110)
        return if (proxy.isSupported) {
            proxy.result as List<Delegate<*, *>>
        } else {
            // A new list is built on each call, so two callers never hold the same delegate
            // instances; the full set adds CollectionDetailDelegate and both grid and linear
            // variants for article, note, answer, video and invisible items.
            val delegates = mutableListOf<Delegate<*, *>>(
                    FeedBlockGroup(),
                    // stack
                    FeedStackDelegate(CollectionFeedStack, MediaBlockStack, FeedDetailStack(false)),
                    // block detail
                    CollectionDetailDelegate(),
                    // block grid
                    GridArticleDelegate(),
                    GridNoteDelegate(),
                    GridVideoDelegate(),
                    GridAnswerDelegate(),
                    GridInvisibleDelegate(),
                    // block linear
                    LinearArticleDelegate(),
                    LinearNoteDelegate(),
                    LinearAnswerDelegate(),
                    LinearVideoDelegate(),
                    LinearInvisibleDelegate())
            delegates
        }
    }

    @JvmStatic
    fun createReducedDelegates(): List<Delegate<*, *>> {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 1111)
        return if (proxy.isSupported) {
            proxy.result as List<Delegate<*, *>>
        } else {
            // The reduced set leaves out CollectionDetailDelegate and every linear delegate, keeps
            // the grid delegates, and appends CollectionFeedDelegate at the end.
            val delegates = mutableListOf<Delegate<*, *>>(
                    FeedBlockGroup(),
                    // stack
                    FeedStackDelegate(CollectionFeedStack, MediaBlockStack, FeedDetailStack(false)),
                    // block grid
                    GridArticleDelegate(),
                    GridNoteDelegate(),
                    GridVideoDelegate(),
                    GridAnswerDelegate(),
                    GridInvisibleDelegate(),
                    CollectionFeedDelegate())
            delegates
        }
    }
}
