/*
 * Plugs the more-replies row into the list library. It claims every CommentMoreModel whatever its
 * position and inflates the matching holder.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class CommentMoreDelegate: SimpleDelegate<CommentMoreModel, CommentMoreViewHolder>() {

    override fun accept(data: CommentMoreModel, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentMoreViewHolder {
        return CommentMoreViewHolder.create(inflater, parent)
    }

}
