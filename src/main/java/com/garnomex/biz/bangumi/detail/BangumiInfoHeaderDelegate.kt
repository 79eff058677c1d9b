package com.garnomex.biz.bangumi.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class BangumiInfoHeaderDelegate(private val infoHeaderHolder: BangumiDetailHeadViewHolder) : SimpleDelegate<BangumiHeaderItem>() {

    override fun accept(data: BangumiHeaderItem, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BangumiDetailHeadViewHolder {
        // Hands back the holder given at construction on every call, never a new one.
        return infoHeaderHolder
    }

}
