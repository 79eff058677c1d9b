/*
 * Supplies a two-state icon: the checked state shows the female icon and any other state shows the
 * unchecked one.
 */
package com.garnomex.biz.user.register

import android.graphics.drawable.StateListDrawable
import com.garnomex.biz.base.R
import com.garnomex.design.util.IVectorSelector
import com.garnomex.design.util.VectorSelector

class FemaleIconSelector : IVectorSelector {
    /**
     * A getter, so every read builds a new StateListDrawable rather than reusing one.
     */
    override val stateListDrawable: StateListDrawable
        get() = VectorSelector.Builder.create()
                .checked(R.drawable.ic_female)
                .normal(R.drawable.ic_female_unchecked)
                .build()
                .stateListDrawable
}
