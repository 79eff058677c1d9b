/*
 * Pairs FooterBlockCard data with FooterBlockHolder views, and accept always returns true, so
 * every FooterBlockCard offered to this delegate is taken.
 */
package com.garnomex.lib.list

import android.view.LayoutInflater
import android.view.ViewGroup

class FooterBlockDelegate : SimpleDelegate<FooterBlockCard, FooterBlockHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): FooterBlockHolder {
        return FooterBlockHolder.create(inflater, parent)
    }

    override fun accept(data: FooterBlockCard, seq: Long): Boolean {
        return true
    }
}
