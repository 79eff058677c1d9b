/*
 * Supplies NoteImageHeaderHolder views for NoteContent entries in the list. The accept and
 * onCreateViewHolder overrides only forward to the public acceptData and createHolder methods.
 * Those methods check the patch redirect first and use its result when the proxy reports the call
 * as supported.
 */
package com.garnomex.biz.item.detail.note.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NoteDelegate : SimpleDelegate<NoteContent, NoteImageHeaderHolder>() {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun accept(data: NoteContent, position: Long): Boolean {
        return acceptData(data, position)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): NoteImageHeaderHolder {
        return createHolder(inflater, parent)
    }

    fun createHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): NoteImageHeaderHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, patchRedirect, false, 6892)
        if (result.isSupported) {
            return result.result as NoteImageHeaderHolder
        }
        // The holder is built through its companion factory, using the context the delegate
        // inherits from SimpleDelegate.
        return NoteImageHeaderHolder.factory.create(inflater, parent, context)
    }

    fun acceptData(data: NoteContent, position: Long): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(data, position),
            this,
            patchRedirect,
            false,
            6893
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Without a redirect, every NoteContent is accepted at any position.
        return true
    }

}
