/*
 * Reconciles a batch of incoming list items with the items already in the list, through the list
 * library's interceptor hook. Each incoming Feed is looked up in source by timeline type and id.
 * Its tlConstraint then either drops the new copy from incoming or queues the existing copy in
 * removing. The direction argument is never read.
 */
package com.garnomex.commonbiz.feedcore.constraint

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.async.ListInterceptor
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedConstraintInterceptor : ListInterceptor {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun intercept(
        direction: Int,
        source: MutableList<out Any>,
        incoming: MutableList<Any>,
        removing: MutableList<Any>
    ) {
        // When the patch proxy reports the call as supported, the whole body is skipped.
        if (PatchProxy.proxy(arrayOf(direction, source, incoming, removing), this, patchRedirect, false, 19351).isSupported) return

        // Drops are collected here and applied after the loop, because removing from incoming
        // while iterating over it would throw ConcurrentModificationException.
        val keepRemoving = mutableListOf<Any>()
        for (cur in incoming) {
            if (cur !is Feed) continue

            // An incoming feed that already exists in the list is resolved by its timeline constraint
            val keeping = source.firstOrNull {
                it is Feed && it.tl_type == cur.tl_type && it.tlId == cur.tlId
            }
            if (keeping is Feed) {
                // For example, with keep_unread, an existing feed that was already impressed
                // causes the incoming copy to be dropped, while an unimpressed one is replaced.
                // Any other constraint value changes nothing.
                when (cur.tlConstraint) {
                    "keep_unread" -> {
                        if (keeping.isImpressed) {
                            keepRemoving.add(cur)
                        } else {
                            removing.add(keeping)
                        }
                    }
                    "keep_first" -> {
                        keepRemoving.add(cur)
                    }
                    "keep_last" -> {
                        removing.add(keeping)
                    }
                }
            }
        }

        incoming.removeAll(keepRemoving)
    }
}
