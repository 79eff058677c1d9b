/*
 * Extends the follow header so its time view also shows the props' extra text, colored by
 * showMeta, and accepts the UPDATE_HEADER_EXTRA payload for this block.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.View
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowCountBlock : FollowBlock() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun acceptPayload(payload: Any): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(payload), this, patchRedirect, false, 19023)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only an Int equal to UPDATE_HEADER_EXTRA is accepted; any other type or value returns
        // false.
        return payload is Int && payload == FeedActionTypes.ItemActionTypes.UPDATE_HEADER_EXTRA
    }

    override fun renderProps(props: BaseHeaderBlock.HeaderData?) {
        if (PatchProxy.proxy(arrayOf<Any?>(props), this, patchRedirect, false, 19024).isSupported) {
            return
        }
        super.renderProps(props)
        // Set visible on every render, whatever super.renderProps did with it.
        timeView.visibility = View.VISIBLE
        timeView.text = props?.extra
        // A null props or a false showMeta both take the D_Gray branch.
        if (props?.showMeta == true) {
            timeView.setTextColor(getColor2(R.color.D_B60_75))
        } else {
            timeView.setTextColor(getColor2(R.color.D_Gray))
        }
    }
}
