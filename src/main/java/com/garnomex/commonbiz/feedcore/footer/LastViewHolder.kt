/*
 * Builds the list's footer row from the notice layout. At construction, it gives the row's
 * progress indicator a refresh drawable tinted with a fixed colour.
 */
package com.garnomex.commonbiz.feedcore.footer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.list.ListViewHolder

class LastViewHolder(itemView: View) : ListViewHolder<FooterMarker>(itemView) {

    /**
     * Replaces the indeterminate spinner's drawable. The view with that id must be a ProgressBar,
     * or the cast throws when the holder is built.
     */
    init {
        (itemView.findViewById<View>(R.id.progress) as ProgressBar).indeterminateDrawable = WidgetUtil.getDrawable(R.drawable.ic_card_refresh, R.color.D_P50)
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): LastViewHolder {
            // attachToRoot is false because the list attaches the row itself.
            val itemView = inflater.inflate(R.layout.timeline_lastview_notice, parent, false)
            return LastViewHolder(itemView)
        }
    }
}
