/*
 * Holds a Channel with a mutable selection flag, and exposes the channel through a property whose
 * setter the patch redirect can take over.
 */
package com.garnomex.biz.feed.channel.manage

import com.garnomex.commonbiz.model.Channel
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ManageChannelItem(
    private var mChannel: Channel, var isSelected: Boolean
) {

    var channel: Channel
        get() = mChannel
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 4962).isSupported) return
            mChannel = value
        }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
