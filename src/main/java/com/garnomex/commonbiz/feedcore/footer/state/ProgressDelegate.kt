/*
 * Supplies the progress-card row for the list. It accepts every ProgressModel and creates a
 * ProgressViewHolder for it. If a retry listener is set, it switches on the card's offline check
 * and online retry and wires the listener in.
 */
package com.garnomex.commonbiz.feedcore.footer.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class ProgressDelegate : SimpleDelegate<ProgressModel, ProgressViewHolder>() {

    /**
     * Read only when a holder is created, so it must be set before holders exist. Holders made
     * earlier keep no listener.
     */
    var retryListener: View.OnClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProgressViewHolder = createHolder(inflater, parent)

    override fun accept(`object`: ProgressModel, action: Long): Boolean = acceptItem(`object`, action)

    private fun acceptItem(`object`: ProgressModel, action: Long): Boolean {
        return true
    }

    private fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ProgressViewHolder {
        val holder = ProgressViewHolder.create(inflater, parent)
        // With no listener, the progress view keeps its default offline and retry settings.
        if (retryListener != null) {
            holder.progressView.checkOffline = true
            holder.progressView.retryOnline = true
            holder.progressView.setRetryListener(retryListener!!)
        }
        return holder
    }
}
