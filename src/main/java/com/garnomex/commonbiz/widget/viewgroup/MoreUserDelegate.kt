/*
 * Provides the list with a delegate for plain String items shown as the "more users" row.
 * onCreateViewHolder and accept forward to public helpers. Each helper first calls
 * PatchProxy.proxy with changeQuickRedirect and returns result.result when isSupported is true.
 * Otherwise it falls back to MoreUserViewHolder.create or to true.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MoreUserDelegate : SimpleDelegate<String, MoreUserViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MoreUserViewHolder {
        return createMoreUserHolder(inflater, parent)
    }

    override fun accept(data: String, position: Long): Boolean {
        return acceptString(data as String, position)
    }

    fun createMoreUserHolder(inflater: LayoutInflater, parent: ViewGroup): MoreUserViewHolder {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 22642)
        return if (result.isSupported){
            result.result as MoreUserViewHolder
        }else{
            MoreUserViewHolder.create(inflater, parent)
        }
    }

    /**
     * Unless patched, this accepts every String at every position, so the delegate claims all
     * String items it is offered.
     */
    fun acceptString(data: String, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(data, position), this, changeQuickRedirect, false, 22641)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            true
        }
    }

    companion object{
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect? = null
    }
}
