/*
 * Builds feed delegate lists that carry log parameters, each holding exactly one stack block that
 * pairs a MediaBlockStack2 with a new MediaStack.
 */
package com.garnomex.commonbiz.feedcore.delegates

import com.garnomex.commonbiz.feedcore.stack.FeedStackBlock
import com.garnomex.commonbiz.feedcore.stack.FeedStackBlock2
import com.garnomex.commonbiz.feedcore.stack.detail.MediaStack
import com.garnomex.commonbiz.feedcore.stack.media.MediaBlockStack2
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.list.Delegate

class LogDelegateFactory {

    companion object {

        /**
         * Same shape as delegates(params, true), but MediaBlockStack2 is built without extra log
         * params.
         */
        @JvmStatic
        fun defaultDelegates(): List<Delegate<*, *>> {
            val delegates = mutableListOf<Delegate<*, *>>()
            delegates.add(FeedStackBlock2(MediaBlockStack2(), MediaStack()))
            return delegates
        }

        @JvmStatic
        fun delegates(extraLogParams: LogParams, overflow: Boolean = true): List<Delegate<*, *>> {
            val delegates: MutableList<Delegate<*, *>> = ArrayList()
            if (overflow) {
                delegates.add(FeedStackBlock2(MediaBlockStack2(extraLogParams), MediaStack()))
            } else {
                delegates.add(FeedStackBlock(MediaBlockStack2(extraLogParams), MediaStack()))
            }
            return delegates
        }
    }
}
