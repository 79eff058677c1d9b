@file:JvmName("ChannelTabConstants")

package com.garnomex.biz.feed.main.card

/**
 * Tab index meaning that no tab is selected.
 */
const val NO_SELECTION = -1
