/*
 * Supplies a two-state drawable for a gender icon, built again on every read of the property
 * unless PatchProxy hands back a drawable first.
 */
package com.garnomex.biz.user.register

import android.graphics.drawable.StateListDrawable
import com.garnomex.biz.base.R
import com.garnomex.design.util.IVectorSelector
import com.garnomex.design.util.VectorSelector
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GenderIconSelector : IVectorSelector {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override val stateListDrawable: StateListDrawable get() {
        // When the proxy reports the call supported, its result is cast and returned. Otherwise
        // the builder maps the male image to the checked state and its unchecked variant to every
        // other state.
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15810)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as StateListDrawable
        } else {
            VectorSelector.Builder.create()
                .checked(R.drawable.ic_male)
                .normal(R.drawable.ic_male_unchecked)
                .build()
                .stateListDrawable
        }
    }
}
