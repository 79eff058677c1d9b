/*
 * Shows the ad header: an avatar, a title, a dislike icon and a call-to-action button whose label
 * depends on Props.type. onViewCreated binds the views and, under the experiment flag, enlarges
 * the avatar and adjusts margins. renderProps only sets the button label, looking the string up
 * through the block's context.
 */
package com.garnomex.commonbiz.ad.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.feed.main.ad.AdManager
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.list.block.Block

class AdTopBlock : Block<AdTopBlock.Props>() {

    companion object{
        /**
         * Values for Props.type; renderProps maps 0 to the check-detail label and 1 to the install
         * label.
         */
        const val TYPE_CHECK_DETAIL = 0
        const val TYPE_INSTALL = 1
    }

    private lateinit var avatar : AvatarView
    private lateinit var titleText: TextView
    private lateinit var dislikeButton: ImageView
    private lateinit var creativeButton: TextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.block_ad_top, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        avatar = view.findViewById(R.id.ad_avatar)
        titleText = view.findViewById(R.id.ad_title)
        creativeButton = view.findViewById(R.id.creative_button)
        dislikeButton = view.findViewById(R.id.ad_dislike)
        // The avatar grows to 54dp and its params are resized to match. Both marginStart and
        // leftMargin get 7dp so the margin is the same whichever one the params resolve to. The
        // casts require MarginLayoutParams, so any other params type would throw.
        if (AdManager.LikeAbTest.isEnabled) {
            avatar.setAvatarSize(54f)
            avatar.layoutParams.height = dp2px(54f)
            avatar.layoutParams.width = dp2px(54f)
            (avatar.layoutParams as ViewGroup.MarginLayoutParams).marginStart = dp2px(7f)
            (avatar.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = dp2px(7f)
            (dislikeButton.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = dp2px(16f)
        }
    }

    override fun renderProps(props: Props) {
        try {
            // Without a context nothing is set. A null or unmatched type also leaves the button's
            // earlier text unchanged, and any thrown error is reported to the monitor rather than
            // propagated.
            context?.run {
                when (props.type){
                    TYPE_CHECK_DETAIL -> {
                        creativeButton.text = getString(R.string.check_detail)
                    }
                    TYPE_INSTALL -> {
                        creativeButton.text = getString(R.string.click_install)
                    }
                }
            }
        } catch (throwable: Throwable) {
            BcyExceptionMonitor.ensureNotReachHere(throwable, "ad chuanshanjia sdk exception inside")
        }
    }

    class Props {
        var type : Int? = null
    }
}
