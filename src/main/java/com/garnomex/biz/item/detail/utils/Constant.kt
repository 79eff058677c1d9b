package com.garnomex.biz.item.detail.utils

/** Time limits the detail trackers read. */
object Constant {
    const val MILLISECOND_5_MINUTES = 5 * 60 * 1000L
}
