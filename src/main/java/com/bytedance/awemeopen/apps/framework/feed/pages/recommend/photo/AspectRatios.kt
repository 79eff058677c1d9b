/*
 * Names the integer terms of 16:9 and 4:3 ratios as constants.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo

object AspectRatios {
    const val RATIO_16 = 16
    const val RATIO_9 = 9
    const val RATIO_4 = 4
    const val RATIO_3 = 3
}
