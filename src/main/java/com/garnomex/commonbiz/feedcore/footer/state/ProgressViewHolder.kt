/*
 * Shows a ProgressModel as a BcyProgress card, with the inflated root itself as the progress view.
 * Binding copies the model's state onto that view. Visibility changes reach the view only when
 * visibleEnabled is false.
 */
package com.garnomex.commonbiz.feedcore.footer.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.lib.list.ListViewHolder

class ProgressViewHolder(itemView: View) : ListViewHolder<ProgressModel>(itemView) {

    /**
     * The layout's root must be a BcyProgress, otherwise construction throws a ClassCastException.
     */
    val progressView: BcyProgress = itemView as BcyProgress

    override fun bindData(data: ProgressModel) {
        bindState(data)
    }

    override fun onVisibilityChanged(visibility: Boolean, visibleEnabled: Boolean) {
        super.onVisibilityChanged(visibility, visibleEnabled)
        // When visibleEnabled is true, the progress view's own visible flag is left as it was.
        if (visibleEnabled) return
        progressView.visible = visibility
    }

    fun bindState(data: ProgressModel) {
        // Calls the base bindData directly, because this class's bindData calls bindState and
        // would recurse.
        super.bindData(data)
        progressView.state = data.state
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ProgressViewHolder {
            val itemView = inflater.inflate(R.layout.feedcore_section_progress_card, parent, false)
            return ProgressViewHolder(itemView)
        }
    }
}
