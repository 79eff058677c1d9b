/*
 * Matches Bangumi entries of type 1 and builds their views as BangumiTitleHolder rows from the
 * title layout. The flow mirrors the other list delegates: accept casts and tests the type, and
 * onCreateViewHolder forwards to createItemView. Each helper returns a supported PatchProxy result
 * in place of its own body.
 */
package com.garnomex.biz.bangumi.list.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.bangumi.R
import com.garnomex.biz.bangumi.list.holder.BangumiTitleHolder
import com.garnomex.commonbiz.model.Bangumi
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TitleItemDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

  override fun accept(o: Any, position: Long): Boolean = isTitleType(o as Bangumi, position)

  override fun onCreateViewHolder(
    inflater: LayoutInflater, parent: ViewGroup
  ): ListViewHolder<Any> {
    return createItemView(inflater, parent)
  }

  fun createItemView(inflater: LayoutInflater, parent: ViewGroup): BangumiTitleHolder {
    val patchCreateRes = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 2369)
    if (patchCreateRes.isSupported) {
      return patchCreateRes.result as BangumiTitleHolder
    }
    return BangumiTitleHolder(
      inflater.inflate(
        R.layout.bangumi_title_item, parent, false
      )
    )
  }

  /**
   * The position is forwarded only to the proxy, and the default answer depends on type alone, so
   * type 2 and type 3 entries go unclaimed here.
   */
  fun isTitleType(bangumi: Bangumi, position: Long): Boolean {
    val patchIsRes = PatchProxy.proxy(arrayOf(bangumi, position), this, changeQuickRedirect, false, 2370)
    if (patchIsRes.isSupported) {
      return patchIsRes.result as Boolean
    }
    return bangumi.type == 1
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }
}
