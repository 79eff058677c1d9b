/*
 * Supplies the list adapter with chapter header rows. It creates their view holders through
 * ChapterHeaderViewHolder.create and accepts every ComicChapterHeader, whatever the type value.
 * Its viewType is also the action type that ChapterListFragment checks before reloading chapters.
 * Each member first calls PatchProxy.proxy with changeQuickRedirect, and returns the proxied
 * result when that result is supported.
 */
package com.garnomex.biz.comic.detail.chapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.ComicChapterHeader
import com.garnomex.lib.list.LibList
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChapterHeaderDelegate : SimpleDelegate<ComicChapterHeader, ChapterHeaderViewHolder>() {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Computed once by LibList.newAT() when the companion initializes. The getter returns this
         * stored value unless the proxy supplies one.
         */
        val viewType: Int = LibList.newAT()
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3717)
                if (result.isSupported) {
                    return result.result as Int
                }
                return field
            }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterHeaderViewHolder {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 3718)
        if (result.isSupported) {
            return result.result as ChapterHeaderViewHolder
        }
        return ChapterHeaderViewHolder.create(inflater, parent)
    }

    override fun accept(data: ComicChapterHeader, type: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(data, type), this, changeQuickRedirect, false, 3719)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return true
    }
}
