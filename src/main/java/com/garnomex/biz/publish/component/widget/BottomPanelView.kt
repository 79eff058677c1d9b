/*
 * A bottom panel built on the KPSwitch full-screen panel layout, which switches with the soft
 * keyboard. Each constructor inflates the panel layout and binds the scroll view, content
 * container and placeholder. Callers then reach these through the public fields.
 */
package com.garnomex.biz.publish.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.keyboard.KeyboardUtils

class BottomPanelView : KPSwitchFSPanelFrameLayout {

    lateinit var panelScrollView: ScrollView
    lateinit var panelContainer: LinearLayout
    lateinit var placeHolderView: View
    /**
     * Read once from getContext so that initViews has a context for the inflater.
     */
    private val context: Context = getContext()

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(
                R.layout.publish_bottom_panel_layout,
                this
        )
        panelScrollView = view.findViewById(R.id.publish_panel_scroll_view)
        panelContainer = view.findViewById(R.id.publish_panel_content)
        placeHolderView = view.findViewById(R.id.publish_panel_place_holder)
    }

    /**
     * The base layout handles each reported height first, and then the same value is saved through
     * KeyboardUtils.saveKeyboardHeight.
     */
    override fun refreshHeight(panelHeight: Int) {
        super.refreshHeight(panelHeight)
        KeyboardUtils.saveKeyboardHeight(panelHeight)
    }
}
