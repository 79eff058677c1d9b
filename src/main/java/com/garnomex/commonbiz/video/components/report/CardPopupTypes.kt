package com.garnomex.commonbiz.video.components.report

/**
 * Constants for video tracking.
 */
object CardPopupTypes {
    object Holder {
        /**
         * A compile-time constant, so it is inlined wherever it is referenced.
         */
        const val label = "卡片式弹窗"
    }
}
