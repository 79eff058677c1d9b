/*
 * Shows a horizontal row of user search results followed by one extra tile that opens the full
 * user results. Positions inside items bind a user's avatar, text and rights and open that user's
 * page on click. They also log a user_impression event through UserTrackHandler when the
 * impression manager reports the view shown. The one position past the end binds the check-all
 * tile, whose click posts SearchTabType("user") on the default EventBus. items and
 * impressionManager are set from outside and read at bind time.
 */
package com.garnomex.biz.search.ui.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.ui.content.circle.SearchUserBlock.SearchUserProps
import com.garnomex.commonbiz.service.search.SearchTabType
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.track.utils.addParamByJsonString
import com.garnomex.lib.cmc.CMC
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class UserListAdapter(private val context: Context?) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Null is treated as an empty list, leaving only the check-all tile.
     */
    var items: List<SearchUserProps>? = null

    var impressionManager: ImpressionManager<*>? = null
        set(impressionManager) {
            field = impressionManager
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Every holder is a UserViewHolder, since onCreateViewHolder makes only that type whatever
        // the view type.
        bindUserViewHolder((holder as UserViewHolder), i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createUserViewHolder(group, i)
    }

    fun createUserViewHolder(parent: ViewGroup, i: Int): UserViewHolder {
        // When PatchProxy handles the call, its result is used as the holder instead of inflating
        // one.
        val result = PatchProxy.proxy(arrayOf(parent, i), this, changeQuickRedirect, false, 12138)
        if (result.isSupported) {
            return result.result as UserViewHolder
        }
        val itemView = inflater.inflate(R.layout.search_layout_item_user_horizontal, parent, false)
        return UserViewHolder(itemView)
    }

    fun bindUserViewHolder(viewHolder: UserViewHolder, i: Int) {
        if (PatchProxy.proxy(arrayOf(viewHolder, i), this, changeQuickRedirect, false, 12140).isSupported) {
            return
        }
        val index = i
        // Indices 0 until items.size are users; with 3 users, positions 0 to 2 bind users and
        // position 3 falls to the check-all branch below.
        if (index in 0 until (items?.size ?: 0)) {
            val item = items?.get(index)
            // A missing avatar or searchInfo falls back to an empty string.
            viewHolder.bind(item?.avatar ?: "", item?.searchInfo ?: "", item?.rights)
            viewHolder.itemView.setOnClickListener { goUser(item, it) }

            // The item view must implement ImpressionView, since the cast here throws otherwise;
            // nothing is logged when impressionManager is null.
            impressionManager?.bindEventImpression(SimpleImpressionItem(),
                    viewHolder.itemView as ImpressionView,
                    OnVisibilityChangedListener { isShow ->
                if (PatchProxy.proxy(arrayOf(this, viewHolder, item, isShow), null, changeQuickRedirect, true, 12139).isSupported) {
                    return@OnVisibilityChangedListener
                }
                if (isShow) {
                    val event = Event.create("user_impression")
                    EventLogger.log(UserTrackHandler(this, viewHolder, item), event)
                }
            })
        } else {
            viewHolder.bindResource(R.drawable.go_all_user, context?.getString(R.string.search_check_all) ?: "")
            viewHolder.itemView.setOnClickListener { view ->
                if (PatchProxy.proxy(arrayOf(view), null, changeQuickRedirect, true, 12135).isSupported) {
                    return@setOnClickListener
                }
                EventBus.getDefault().post(SearchTabType("user"))
            }
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 12137)
        if (result.isSupported) {
            return result.result as Int
        }

        // One more than the user count for the trailing check-all tile, e.g. 3 users give 4 and
        // null items give 1.
        return (items?.size ?: 0) + 1
    }

    private fun goUser(item: SearchUserProps?, view: View) {
        if (PatchProxy.proxy(arrayOf(item, view), this, changeQuickRedirect, false, 12136).isSupported) {
            return
        }
        // Nothing happens without a context; otherwise this adapter is recorded as the entrance
        // before asking the user service, if present, to open the user's page.
        context?.let {
            EntranceManager.getInstance().setEntrance(this)
            CMC.getService(IUserService::class.java)?.goPerson(it, item?.uid)
        }
    }

    /**
     * The adapter itself adds no parameters to events.
     */
    override fun handleTrackEvent(event: Event) {}

    class UserTrackHandler(
        private val adapter: UserListAdapter,
        private val holder: UserViewHolder,
        private val item: SearchUserProps?
    ) : TrackHandlerWrapper(adapter) {

        /**
         * Adds the holder's adapter position as sub_rank, read when the event is handled rather
         * than when bound, plus the user's uid and the params in its logParam JSON.
         */
        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 12134).isSupported) {
                return
            }
            event.addParams("sub_rank", holder.adapterPosition)
            event.addParams("author_id", item?.uid)
            event.addParamByJsonString(item?.logParam)
        }

        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
