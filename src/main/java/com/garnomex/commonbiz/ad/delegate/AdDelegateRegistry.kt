/*
 * Holds the constants shared by the ad delegates: view and layout type numbers, the ad type key,
 * and two action type values taken from LibList.newAT. It also exposes a list of the ad delegates.
 */
package com.garnomex.commonbiz.ad.delegate

import com.garnomex.lib.list.LibList

object AdDelegateRegistry {
    const val VIEW_TYPE_TOP = 2
    const val VIEW_TYPE_TEXT_IMAGE = 3
    const val VIEW_TYPE_TEXT_VIDEO = 4
    const val VIEW_TYPE_SOCIAL = 5

    const val LAYOUT_TYPE_TOP = 2
    const val LAYOUT_TYPE_TEXT_IMAGE = 3
    const val LAYOUT_TYPE_TEXT_VIDEO = 4
    const val LAYOUT_TYPE_SOCIAL = 5


    const val AD_TYPE_KEY = "ad"

    val likeActionType = LibList.newAT()
    val likeUpdateType = LibList.newAT()

    /**
     * The getter builds new delegate instances on every read.
     */
    val delegates: List<AdBlockDelegate>
        get() = listOf(
                TextImageAdDelegate(),
                TextVideoAdDelegate()
        )
}
