/*
 * Shows one hot circle as an info card. createView inflates the item layout, and onViewCreated
 * looks up the card and keeps it. renderProps then passes the props to bindCircleInfo. If props
 * are rendered while the card is still null, nothing is bound.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard
import com.garnomex.lib.list.block.Block

class HotCircleBlock : Block<HotCircleBlock.HotCircleProps>() {
    class HotCircleProps {
        /**
         * The binder checks only for "event". Any other value, including this default, shows the
         * follower and work caption.
         */
        var type = "work" // event

        var circleId: String = ""
            set(v) {
                field = v
            }
        var name: String = ""
            set(v) {
                field = v
            }

        var cover: String = ""
            set(v) {
                field = v
            }

        // 圈主
        var nickname: String = ""
            set(v) {
                field = v
            }


        // 圈子下发表人数
        var workCount = 0L

        // 圈子关注人数
        var followerCount = 0L

        // 是否关注过
        var followed = false

        var description: String = ""

        var extraInfo: String? = null
    }


    /**
     * This stays null until onViewCreated finds the card in the inflated view.
     */
    private var infoCard: CircleInfoCard? = null

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        infoCard = view.findViewById<CircleInfoCard>(R.id.search_circle_info_card)
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(
            R.layout.search_circle_layout_hot_circle_item,
            parent,
            false
        )
    }


    override fun renderProps(props: HotCircleProps) {
        props.bindCircleInfo(infoCard)
    }


}
