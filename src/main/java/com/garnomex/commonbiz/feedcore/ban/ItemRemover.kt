/*
 * Lets a view holder ask its owning delegate to drop that holder's item from the list.
 */
package com.garnomex.commonbiz.feedcore.ban

interface ItemRemover {
    fun removeItem(holder: BanTagViewHolder)
}
