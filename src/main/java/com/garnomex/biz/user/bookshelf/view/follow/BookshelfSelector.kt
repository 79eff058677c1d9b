/*
 * Provides a drawable for bookshelf items that shows the selected icon in the selected state and a
 * white circle otherwise.
 */
package com.garnomex.biz.user.bookshelf.view.follow

import android.graphics.drawable.StateListDrawable
import com.garnomex.biz.user.R
import com.garnomex.design.util.IVectorSelector
import com.garnomex.design.util.VectorSelector

/**
 * Selected / normal state drawable for bookshelf items.
 */
object BookshelfSelector : IVectorSelector {
    /**
     * Because this is a getter, each read builds a new StateListDrawable.
     */
    override val stateListDrawable: StateListDrawable get() {
        return VectorSelector.Builder.create().selected(R.drawable.ic_selected).normal(R.drawable.shape_circle_white).build().stateListDrawable
    }
}
