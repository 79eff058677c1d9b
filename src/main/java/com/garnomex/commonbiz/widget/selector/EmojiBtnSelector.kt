/*
 * Supplies a state list drawable that shows the keyboard icon when selected and the emoji icon
 * otherwise; each read of stateListDrawable builds a new drawable.
 */
package com.garnomex.commonbiz.widget.selector

import android.graphics.drawable.StateListDrawable
import com.garnomex.commbizwidget.R
import com.garnomex.design.util.IVectorSelector
import com.garnomex.design.util.VectorSelector

object EmojiBtnSelector : IVectorSelector {

    override val stateListDrawable: StateListDrawable
        get() = VectorSelector.Builder
                .create()
                .selected(R.drawable.d_ic_toolbar_keyboard)
                .normal(R.drawable.d_ic_toolbar_emoji)
                .build().stateListDrawable

}
