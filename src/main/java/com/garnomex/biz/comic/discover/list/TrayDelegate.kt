/*
 * Supplies ComicTrayViewHolder instances for ComicTray items through the SimpleDelegate base,
 * building each with ComicTrayViewHolder.create.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.biz.comic.discover.model.ComicTray
import com.garnomex.lib.list.SimpleDelegate

class TrayDelegate : SimpleDelegate<ComicTray, ComicTrayViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ComicTrayViewHolder {
        return ComicTrayViewHolder.create(inflater, group)
    }

    /**
     * Claims every ComicTray whatever its timestamp.
     */
    override fun accept(data: ComicTray, timestamp: Long): Boolean {
        return true
    }

    companion object {
        const val SPAN_COUNT = 4
    }
}
