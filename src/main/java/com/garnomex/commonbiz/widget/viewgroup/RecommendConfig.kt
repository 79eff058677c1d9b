/*
 * Shared constants for the recommend widgets; CARD_HEIGHT_PX is converted from 246 dp only once,
 * when these top-level values are first loaded, using the app context.
 */
package com.garnomex.commonbiz.widget.viewgroup

import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.LibList

const val ANIMATION_DURATION: Long = 150
const val TYPE_FIRST = 0
const val TYPE_SECOND = 1
const val TYPE_THIRD = 2
const val TYPE_FOURTH = 3

private const val CHANNEL_UP = "up"

/**
 * 关注引导卡的高度, 单位px
 */
val CARD_HEIGHT_PX =
    UIUtils.dip2Px(App.context(), 246F)
val LIST_TYPE_ID = LibList.newAT()
