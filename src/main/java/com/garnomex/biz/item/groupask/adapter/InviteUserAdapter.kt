/*
 * Binds a list of invite users to rows built as GaskInviteUserHolder and logs a user_impression
 * event when a bound row becomes visible. The adapter registers itself with the impression manager
 * when it is constructed. Each bind attaches a visibility listener to the row when the row's view
 * is an ImpressionView. Track events handled here are tagged with the recommend invitation tab.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.view.viewholder.GaskInviteUserHolder
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class InviteUserAdapter(
    context: Context,
    trackHandler: ITrackHandler?,
    private val groupId: String?,
    private val impressionManager: SimpleImpressionManager
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning users does not notify the adapter, so the caller has to dispatch updates or call
     * notify afterwards.
     */
    var users: List<InviteUser> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 8535).isSupported) return
            field = value
        }

    private val inflater = LayoutInflater.from(context)


    /**
     * Runs at construction, so the adapter is bound to the impression manager before any row is
     * bound.
     */
    init {
        setNextHandler(trackHandler)
        impressionManager.bindAdapter(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createUserHolder builds every holder as a GaskInviteUserHolder,
        // whatever the viewType.
        bindUserHolder(holder as GaskInviteUserHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createUserHolder(parent, viewType)
    }

    override fun handleTrackEvent(ev: Event?) {
        if (PatchProxy.proxy(arrayOf(ev), this, patchRedirect, false, 8537).isSupported) return
        // A null event is ignored; otherwise invitation_tab is set to recommend.
        ev?.addParams("invitation_tab", "recommend")
    }

    fun createUserHolder(parent: ViewGroup, viewType: Int): GaskInviteUserHolder {
        val result = PatchProxy.proxy(arrayOf(parent, viewType), this, patchRedirect, false, 8538)
        if (result.isSupported) {
            return result.result as GaskInviteUserHolder
        }
        return GaskInviteUserHolder(inflater.inflate(R.layout.item_gask_invite_recommend_item, parent, false), this)

    }

    fun bindUserHolder(holder: GaskInviteUserHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, patchRedirect, false, 8536).isSupported) {
            return
        }

        // Positions outside users are skipped, so a stale position left over after a shorter list
        // is assigned binds nothing.
        if (position < 0 || position >= users.size) {
            return
        }

        val user = users[position]

        holder.bind(user, groupId, position)

        (holder.itemView as? ImpressionView)?.let {
            // The listener captures position and user at bind time, so the logged rank is the
            // row's index when it was last bound.
            impressionManager.bindEventImpression(SimpleImpressionItem(), it, OnVisibilityChangedListener { isVisible ->
                reportImpression(position, user, isVisible)
            })
        }
    }

    private fun reportImpression(position: Int, user: InviteUser, isVisible: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(
                    this, position, user, (if (isVisible) 1 else 0).toByte()
                ), null, patchRedirect, true, 8533
            ).isSupported
        ) {
            return
        }
        // Only a row becoming visible is logged; a row being hidden sends nothing.
        if (isVisible) {
            val e = Event.create("user_impression")
            e.addParams("rank", position)
            e.addParams("author_id", user.uid)
            e.addParams("request_id", user.requestID)
            // Any invited value other than 1 is reported as not_invited.
            e.addParams("author_status", if (user.invited == 1) "invited" else "not_invited")
            EventLogger.log(this, e)
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 8534)
        if (result.isSupported) {
            return result.result as Int
        }
        return users.size
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
