/*
 * Holds a gid together with an Int position, both fixed at construction.
 */
package com.garnomex.biz.item.model

class ItemGidPosition(
        val gid: String,
        val position: Int
)
