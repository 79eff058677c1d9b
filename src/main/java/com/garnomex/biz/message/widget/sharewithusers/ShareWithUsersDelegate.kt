/*
 * List delegate for share rows. It inflates layout_share_with_users_item into a
 * ShareWithUsersHolder and accepts every item that casts to ShareItemWithUsersModel.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.R
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class ShareWithUsersDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createShareHolder(inflater, parent) as ListViewHolder<Any>
    }

    /**
     * Any other item type makes the cast throw ClassCastException; accepts returns true regardless
     * of position.
     */
    override fun accept(item: Any, position: Long) = accepts(item as ShareItemWithUsersModel, position)

    fun createShareHolder(inflater: LayoutInflater, parent: ViewGroup): ShareWithUsersHolder {
        val root = inflater.inflate(R.layout.layout_share_with_users_item, parent, false)
        return ShareWithUsersHolder(root)
    }

    fun accepts(data: ShareItemWithUsersModel, position: Long): Boolean {
        return true
    }
}
