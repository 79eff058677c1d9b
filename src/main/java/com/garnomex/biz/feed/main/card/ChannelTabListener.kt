/*
 * Receives the Channel that a sub-tab row switches to.
 */
package com.garnomex.biz.feed.main.card

import com.garnomex.commonbiz.model.Channel

interface ChannelTabListener {

    fun onChannelSelected(channel: Channel)

}
