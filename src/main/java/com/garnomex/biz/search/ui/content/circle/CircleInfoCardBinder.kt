/*
 * Fills a CircleInfoCard from hot-circle props and does nothing when the card is null. Event
 * circles get no follow state and a fixed event caption. Other circles show their follow state and
 * a caption built from the follower count, the owner nickname and the work count.
 */
package com.garnomex.biz.search.ui.content.circle

import android.text.TextUtils
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard
import com.garnomex.lib.base.App
import com.garnomex.lib.base.formatter.NumberFormatter

fun HotCircleBlock.HotCircleProps.bindCircleInfo(infoCard: CircleInfoCard?) {

    infoCard?.apply {
        this.setCover(cover)
        this.setName(name)

        // Only the exact string "event" takes this branch, so the default "work" and any other
        // value use the follow caption.
        if (type == "event") {
            setBtnSelected(null)
            setInfo(App.context().getString(R.string.search_circle_result_event))
        } else {
            setBtnSelected(followed)
            // An empty nickname is replaced by the default string, so the caption never has a
            // blank owner slot.
            val nickname = if (TextUtils.isEmpty(nickname)) {
                App.context().getString(R.string.default_circle_nickname)
            } else {
                nickname
            }
            val descFmt = App.context().getString(R.string.search_circle_desc_fmt,
                NumberFormatter.formatWithTenThousand(followerCount),
                nickname,
                NumberFormatter.formatWithTenThousand(workCount))
            setInfo(descFmt)
        }


    }
}
