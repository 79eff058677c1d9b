/*
 * Singleton function object that makes a LinearLayout child share width by weight.
 */
package com.bytedance.awemeopen.export.api.card

import android.widget.LinearLayout

/**
 * 权重布局参数设置器
 */
internal object LayoutParamsWeightSetter : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = 0// 权重方式 width 要 0dp
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Siblings that all have weight 1 split the free width evenly; two such children get half
        // each.
        lp.weight = 1f
    }
}
