/*
 * Action type emitted when a sent image card is single-tapped.
 */
package com.garnomex.biz.message.detail.view

import com.garnomex.lib.list.LibList

/**
 * 记录消息对应的 Action 类型
 */
object ActionIds {
    val singleTapActionType = LibList.newAT()
}
