/*
 * Shows a placeholder whose message text comes from the String props. The layout is inflated
 * asynchronously. Once the view exists, onViewCreated finds the message view and registers it for
 * clicks, and renderProps then sets its text, so rendering must follow view creation. Both click
 * handlers are empty.
 */
package com.garnomex.commonbiz.feedcore.block.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.list.block.MultiClickBlock

class RepostInaccessibleBlock : MultiClickBlock<String>() {

    private lateinit var messageView: TextView

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.feedcore_repost_inaccessible_block_layout, parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        messageView = view.findViewById(R.id.inaccessible_message)
        bindClickListeners(messageView)
    }

    override fun renderProps(props: String) {
        messageView.text = props
    }

    override fun onSingleClick(view: View) {

    }

    override fun onMultiClick(view: View) {

    }
}
