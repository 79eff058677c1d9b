/*
 * Shows a two-page pager for inviting people, with a recommended-users page and a friends page,
 * each backed by one lazily created view holder that is kept and reused. Callers set
 * recommendData, friendData and searching, then call refreshRecommend or refreshFriend to push the
 * data into a live holder, or rebuild the pages through notifyDataSetChanged. The adapter sits in
 * a tracking-handler chain: both holders get this adapter as their handler, and it adds nothing to
 * events before they go on to the next handler.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.view.viewholder.InviteFriendViewHolder
import com.garnomex.biz.item.groupask.view.viewholder.RecommendViewHolder
import com.garnomex.commonbiz.model.InviteFriendsWithTotal
import com.garnomex.commonbiz.model.InviteUserWithTotal
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.SimpleImpressionManager

class InvitePagerAdapter(
        private val context: Context,
        private val groupId: String?,
        trackHandler: ITrackHandler,
        private val impressionManager: SimpleImpressionManager) : PagerAdapter(), ITrackHandler {
    private val inflater = LayoutInflater.from(context)
    /**
     * Holders outlive destroyItem, so a page that comes back reuses the same view and holder
     * instead of inflating again.
     */
    private var recommendHolder: RecommendViewHolder? = null
    private var friendHolder: InviteFriendViewHolder? = null
    /**
     * Starts as the constructor's handler, so events from the holders travel on to it unless
     * setNextHandler replaces it.
     */
    private var nextHandler: ITrackHandler? = trackHandler

    var recommendData: InviteUserWithTotal? = null
    var friendData: InviteFriendsWithTotal? = null
    /**
     * Forwarded to the friend holder's updateData on every bind or refresh of the friends page.
     */
    var searching = false
    var loaded = false

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Any position other than TAB_RECOMMEND builds the friends page, so only positions 0 and 1 are
     * meaningful.
     */
    override fun getCount() = 2

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return if (position == TAB_RECOMMEND) {
            if (recommendHolder == null) {
                val view = inflater.inflate(R.layout.item_layout_gask_search_recommend, container, false)
                recommendHolder = RecommendViewHolder(view, groupId, this, impressionManager)
            }
            // The recommend page binds only when data exists, while the friends page below always
            // binds, even if it has to pass nulls.
            if (recommendData != null) {
                recommendHolder?.bindData(recommendData?.invitedCount, recommendData?.userList)
            }
            // The cached view can be added again only because destroyItem removed it from the
            // container first.
            container.addView(recommendHolder?.itemView)
            recommendHolder?.itemView!!
        } else {
            if (friendHolder == null) {
                val view = inflater.inflate(R.layout.item_layout_gask_search_friend, container, false)
                friendHolder = InviteFriendViewHolder(view, groupId, this, impressionManager)
            }
            friendHolder?.updateData(friendData?.invitedCount, friendData?.userList, searching)
            container.addView(friendHolder?.itemView)
            friendHolder?.itemView!!
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == TAB_RECOMMEND) {
            context.getString(R.string.good_choice)
        } else {
            context.getString(R.string.item_good_friend)
        }
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    /**
     * Acts only on a holder that already exists; before a page is created this does nothing, and
     * instantiateItem binds the data later.
     */
    fun refreshRecommend() {
        recommendHolder?.bindData(recommendData?.invitedCount, recommendData?.userList)
    }

    fun refreshFriend() {
        friendHolder?.updateData(friendData?.invitedCount, friendData?.userList, searching)
    }

    fun bindRecommendChecked(isChecked: Boolean?) {
        recommendHolder?.setInvited(isChecked)
    }

    companion object {
        const val TAB_RECOMMEND = 0
        const val TAB_FRIEND = 1
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and re-create every page on
     * notifyDataSetChanged, so instantiateItem binds the current data again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
