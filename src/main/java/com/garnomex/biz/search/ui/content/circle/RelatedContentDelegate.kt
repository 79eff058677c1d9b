/*
 * Recognizes list items whose type is local_related_content and supplies a
 * RelatedContentTitleHolder for them in a delegate-based list. accept and onCreateViewHolder go
 * through isLocalRelatedContent and createHolder. Each of those first checks PatchProxy.proxy and
 * returns its result when it reports isSupported.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RelatedContentDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(data: Any, position: Long): Boolean {
        // The cast is unchecked, so every item offered to this delegate must be a Feed.
        return isLocalRelatedContent(data as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }


    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RelatedContentTitleHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, quickRedirect, false, 12198)
        if (result.isSupported) {
            return result.result as RelatedContentTitleHolder
        }
        return RelatedContentTitleHolder.create(inflater, parent)
    }

    fun isLocalRelatedContent(feed: Feed, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(feed, position), this, quickRedirect, false, 12199)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // This is a plain string equality check, so a null tl_type gives false.
        return feed.tl_type == "local_related_content"
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
