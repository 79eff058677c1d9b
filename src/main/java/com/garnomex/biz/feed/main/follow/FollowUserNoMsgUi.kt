/*
 * Supplies a list item view that binds no data: createItemView inflates the follow_user_no_msg
 * layout against the parent without attaching it to that parent.
 */
package com.garnomex.biz.feed.main.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.feed.R
import com.garnomex.lib.list.PureUIDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 关注页没有可处理的消息ui
 */
class FollowUserNoMsgUi : PureUIDelegate.PureUIApi {

    override fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View {
        // When the patch proxy reports the call as supported, its result is cast to View and
        // returned in place of the inflated layout.
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 5602)
        if (result.isSupported) {
            return (result.result as View)
        }
        return inflater.inflate(R.layout.follow_user_no_msg, parent, false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
