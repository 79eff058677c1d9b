/*
 * Shows the props' extra text in the time view on top of what TopFollowBlock renders.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.View
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowTextBlock : TopFollowBlock(){
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun renderProps(props: BaseHeaderBlock.HeaderData?) {
        if (PatchProxy.proxy(arrayOf<Any?>(props), this, patchRedirect, false, 19033).isSupported) return
        super.renderProps(props)
        // Visible on every render, even when extra is null and the text ends up empty.
        timeView.visibility = View.VISIBLE
        timeView.text = props?.extra
    }
}
