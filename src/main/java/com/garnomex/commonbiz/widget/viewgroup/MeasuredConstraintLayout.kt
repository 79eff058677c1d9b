/*
 * Measures the layout at its default size from the incoming specs, then has ConstraintLayout
 * measure again with that width fixed as EXACTLY.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class MeasuredConstraintLayout@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 22718).isSupported) return

        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
        // With a minimum of 0, getDefaultSize returns the spec size unless the spec is
        // UNSPECIFIED, where it gives 0; for example, AT_MOST 1080 becomes an exact width of 1080.
        val childWeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        super.onMeasure(childWeasureSpec, widthMeasureSpec)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
