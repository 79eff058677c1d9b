/*
 * Supplies the two pages of a ViewPager for inviting users to a group question. Page 0 holds a
 * recommended-users list and page 1 holds a friends list; each is a RecyclerView with a progress
 * widget that also serves as its empty state. Pages are inflated lazily in instantiateItem and
 * cached in views, which also fills in references to both lists and progress widgets.
 * updateRecommendList and updateFriendList then push new data into those lists through a DiffUtil
 * diff against each adapter's current users, using the nested callbacks, one of which allows for a
 * header row.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.state.GaskDetailRecommendData
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Acts as an ITrackHandler itself, holding the handler passed in as its next handler until
 * setNextHandler replaces it.
 */
class GaskInvitePagerAdapter(
    val context: Context,
    trackHandler: ITrackHandler,
    private val impressionManager: SimpleImpressionManager
) : PagerAdapter(), ITrackHandler {

    /**
     * These four references stay null until instantiateItem builds the matching page; until then
     * the update methods find no adapter and return early.
     */
    private var recommendList: RecyclerView? = null
    private var friendList: RecyclerView? = null
    private var recommendProgress: BcyProgress? = null
    private var friendProgress: BcyProgress? = null
    /**
     * Read when a page is instantiated and handed to that page's list adapter, so it has to be set
     * before the pages are built; later changes do not reach existing adapters.
     */
    var groupId: String? = null

    /**
     * Page views indexed by position; an entry is added once and is not removed, not even by
     * destroyItem.
     */
    private val views: MutableList<View> = mutableListOf()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var trackHandler: ITrackHandler = trackHandler

    /**
     * A page is identified by its view itself, because instantiateItem returns the page view as
     * the key object.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Each method first calls PatchProxy.proxy; when the result reports the call as supported,
        // that result is returned and the body below is skipped.
        val result = PatchProxy.proxy(arrayOf(view, any), this, patchRedirect, false, 8551)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return view == any
    }

    /**
     * Builds a page only when its position is not cached yet. Both positions inflate the same
     * layout and differ only in the list adapter and the custom empty view. views.add inserts at
     * position, so a position above views.size is out of range, and page 0 has to be instantiated
     * before page 1.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val result = PatchProxy.proxy(arrayOf(container, position), this, patchRedirect, false, 8548)
        if (result.isSupported) {
            return result.result as Any
        }
        if (position < 0 || position >= views.size) {
            val view: View
            // Position 0 (TAB_GOOD_CHOICE) becomes the recommend page; every other position
            // becomes the friend page.
            if (position == 0) {
                view = inflater.inflate(R.layout.item_layout_gask_detail_invite_recommend, container, false)
                views.add(position, view)
                recommendList = view.findViewById(R.id.rv_gask_invite_recommend)
                recommendList?.layoutManager = LinearLayoutManager(context)
                // The adapter receives the trackHandler and groupId values current at this moment;
                // later changes are not passed on to it.
                recommendList?.adapter = GroupAskRecommendInviteAdapter(context, trackHandler, groupId, impressionManager)
                // The custom view set here is what ProgressState.CUSTOM shows when an update
                // brings an empty list.
                recommendProgress = view.findViewById<BcyProgress>(R.id.gask_invite_recommend_progress).apply {
                    setCustomView(R.layout.item_layout_gask_recommend_empty)
                }
            } else {
                view = inflater.inflate(R.layout.item_layout_gask_detail_invite_recommend, container, false)
                views.add(position, view)
                friendList = view.findViewById(R.id.rv_gask_invite_recommend)
                friendList?.layoutManager = LinearLayoutManager(context)
                friendList?.adapter = GroupAskFriendInviteAdapter(context, trackHandler, groupId, impressionManager)
                friendProgress = view.findViewById<BcyProgress>(R.id.gask_invite_recommend_progress).apply {
                    setCustomView(R.layout.item_layout_gask_friend_empty)
                }
            }
            // The container gets the view only on first build; a cached view is returned without
            // being re-added.
            container.addView(view)
        }
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (PatchProxy.proxy(arrayOf(container, position, any), this, patchRedirect, false, 8547).isSupported) {
            return
        }
        // Only detaches the view; the cached entry in views is kept.
        container.removeView(any as View)
    }

    override fun getPageTitle(position: Int): CharSequence {
        val result = PatchProxy.proxy(arrayOf(position), this, patchRedirect, false, 8554)
        if (result.isSupported) {
            return result.result as CharSequence
        }
        // Any position other than TAB_GOOD_CHOICE gets the friend title.
        return if (position == TAB_GOOD_CHOICE) {
            context.getString(R.string.good_choice)
        } else {
            context.getString(R.string.item_good_friend)
        }
    }

    /**
     * Null data or a null userList leaves the page untouched. A non-empty list replaces the
     * adapter's users and hides the progress widget, while an empty one shows the widget in its
     * custom empty state.
     */
    fun updateRecommendList(data: GaskDetailRecommendData?) {
        if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 8550).isSupported) {
            return
        }
        val list = data?.userList ?: return

        if (CollectionUtils.notEmpty(list)) {
            // Returns early, leaving the progress widget as it is, when page 0 has not been built
            // yet.
            val adapter = (recommendList?.adapter as? GroupAskRecommendInviteAdapter) ?: return
            // Compares the adapter's current users, or an empty list, with the new ones; both
            // sides are shifted by one for the header row.
            val result = DiffUtil.calculateDiff(
                HeaderInviteUserDiffCallback(
                    (recommendList?.adapter as? GroupAskRecommendInviteAdapter)?.inviteUsers
                        ?: listOf(),
                    list
                )
            )
            // The list and header flag are set before dispatching, so rows rebound by the diff
            // read the new data.
            adapter.inviteUsers = list
            adapter.showHeader = data.isAllInvited
            result.dispatchUpdatesTo(adapter)
            recommendProgress?.let {
                it.visibility = View.GONE
            }
        } else {
            recommendProgress?.let {
                it.visibility = View.VISIBLE
                it.state = ProgressState.CUSTOM
            }
        }
    }

    /**
     * Follows the same flow as updateRecommendList for the friend page, but with no header row and
     * no null check, since the parameter is non-null.
     */
    fun updateFriendList(list: List<InviteUser>) {
        if (PatchProxy.proxy(arrayOf(list), this, patchRedirect, false, 8552).isSupported) {
            return
        }
        if (CollectionUtils.notEmpty(list)) {
            val adapter = (friendList?.adapter as? GroupAskFriendInviteAdapter) ?: return
            val result = DiffUtil.calculateDiff(
                InviteUserDiffCallback(
                    (friendList?.adapter as? GroupAskFriendInviteAdapter)?.inviteUsers
                        ?: listOf(), list
                )
            )
            result.dispatchUpdatesTo(adapter)
            friendList?.adapter?.let {
                (it as? GroupAskFriendInviteAdapter)?.inviteUsers = list
            }
            friendProgress?.let {
                it.visibility = View.GONE
            }
        } else {
            friendProgress?.let {
                it.visibility = View.VISIBLE
                it.state = ProgressState.CUSTOM
            }
        }
    }

    /**
     * Only replaces the handler returned by getNextHandler; the list adapters keep the handler
     * they were created with.
     */
    override fun setNextHandler(nextHandler: ITrackHandler) {
        if (PatchProxy.proxy(arrayOf(nextHandler), this, patchRedirect, false, 8553).isSupported) {
            return
        }
        trackHandler = nextHandler
    }

    override fun getNextHandler(): ITrackHandler {
        return trackHandler
    }

    /**
     * Fixed at two pages, matching TAB_GOOD_CHOICE and TAB_GOOD_FRIEND.
     */
    override fun getCount(): Int {
        return 2
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 8549).isSupported) {
            return
        }
    }

    companion object {
        const val TAB_GOOD_CHOICE = 0
        const val TAB_GOOD_FRIEND = 1

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Diff rules for a plain user list: two rows are the same user when uid matches, and unchanged
     * when userName, recommendReason and invited all match.
     */
    class InviteUserDiffCallback(private val oldList: List<InviteUser>, private val newList: List<InviteUser>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 8541)
            if (result.isSupported) {
                return result.result as Int
            }
            return oldList.size
        }

        override fun getNewListSize(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 8539)
            if (result.isSupported) {
                return result.result as Int
            }
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf(oldItemPosition, newItemPosition), this, patchRedirect, false, 8540)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return oldList[oldItemPosition].uid == newList[newItemPosition].uid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf(oldItemPosition, newItemPosition), this, patchRedirect, false, 8542)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return oldList[oldItemPosition].userName == newList[newItemPosition].userName
                && oldList[oldItemPosition].recommendReason == newList[newItemPosition].recommendReason
                && oldList[oldItemPosition].invited == newList[newItemPosition].invited
        }

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

    }

    /**
     * Diff rules for a list whose adapter shows a header at row 0. Both sizes count the header,
     * and each user row maps to list index minus one. For example, 3 old and 4 new users give
     * sizes 4 and 5, and old row 2 against new row 3 compares oldList[1].uid with newList[2].uid.
     */
    class HeaderInviteUserDiffCallback(private val oldList: List<InviteUser>, private val newList: List<InviteUser>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 8545)
            if (result.isSupported) {
                return result.result as Int
            }
            return oldList.size + 1
        }

        override fun getNewListSize(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 8543)
            if (result.isSupported) {
                return result.result as Int
            }
            return newList.size + 1
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf(oldItemPosition, newItemPosition), this, patchRedirect, false, 8544)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // The header matches only the header; a header compared with a user row is never the
            // same item.
            return if (oldItemPosition == 0 && newItemPosition == 0) {
                true
            } else if ((oldItemPosition == 0 && newItemPosition != 0) || (oldItemPosition != 0 && newItemPosition == 0)) {
                false
            } else {
                oldList[oldItemPosition - 1].uid == newList[newItemPosition - 1].uid
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf(oldItemPosition, newItemPosition), this, patchRedirect, false, 8546)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // the header row is never reported as unchanged, so it is always rebound
            return if (oldItemPosition == 0 && newItemPosition == 0) {
                false
            } else if ((oldItemPosition == 0 && newItemPosition != 0) || (oldItemPosition != 0 && newItemPosition == 0)) {
                false
            } else {
                // Content equality uses the same three fields as InviteUserDiffCallback.
                oldList[oldItemPosition - 1].userName == newList[newItemPosition - 1].userName
                    && oldList[oldItemPosition - 1].recommendReason == newList[newItemPosition - 1].recommendReason
                    && oldList[oldItemPosition - 1].invited == newList[newItemPosition - 1].invited
            }
        }

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

    }
}
