/*
 * Holds the sub-tab channels and the index selected first, which defaults to zero.
 */
package com.garnomex.biz.feed.main.card

import com.garnomex.commonbiz.model.Channel

class ChannelTabData(val tabList: List<Channel>, val defaultPosition: Int = 0)
