/*
 * Turns Bangumi entries with type 3 into rows built from the read-item layout and held by a
 * HistoryTagsHolder. accept selects the items through isReadedType, and onCreateViewHolder goes
 * through createItemView. Both helpers consult PatchProxy first and return its result when it is
 * supported. Unlike ImageItemDelegate, it supplies no span size.
 */
package com.garnomex.biz.bangumi.list.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.bangumi.R
import com.garnomex.biz.bangumi.list.holder.HistoryTagsHolder
import com.garnomex.commonbiz.model.Bangumi
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReadedItemDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

  /**
   * Any item that is not a Bangumi makes this cast throw instead of returning false.
   */
  override fun accept(o: Any, position: Long): Boolean = isReadedType(o as Bangumi, position)

  override fun onCreateViewHolder(
    inflater: LayoutInflater, parent: ViewGroup
  ): ListViewHolder<Any> {
    return createItemView(inflater, parent)
  }

  fun createItemView(inflater: LayoutInflater, parent: ViewGroup): HistoryTagsHolder {
    val patchCreateRes = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 2367)
    if (patchCreateRes.isSupported) {
      return patchCreateRes.result as HistoryTagsHolder
    }
    // attachToRoot false gives the view the parent's layout params without adding it to the parent
    // here.
    return HistoryTagsHolder(
      inflater.inflate(
        R.layout.bangumi_readed_item, parent, false
      )
    )
  }

  fun isReadedType(bangumi: Bangumi, position: Long): Boolean {
    val patchIsRes =
      PatchProxy.proxy(arrayOf(bangumi, position), this, changeQuickRedirect, false, 2368)
    if (patchIsRes.isSupported) {
      return patchIsRes.result as Boolean
    }
    return bangumi.type == 3
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }
}
