/*
 * List delegate that builds BannerViewHolder rows for BannerData. Its accept returns true for
 * every item and position, so it never declines a row.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class BannerDelegate : SimpleDelegate<BannerData, BannerViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        return BannerViewHolder.create(inflater, parent)
    }

    override fun accept(data: BannerData, position: Long): Boolean {
        return true
    }
}
