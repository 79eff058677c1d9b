/*
 * Shows an editor comment in the feed and turns any click on it into a SELECTED_COMMENT_CLICK
 * action for the list to handle. The layout is inflated asynchronously. onViewCreated keeps the
 * root and the text view and registers the root for clicks. renderProps toggles the root's
 * visibility based on the text in the props.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SelectedCommentBlock : MultiClickBlock<SelectedCommentBlock.SelectedCommentProps>() {

    private lateinit var vgRoot: ViewGroup
    private lateinit var tvEditorComment: TextView

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 18846).isSupported) {
            return
        }
        super.onViewCreated(view)
        // The layout root must be a ViewGroup; any other root type throws ClassCastException here.
        vgRoot = view as ViewGroup
        tvEditorComment = view.findViewById(R.id.tv_editor_comment)
        // Registering the root lets a click anywhere on the row reach onSingleClick.
        bindClickListeners(vgRoot)
    }

    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        if (PatchProxy.proxy(
                arrayOf(inflater, asyncLayoutInflater, parent),
                this,
                patchRedirect,
                false,
                18847
            ).isSupported
        ) {
            return
        }
        // This block is passed as the listener that receives the inflated view.
        asyncLayoutInflater.inflate(R.layout.feed_selected_comment_block_layout, parent, this);
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 18849).isSupported) {
            return
        }
        // Every single click emits the same action, whichever view was clicked; the block does no
        // navigation itself.
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.SELECTED_COMMENT_CLICK))
    }

    override fun renderProps(props: SelectedCommentProps) {
        if (PatchProxy.proxy(arrayOf(props), this, patchRedirect, false, 18848).isSupported) {
            return
        }
        // Null or empty text hides the whole row instead of showing an empty comment box.
        if (props.text.isNullOrEmpty()) {
            vgRoot.visibility = View.GONE;
        } else {
            vgRoot.visibility = View.VISIBLE;
            tvEditorComment.setText(props.text);
        }
    }

    class SelectedCommentProps {
        var text: String? = null;
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }


}
