/*
 * Holder for the recent-communication title row; it adds nothing to ListViewHolder.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.view.View
import com.garnomex.lib.list.ListViewHolder

class RecentCommunicationHolder(itemView: View) : ListViewHolder<RecentCommunicationItem>(itemView) {

}
