/*
 * A collapsed author-say entry. Construction inflates the layout into this FrameLayout, wires the
 * container's clicks to this view and hides it. A click on the container reports a fixed result to
 * whatever ResultListener setCallback last stored. Nothing here makes the view visible again.
 */
package com.garnomex.biz.publish.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.callback.ResultListener
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AuthorSayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {
        var redirect: ChangeQuickRedirect? = null
    }
    /**
     * Declared above the init block so it is set before initView uses it, because Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val context: Context = getContext()

    private lateinit var authorSayContainer: LinearLayout
    private lateinit var authorSayIcon: VectorImageView

    private var listener: ResultListener? = null

    init {
        initView()
    }

    private fun initView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 10977).isSupported) {
            return
        }

        /*
            init the layout view
         */
        val root = LayoutInflater.from(context).inflate(R.layout.publish_author_say, this)

        authorSayContainer = root.findViewById(R.id.publish_author_say_parent)
        authorSayIcon = root.findViewById(R.id.publish_author_say_icon)

        /*
            init the click listener
         */
        authorSayContainer.setOnClickListener(this)

        /*
        init default visibility
         */
        visibility = View.GONE
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, redirect, false, 10978).isSupported) {
            return
        }
        when (v?.id) {
            // Clicks from any other view id fall through the when and do nothing. With no listener
            // set, the click is dropped.
            R.id.publish_author_say_parent -> listener?.onResult("editor.summary", true, "none")
        }
    }

    fun setCallback(listener: ResultListener?) {
        this.listener = listener
    }
}
