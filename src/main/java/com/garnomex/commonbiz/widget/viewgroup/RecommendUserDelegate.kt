/*
 * Provides the list with a delegate for RecommendUser items, typed as Any so it fits a mixed list.
 * onCreateViewHolder widens the RecommendUserViewHolder from createUserHolder to
 * ListViewHolder<Any>. accept forwards to acceptUser. Both helpers return the PatchProxy result
 * when isSupported is true, and otherwise fall back to RecommendUserViewHolder.create and to true.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RecommendUserDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any>? {
        return createUserHolder(inflater, parent) as ListViewHolder<Any>
    }

    override fun accept(data: Any, position: Long): Boolean {
        // The cast throws ClassCastException for any item that is not a RecommendUser, so only
        // such items may reach this check.
        return acceptUser(data as RecommendUser, position)
    }

    fun createUserHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendUserViewHolder {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 22661)
        return if (result.isSupported){
            result.result as RecommendUserViewHolder
        }else{
            RecommendUserViewHolder.create(inflater, parent)
        }
    }

    fun acceptUser(data: RecommendUser, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(data, position), this, changeQuickRedirect, false, 22662)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            true
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect? = null
    }
}
