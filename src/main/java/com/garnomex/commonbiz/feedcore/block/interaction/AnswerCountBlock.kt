/*
 * Shows an answer-count label and emits an ANSWER_COUNT_CLICK action when tapped. The layout
 * inflates asynchronously, and onViewCreated then binds the label and the clicks. renderProps
 * formats the plain string prop through a string resource, so the count arrives already as text.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes.FeedListActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AnswerCountBlock : MultiClickBlock<String>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private lateinit var mAnswerInfo: TextView

    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        if (PatchProxy.proxy(arrayOf(inflater, asyncLayoutInflater, parent), this, changeQuickRedirect, false, 18838).isSupported){
            return
        }
        asyncLayoutInflater.inflate(
            R.layout.answer_count_block_layout,
            parent,
            this
        )
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 18837).isSupported){
            return
        }
        super.onViewCreated(view)
        mAnswerInfo = view.findViewById(R.id.answer_count)
        // The root view, not only the label, receives clicks, and forbidMultiClick is applied to
        // the binding that bindClickListeners returns.
        bindClickListeners(view).forbidMultiClick()
    }

    override fun renderProps(props: String) {
        if (PatchProxy.proxy(arrayOf(props), this, changeQuickRedirect, false, 18839).isSupported){
            return
        }
        // Without a context the render is skipped and the label keeps its old text.
        val context: Context = context ?: return
        // Null, empty and the exact string "0" use the default text; anything else, e.g. "12" or
        // even "00", is formatted into answer_count.
        val answerCount: String = if (!TextUtils.isEmpty(props) && props != "0") {
            context.getString(R.string.answer_count, props)
        } else {
            context.getString(R.string.default_answer_count)
        }
        mAnswerInfo.text = answerCount
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 18840).isSupported){
            return
        }
        // Navigation is left to whatever handles the emitted action; the block itself opens
        // nothing.
        emitAction(Action.obtain(FeedListActionTypes.ANSWER_COUNT_CLICK))
    }
}
