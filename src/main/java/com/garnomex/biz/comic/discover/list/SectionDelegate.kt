/*
 * Accepts every SectionItem at any position and builds a SectionTitleHolder for it, so all section
 * rows share one layout.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.lib.list.SimpleDelegate

class SectionDelegate : SimpleDelegate<SectionItem, SectionTitleHolder>() {

    override fun accept(data: SectionItem, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionTitleHolder {
        return SectionTitleHolder.create(inflater, parent)
    }
}
