/*
 * Adapts Bangumi entries whose type is 2 into cover-image rows of a delegated list. accept picks
 * the items, onCreateViewHolder inflates the image layout into a BangumiCoverHolder, and each item
 * fills one span. The type check and the view creation each ask PatchProxy first, and a supported
 * proxy result replaces the method's own logic.
 */
package com.garnomex.biz.bangumi.list.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.bangumi.R
import com.garnomex.biz.bangumi.list.holder.BangumiCoverHolder
import com.garnomex.commonbiz.model.Bangumi
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ImageItemDelegate : SimpleDelegate<Any, ListViewHolder<Any>>(), SpanSizeProvider {

  /**
   * Position is ignored, so every item this delegate claims takes exactly one span.
   */
  override fun calculateSpanSize(position: Int): Int = 1

  /**
   * The cast demands a Bangumi; any other object throws ClassCastException before the type test
   * runs.
   */
  override fun accept(o: Any, position: Long): Boolean = isImageType(o as Bangumi, position)

  override fun onCreateViewHolder(
    inflater: LayoutInflater, parent: ViewGroup
  ): ListViewHolder<Any> {
    return createItemView(inflater, parent)
  }

  fun createItemView(inflater: LayoutInflater, parent: ViewGroup): BangumiCoverHolder {
    val patchCreateRes = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 2366)
    if (patchCreateRes.isSupported) {
      return patchCreateRes.result as BangumiCoverHolder
    }
    return BangumiCoverHolder(
      inflater.inflate(
        R.layout.bangumi_img_item, parent, false
      )
    )
  }

  fun isImageType(bangumi: Bangumi, position: Long): Boolean {
    val patchIsRes =
      PatchProxy.proxy(arrayOf(bangumi, position), this, changeQuickRedirect, false, 2365)
    if (patchIsRes.isSupported) {
      return patchIsRes.result as Boolean
    }
    // Position reaches only the proxy, and the default test looks at type alone. A Bangumi with
    // type 2 matches here, while types 1 and 3 match TitleItemDelegate and ReadedItemDelegate.
    return bangumi.type == 2
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }
}
