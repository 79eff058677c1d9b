/*
 * Shows blocked users in a RecyclerView with the same layout as the blocked content list: a hint
 * header at position 0 and one BlockedUserViewHolder per BlockRecord after it, bound to
 * data[position - HEADER_COUNT]. Each user row shows the name, the avatar with its pendant, and
 * who blocked the user and when. Tapping the row opens the user's profile, and after a confirm
 * dialog the row passes its adapter position to the BlockActionListener. The overridden methods
 * and openUserProfile first call PatchProxy and return early when it reports isSupported.
 */
package com.garnomex.biz.circle.block.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.block.listener.BlockActionListener
import com.garnomex.biz.circle.block.model.BlockRecord
import com.garnomex.biz.circle.block.viewholder.BlockHintViewHolder
import com.garnomex.biz.circle.block.viewholder.BlockedUserViewHolder
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BlockedUserAdapter(
    private val mContext: Context,
    private val data: MutableList<BlockRecord>,
    private val listener: BlockActionListener
) : TrackAdapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    var headerType = 0
        private set
    val contentType = 1

    override fun getItemCount(): Int {

        val patch= PatchProxy.proxy(
            arrayOf(), this, changeQuickRedirect,
            false, 2503
        )
        if(patch.isSupported){
            return patch.result as Int
        }

        // One header row plus one row per record: 2 records give 3 rows, and an empty list gives
        // only the header.
        return data.size + HEADER_COUNT
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patch = PatchProxy.proxy(
            arrayOf<Any>(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            2502
        )
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        return if (viewType == headerType) {
            val view = inflater.inflate(R.layout.circle_blocked_header_item, parent, false)
            BlockHintViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.circle_blocked_user_item, parent, false)
            BlockedUserViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patch = PatchProxy.proxy(
            arrayOf(holder
                , position), this, changeQuickRedirect, false, 2501
        )
        if (patch.isSupported) {
            return
        }
        if (getItemViewType(position) == headerType) {
            (holder as BlockHintViewHolder).let {
                it.title.text = mContext.getString(R.string.block_users_title)
                it.content.text = mContext.getString(R.string.block_users_text)
            }
        } else {
            val user = data[position - HEADER_COUNT]
            // Only the last row shows its divider: with 3 records there are 4 rows, and position 3
            // equals 3 + 1 - 1. Both branches set visibility because holders are recycled, and a
            // holder that was once last would otherwise keep its divider.
            if (position == data.size + HEADER_COUNT - 1) {
                (holder as BlockedUserViewHolder).divider.visibility = View.VISIBLE
            } else {
                (holder as BlockedUserViewHolder).divider.visibility = View.GONE
            }
            // blackUser may be null; the safe calls then pass null to the name text and the avatar
            // URL.
            holder.userName.text = user.blackUser?.uname
            holder.avatar.setAvatarUrl(user.blackUser?.avatar)
            // block_time takes the name of the user who did the block, then the relative time
            // built from createTime.
            holder.blockTime.text = String.format(
                mContext.getString(R.string.block_time), user.opUser?.uname,
                TextUtils2.formatRelativeTime(user.createTime.toString()
                    , true, true
                )
            )
            //展示挂件
            AvatarRightsHelper.showPendant(holder.avatar,user.blackUser?.rights)
            // The lambda captures the record bound here, so a tap opens that record's user even if
            // the list changes before the next bind.
            holder.itemView.setOnClickListener { v -> openUserProfile(user, v) }
            holder.removeButton.setOnClickListener {
                val builder = ConfirmDialog.Builder(mContext)
                builder.setDescString(mContext.getString(R.string.confirm_to_unblock_user))
                        .setCancelString(mContext.getString(R.string.cancel))
                        .setActionString(mContext.getString(R.string.confirm))
                        .setActionClickListener {
                            // adapterPosition is read when the user confirms and still counts the
                            // header, so the matching data index is one less.
                            listener.onUnblock((holder as BlockedUserViewHolder).adapterPosition)
                        }
                        .create().safeShow()
            }
        }
    }

    private fun openUserProfile(user: BlockRecord, view: View) {

        if (PatchProxy.proxy(
                    arrayOf(this, user, view)
                    , null, changeQuickRedirect, true, 2504
            ).isSupported
        ) {
            return
        }

        // The profile opens only when IUserService is found; a null blackUser or uid reaches
        // goPerson as the string "null", because Kotlin's toString() on a null value gives that
        // text.
        if (CMC.getService(IUserService::class.java) != null) {
            CMC.getService(IUserService::class.java)
                    .goPerson(mContext, user.blackUser?.uid.toString())
        }
    }

    /**
     * Only position 0 is the header; every other position is a user row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) headerType else contentType

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val HEADER_COUNT = 1
    }
}
