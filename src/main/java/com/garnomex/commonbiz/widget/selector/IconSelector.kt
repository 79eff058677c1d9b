/*
 * Builds a state list drawable from a caller-given normal and selected drawable resource id,
 * creating a new drawable through VectorSelector each time stateListDrawable is read.
 */
package com.garnomex.commonbiz.widget.selector

import android.graphics.drawable.StateListDrawable
import com.garnomex.design.util.IVectorSelector
import com.garnomex.design.util.VectorSelector

class IconSelector(normalDrawableId: Int, selectedDrawableId: Int) :
    IVectorSelector {
    private var normalId = normalDrawableId

    private var selectedId = selectedDrawableId

    override val stateListDrawable: StateListDrawable
        get() = VectorSelector.Builder
            .create()
            .selected(selectedId)
            .normal(normalId)
            .build().stateListDrawable
}
