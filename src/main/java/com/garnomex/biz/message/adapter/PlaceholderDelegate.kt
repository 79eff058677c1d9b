/*
 * Binds the List<Int> item, which is the counts list that HomeMessageFragment places first, to an
 * InteractionViewHolder.
 */
package com.garnomex.biz.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class PlaceholderDelegate : SimpleDelegate<List<Int>, InteractionViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): InteractionViewHolder = InteractionViewHolder.create(inflater, parent)

    /**
     * Accepts every item of its data type, whatever its position.
     */
    override fun accept(data: List<Int>, position: Long): Boolean {
        return true
    }
}
