/*
 * Supplies the drawable for the history check icon: a selector showing history_ic_check in the
 * selected state and a white circle otherwise. Toggling isSelected on the image view therefore
 * swaps the picture.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.graphics.drawable.StateListDrawable
import com.garnomex.biz.base.R
import com.garnomex.design.util.IVectorSelector
import com.garnomex.design.util.VectorSelector
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CheckIconSelector : IVectorSelector {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The getter runs the builder again on each read instead of returning a stored drawable.
     */
    override val stateListDrawable: StateListDrawable get() {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1549)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as StateListDrawable
        }

        return VectorSelector.Builder.create()
            .selected(R.drawable.history_ic_check)
            .normal(R.drawable.history_shape_circle_white)
            .build().stateListDrawable
    }
}
