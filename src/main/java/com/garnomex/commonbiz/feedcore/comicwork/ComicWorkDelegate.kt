/*
 * Registers the comic work card in the list. accept claims a Feed only when its tl_type is
 * "comic_search" and it carries a comicDetail. onCreateViewHolder builds the card through
 * ComicWorkViewHolder.create.
 */
package com.garnomex.commonbiz.feedcore.comicwork

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <pre>
 * 漫画作品(独立卡片)
 * </pre>
 */
class ComicWorkDelegate : SimpleDelegate<Feed, ComicWorkViewHolder>() {
    companion object{
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }
    override fun accept(o: Feed, l: Long): Boolean {
        // When PatchProxy reports the call as supported, its result replaces the check below. The
        // same guard opens every method in these files.
        val proxy = PatchProxy.proxy(arrayOf(o, l), this, redirect, false, 19185)
        if (proxy.isSupported) return proxy.result as Boolean
        return o.tl_type == "comic_search" && o.comicDetail != null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ComicWorkViewHolder {
        val proxy = PatchProxy.proxy(arrayOf(inflater, group), this, redirect, false, 19184)
        return if (proxy.isSupported) {
            proxy.result as ComicWorkViewHolder
        } else ComicWorkViewHolder.create(inflater, group)
    }

}
