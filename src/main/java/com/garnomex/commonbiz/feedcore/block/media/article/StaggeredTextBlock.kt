/*
 * Renders a title and a body text into an inflated layout and hides each view whose text is null
 * or empty. createView inflates the layout, and onViewCreated caches the two text views and gives
 * the title a slightly heavier stroke. renderProps then fills the text, so it depends on
 * onViewCreated having already run. Each method first offers the call to the patch redirect and
 * returns early if the redirect handles it.
 */
package com.garnomex.commonbiz.feedcore.block.media.article

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StaggeredTextBlock : Block<StaggeredTextBlock.Props>() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * These are lateinit, so reading them in renderProps before onViewCreated has assigned them
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var contentTextView: TextView

    class Props {
        var title: String? = null
        var content: String? = null
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val proxy = PatchProxy.proxy(
            arrayOf<Any>(
                inflater,
                parent
            ), this, patchRedirect, false, 18942
        )
        // If the redirect handles the call, its result is used as the view. Otherwise attachToRoot
        // is false, so the caller is the one that adds the view to the parent.
        return if (proxy.isSupported) {
            proxy.result as View
        } else inflater.inflate(R.layout.feedcore_staggered_text_block_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, patchRedirect, false, 18941).isSupported) {
            return
        }
        super.onViewCreated(view)
        titleView = view.findViewById(R.id.tv_article_title)
        contentTextView = view.findViewById(R.id.tv_article_content)
        // Filling and also stroking the glyphs with a 0.5 px stroke makes the title look bolder
        // without changing the typeface.
        titleView.paint.style = Paint.Style.FILL_AND_STROKE
        titleView.paint.strokeWidth = 0.5f
    }

    override fun renderProps(props: Props) {
        if (PatchProxy.proxy(arrayOf<Any>(props), this, patchRedirect, false, 18943).isSupported) {
            return
        }
        // Both branches set visibility, so a view hidden by an earlier render with empty text
        // shows again when that view is rendered later with text.
        if (props.title.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = props.title
        }

        if (props.content.isNullOrEmpty()) {
            contentTextView.visibility = View.GONE
        } else {
            contentTextView.visibility = View.VISIBLE
            contentTextView.text = props.content
        }

    }


}
