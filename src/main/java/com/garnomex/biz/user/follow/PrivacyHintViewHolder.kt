/*
 * Shows or hides the privacy hint row of a follow or fans list, choosing the follow or the fans
 * wording from isFollow.
 */
package com.garnomex.biz.user.follow

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.lib.base.App

class PrivacyHintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val privacyHintView: TextView = itemView.findViewById(R.id.follow_privacy_hint)

    fun updateHint(show: Boolean, isFollow: Boolean) {
        // 用数据来更新一下View的状态
        if (show) {
            privacyHintView.visibility = View.VISIBLE
            if (isFollow) {
                privacyHintView.text = App.context().getString(R.string.follow_privacy_hint)
            } else {
                privacyHintView.text = App.context().getString(R.string.fans_privacy_hint)
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no layout space.
            privacyHintView.visibility = View.GONE
        }
    }

}
