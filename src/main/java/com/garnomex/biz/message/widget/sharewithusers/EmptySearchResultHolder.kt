/*
 * Holder for the empty-search row; it adds nothing to ListViewHolder.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.view.View
import com.garnomex.lib.list.ListViewHolder

class EmptySearchResultHolder(itemView: View) : ListViewHolder<ShareUserItem>(itemView) {

}
