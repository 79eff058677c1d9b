/*
 * Builds a set of punctuation icons inside an inflated container and reports the matching text
 * when one is tapped. Each constructor calls initPunctuationViews. For every symbol, that method
 * creates an item with getPunctuationView, gives it a fixed id, makes this view its click
 * listener, adds it to the container and records the id-to-text pair in symbolMap. onClick later
 * looks up the tapped view's id in symbolMap and forwards the text to panelCallback. The panel is
 * left hidden once setup ends.
 */
package com.garnomex.biz.publish.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.callback.SelectionListener
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * This view is the click listener for every item it creates, so all taps arrive in one onClick and
 * are told apart by view id.
 */
class PublishPunctuationView : FrameLayout, View.OnClickListener {

    companion object {
        /**
         * Shared by all instances and passed to PatchProxy.proxy at the start of every method;
         * when that call reports isSupported, the method's own body is skipped.
         */
        @JvmField
        var quickRedirect : ChangeQuickRedirect? = null
    }

    /**
     * Assigned in initPunctuationViews before any item is created. getPunctuationView uses it as
     * the inflation parent, so calling that method earlier would throw for an uninitialized
     * lateinit property.
     */
    private lateinit var punctuationContainer : LinearLayout
    /**
     * Kotlin runs this initializer after the super constructor and before each constructor body,
     * so it is already set when initPunctuationViews runs.
     */
    private val context : Context = getContext()
    /**
     * Maps each item's view id to the text sent for it. It is filled in the same pass that adds
     * the items, so every item created there has an entry.
     */
    private val symbolMap = mutableMapOf<Int, String>()

    /**
     * Receives the selected text; while it is null, taps change nothing.
     */
    var panelCallback : SelectionListener? = null

    constructor(context : Context) : super(context) {
        initPunctuationViews()
    }

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        initPunctuationViews()
    }

    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        initPunctuationViews()
    }

    private fun initPunctuationViews(){
        // A supported proxy result skips all setup, which leaves the container unassigned and adds
        // no items.
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 11002).isSupported) {
            return
        }
        // Inflating with a root attaches the layout to this view and returns this view, so
        // findViewById searches the content that was just inflated.
        punctuationContainer = LayoutInflater.from(context).inflate(R.layout.publish_punctuation_layout,this)
            .findViewById(R.id.publish_punctuation_container)
        // The item was inflated against the container, so its layoutParams are
        // LinearLayout.LayoutParams and the cast holds. Only this first item has its start margin
        // cleared; the rest keep whatever the item layout gives them.
        getPunctuationView().apply {
            (layoutParams as LinearLayout.LayoutParams).marginStart = 0
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_comma))
            id = R.id.publish_comma_id
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        // Keys are fixed resource ids, which onClick matches against the tapped view's id; reusing
        // an id for two items would overwrite the earlier entry.
        symbolMap[R.id.publish_comma_id] = "，"
        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_full_stop))
            id = R.id.publish_full_stop
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_full_stop] = "。"
        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_quote))
            id = R.id.publish_quote
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        // Paired symbols store both halves in one string, so a single tap sends the opening and
        // closing characters together.
        symbolMap[R.id.publish_quote] = "“”"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_quote_two))
            id = R.id.publish_quote_two
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_quote_two] = "‘’"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_colon))
            id = R.id.publish_colon
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_colon] = "："

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_ellipsis))
            id = R.id.publish_ellipsis
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_ellipsis] = "..."

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_exclamatory_mark))
            id = R.id.publish_exclamatory
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_exclamatory] = "!"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_question_mark))
            id = R.id.publish_question
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_question] = "？"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_boldface_square))
            id = R.id.publish_boldface_square
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_boldface_square] = "【】"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_book_mark))
            id = R.id.publish_book_mark
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_book_mark] = "<>"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_curly_braces))
            id = R.id.publish_curly_braces
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_curly_braces] = "{}"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_hyphen))
            id = R.id.publish_hyphen
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_hyphen] = "-"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_parentheses))
            id = R.id.publish_parentheses
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_parentheses] = "()"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_mark))
            id = R.id.publish_punctuation_mark
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_punctuation_mark] = "、"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_right_angle))
            id = R.id.publish_right_angle
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_right_angle] = "『』"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_semicolon))
            id = R.id.publish_semicolon
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_semicolon] = "；"

        getPunctuationView().apply {
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_punctuation_square_brackets))
            id = R.id.publish_square_brackets
            setOnClickListener(this@PublishPunctuationView)
            punctuationContainer.addView(this)
        }
        symbolMap[R.id.publish_square_brackets] = "[]"

        // The panel starts hidden whatever visibility the inflated layout declares.
        visibility = View.GONE
    }

    override fun onClick(v : View?) {
        // A supported proxy result consumes the click before any lookup or callback.
        if (PatchProxy.proxy(arrayOf(v), this, quickRedirect, false, 11003).isSupported) {
            return
        }
        // For a view whose id has no symbolMap entry, the lookup below gives null, and that null
        // is still passed to onSelected.
        if (v == null) return
        // The first argument is always "body"; the second is the text recorded for the tapped id.
        panelCallback?.onSelected("body",symbolMap[v.id])
    }

    /**
     * Returns a new, unattached item on each call. Passing attachToRoot as false keeps inflate
     * from adding it, so initPunctuationViews adds each item exactly once.
     */
    private fun getPunctuationView(): VectorImageView {
        val result : PatchProxyResult = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 11004)
        // When the proxy result is supported, its result is cast to VectorImageView and returned
        // instead of a newly inflated item.
        if (result.isSupported) {
            return result.result as VectorImageView
        }
        return LayoutInflater.from(context).inflate(
            R.layout.publish_punctuation_item,punctuationContainer,false
        ) as VectorImageView
    }
}
