/*
 * Builds one text view and hangs three observers on the element model. The bind observer sets the
 * text and marks its ranges, the unbind observer empties the text, and the detach observer scrolls
 * the view back to its start.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.desc

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.desc.DescTextHelper
import com.bytedance.awemeopen.apps.framework.feed.desc.ScrollMentionTextView
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView

/**
 * The feed item's description: the bound text with its hashtag and mention ranges marked, two lines
 * at most; emptied on unbind and scrolled back to its start on detach.
 */
class DescElementView(context: Context, event: DescElementModel, model: DescElementEvents) :
    BaseElementView<DescElementModel, DescElementEvents>(context, event, model) {

    /**
     * Assigned in createView; the observers registered in onViewAttached use it, so createView
     * must run first.
     */
    private lateinit var descView: ScrollMentionTextView

    override fun createView(parentView: ViewGroup): View {
        descView = ScrollMentionTextView(context).apply {
            // Full width, with the height wrapping so the two-line cap sets it; MarginLayoutParams
            // lets the parent apply margins.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(Color.WHITE)
            textSize = 15f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        return descView
    }

    override fun onViewAttached() {
        model.observeBind(Observer { bean ->
            descView.text = DescTextHelper.normalizeWhitespace(bean.desc)
            // Applied after the text is set, so the extras act on the text now shown.
            DescTextHelper.applyTextExtras(bean.textExtraList, descView)
            // Goes by the raw desc, so an empty description hides the view entirely.
            descView.visibility = if (bean.desc.isEmpty()) View.GONE else View.VISIBLE
        })
        model.observeUnbind(Observer { descView.text = "" })
        // Each time the view is shown again it starts from its first line.
        model.observeDetach(Observer { descView.scrollTo(0, 0) })
    }
}
