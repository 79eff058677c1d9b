/*
 * Pairs an item id with whether it is completed; both are read-only.
 */
package com.garnomex.biz.item.model

class ItemCompletion(
        val itemId: String,
        val completed: Boolean
)
