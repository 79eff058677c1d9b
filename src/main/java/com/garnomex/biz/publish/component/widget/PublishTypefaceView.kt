/*
 * Shows four toggle icons for bold, italic, underline and strikethrough, and reports each toggle
 * to panelCallback. initViews runs from every constructor. It inflates the layout, finds the four
 * icons, gives each a drawable from IconSelector built from a default and a highlight resource,
 * and makes this view their click listener. onClick flips the tapped icon's selected flag and
 * sends a format key with the new value. applyTypefaceState sets the flags from outside without
 * calling the listener.
 */
package com.garnomex.biz.publish.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.callback.ResultListener
import com.garnomex.biz.publish.component.model.PublishSwitches
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.commonbiz.widget.selector.IconSelector
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PublishTypefaceView : FrameLayout, View.OnClickListener {

    companion object {
        @JvmField
        var quickRedirect : ChangeQuickRedirect? = null
    }

    /**
     * Set only by initViews. onClick and applyTypefaceState both read these, so they must run
     * after setup has completed.
     */
    private lateinit var boldView : VectorImageView
    private lateinit var italicView : VectorImageView
    private lateinit var underlineView : VectorImageView
    private lateinit var strikeThroughView : VectorImageView
    /**
     * Kotlin runs this initializer after the super constructor and before each constructor body,
     * so initViews can already use it.
     */
    private val context : Context = getContext()

    /**
     * On each toggle it receives a format key, the new selected value and "none". When it is null,
     * taps still flip the icons but nothing is reported.
     */
    var panelCallback : ResultListener? = null

    constructor(context : Context) : super(context) {
        initViews()
    }

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        // A supported proxy result skips setup and leaves the four lateinit views unassigned.
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 11005).isSupported) {
            return
        }
        // bubbleView is this view itself, since inflate attaches to the given root and returns it.
        val bubbleView = LayoutInflater.from(context).inflate(R.layout.publish_typeface_layout,this)
        boldView = bubbleView.findViewById<VectorImageView>(R.id.publish_typeface_bold).apply {
            // The drawable is IconSelector's stateListDrawable built from the default and
            // highlight resources. The selected flag is the only view state this class changes.
            setImageDrawable(
                IconSelector(
                    R.drawable.publish_toolbar_bold_default, R.drawable.publish_toolbar_bold_highlight
                ).stateListDrawable
            )
            setOnClickListener(this@PublishTypefaceView)
        }
        italicView = bubbleView.findViewById<VectorImageView>(R.id.publish_typeface_italic).apply {
            setImageDrawable(
                IconSelector(
                    R.drawable.publish_toolbar_italic_default, R.drawable.publish_toolbar_italic_highlight
                ).stateListDrawable
            )
            setOnClickListener(this@PublishTypefaceView)
        }
        underlineView = bubbleView.findViewById<VectorImageView>(R.id.publish_typeface_underline).apply {
            setImageDrawable(
                IconSelector(
                    R.drawable.publish_toolbar_underline_default, R.drawable.publish_toolbar_underline_highlight
                ).stateListDrawable
            )
            setOnClickListener(this@PublishTypefaceView)
        }
        strikeThroughView = bubbleView.findViewById<VectorImageView>(R.id.publish_typeface_strike_through).apply {
            setImageDrawable(
                IconSelector(
                    R.drawable.publish_toolbar_strick_through_default, R.drawable.publish_toolbar_strickthrough_highlight
                ).stateListDrawable
            )
            setOnClickListener(this@PublishTypefaceView)
        }

        // Unlike the punctuation panel, this one starts visible.
        visibility = View.VISIBLE
    }

    override fun onClick(v : View?) {
        if (PatchProxy.proxy(arrayOf(v), this, quickRedirect, false, 11006).isSupported) {
            return
        }
        // The click target is matched by id. A null view or any other id matches no branch and
        // changes nothing.
        when (v?.id) {
            R.id.publish_typeface_bold -> {
                // The flag is flipped before the callback, so the listener gets the state after
                // the tap; a first tap on an unselected icon sends true.
                boldView.isSelected = !boldView.isSelected
                panelCallback?.onResult("format.bold",boldView.isSelected,"none")
            }
            R.id.publish_typeface_italic -> {
                italicView.isSelected = !italicView.isSelected
                panelCallback?.onResult("format.italic",italicView.isSelected,"none")
            }
            R.id.publish_typeface_underline -> {
                underlineView.isSelected = !underlineView.isSelected
                panelCallback?.onResult("format.underline",underlineView.isSelected,"none")
            }
            R.id.publish_typeface_strike_through -> {
                strikeThroughView.isSelected = !strikeThroughView.isSelected
                panelCallback?.onResult("format.strikethrough",strikeThroughView.isSelected,"none")
            }
        }
    }

    fun applyTypefaceState(switches : PublishSwitches?){
        // A supported proxy result leaves all four flags untouched.
        if (PatchProxy.proxy(arrayOf(switches), this, quickRedirect, false, 11007).isSupported) {
            return
        }
        // A null argument keeps the current flags. Setting isSelected here does not go through
        // onClick, so panelCallback is not notified.
        if (switches != null) {
            boldView.isSelected = switches.isAllowComment
            italicView.isSelected = switches.isAllowShare
            underlineView.isSelected = switches.isAllowDownload
            strikeThroughView.isSelected = switches.isAllowReward
        }
    }
}
