package com.garnomex.commonbiz.feedcore.view

import com.meituan.robust.ChangeQuickRedirect

/**
 * Declares seven named grid-style constants and a static Robust redirect field.
 */
enum class MultiImageGridStyle {
    TILED,
    P1,
    P2,
    P3_211,
    P3_111,
    P4,
    P5;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
