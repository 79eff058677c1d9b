/*
 * Backs a RecyclerView of user rows headed by a single privacy-hint row: position 0 always takes
 * the hint view type, and adapter position p shows items[p - 1]. The list is the caller's own
 * MutableList. It grows through addItems and shrinks only when a fan removal, confirmed in a
 * dialog, reports back; that path also fires dataEmptyListener once the list is empty. fanMode
 * switches every row's button between following a user and removing a fan, so its setter rebinds
 * all rows, while privacyHint redraws only the header. Each bound row also registers with the
 * shared impression manager to log a user_impression event when it becomes visible. Every method
 * first asks PatchProxy and returns at once, skipping its own body, when the result reports
 * isSupported.
 */
package com.garnomex.biz.user.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FansRepository
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.model.MineInfo
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.infocard.UserInfoCard
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * followMode is passed only to the header row's hint, and impressionManager is kept for per-row
 * impression binding.
 */
class FollowAdapter(
    private val context: Context,
    data: MutableList<MineInfo>,
    private val followMode: Boolean,
    private val impressionManager: SimpleImpressionManager
) : TrackAdapter<RecyclerView.ViewHolder>() {

    /**
     * This is the same list object the caller passed in, not a copy, so outside changes to it show
     * up here without any notify call.
     */
    private val items: MutableList<MineInfo>
    /**
     * Number of rows before the first user. Every conversion between adapter position and items
     * index adds or subtracts it; for example, items[0] sits at position 1.
     */
    private val headerCount = 1
    /**
     * The two view type values are only compared for equality: position 0 gets the first one and
     * every other position gets the second.
     */
    private val privacyHintViewType = 1994
    private val itemViewType = 1995
    /**
     * Whether the header row shows its privacy hint. Setting it redraws only position 0, which is
     * the header.
     */
    var privacyHint = false
        set(privacyHint) {
            if (PatchProxy.proxy(
                    arrayOf(privacyHint),
                    this,
                    changeQuickRedirect,
                    false,
                    14529
                ).isSupported) {
                return
            }
            field = privacyHint
            notifyItemChanged(0)
        }
    /**
     * Read by every user row's bind and by the follow-button handler, which removes a fan instead
     * of following when it is set. Because every row depends on it, setting it rebinds the whole
     * list.
     */
    var fanMode = false
        set(fanMode) {
            if (PatchProxy.proxy(arrayOf(fanMode), this, changeQuickRedirect, false, 14528).isSupported) {
                return
            }
            field = fanMode
            notifyDataSetChanged()
        }

    /**
     * Declared lateinit, so it must be assigned before a fan removal can empty the list; otherwise
     * the empty check throws UninitializedPropertyAccessException.
     */
    lateinit var dataEmptyListener: DataEmptyListener

    override fun handleTrackEvent(event: Event) {
    }

    init {
        items = data
        // Registers this adapter with the impression manager once, at construction; per-row
        // binding happens later in bindImpression.
        impressionManager.bindAdapter(this)
    }

    /**
     * Appends to the shared list but notifies no change itself, so the new rows are drawn only
     * after some notify call.
     */
    fun addItems(items: List<MineInfo>) {
        if (PatchProxy.proxy(arrayOf(items), this, changeQuickRedirect, false, 14527).isSupported) {
            return
        }
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(
            arrayOf(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            14523
        )
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        val inflater = LayoutInflater.from(context)
        // Any type other than the hint type gets a user row, so an unexpected type falls through
        // to the user layout.
        return if (viewType == privacyHintViewType) {
            PrivacyHintViewHolder(inflater.inflate(R.layout.follow_privacy_hint_item, parent, false))
        } else {
            FollowUserViewHolder(inflater.inflate(R.layout.user_follow_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(holder, position),
                this,
                changeQuickRedirect,
                false,
                14520
            ).isSupported) {
            return
        }
        // The type comes from the position alone, so position 0 is always treated as the hint
        // holder, and the cast below relies on that.
        val viewType = getItemViewType(position)
        if (viewType == privacyHintViewType) {
            val privacyHintViewHolder = holder as PrivacyHintViewHolder
            privacyHintViewHolder.updateHint(privacyHint, followMode)
        } else {
            val viewHolder = holder as FollowUserViewHolder
            // Subtracts the header row; for example, position 3 reads items[2].
            val info = items[position - headerCount]
            // The last flag is true only for the final adapter position. For example, with 3 users
            // itemCount is 4, so position 3 is last.
            viewHolder.bind(
                info, fanMode, position == itemCount - 1
            )
            // Listeners are replaced on every bind and capture this binding's info, so a recycled
            // holder acts on the user it currently shows.
            viewHolder
                .getUserInfoCard()
                .setOnClickListener(View.OnClickListener { view ->
                    if (PatchProxy.proxy(
                            arrayOf(this@FollowAdapter, info, view),
                            null,
                            changeQuickRedirect,
                            true,
                            14525
                        ).isSupported) {
                        return@OnClickListener
                    }
                    // Opens the tapped user's profile by uid.
                    CMC.getService(IUserService::class.java).goPerson(context, info.uid)
                })
            viewHolder
                .getUserInfoCard()
                .setBtnClickListener(
                    object : UserInfoCard.OnBtnClickListener {
                        override fun onFollowBtnClick() {
                            if (PatchProxy.proxy(
                                    emptyArray(),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    14515
                                ).isSupported) {
                                return
                            }
                            // In fan mode the follow button removes the fan after a confirmation
                            // dialog; otherwise it follows the user directly.
                            if (fanMode) {
                                ConfirmDialog.Builder(context)
                                    .setDescString(context.getString(R.string.confirm_delete_the_fan))
                                    .setActionString(context.getString(R.string.confirm))
                                    .setCancelString(context.getString(R.string.cancel))
                                    .setActionClickListener(View.OnClickListener { view ->
                                        if (PatchProxy.proxy(
                                                arrayOf(holder, info, this@FollowAdapter, view),
                                                null,
                                                changeQuickRedirect,
                                                true,
                                                14516
                                            ).isSupported) {
                                            return@OnClickListener
                                        }
                                        // The position is captured when the confirmation is
                                        // tapped; the removal callback looks the row up again by
                                        // its item.
                                        val holderPos = holder.getAdapterPosition()
                                        FansRepository.removeFans2(info.uid) { userId ->
                                            if (PatchProxy.proxy(
                                                    arrayOf(this@FollowAdapter, holderPos, userId),
                                                    null,
                                                    changeQuickRedirect,
                                                    true,
                                                    14519
                                                ).isSupported) {
                                                return@removeFans2
                                            }
                                            // The header offset applies here too; items[1] is
                                            // adapter position 2.
                                            val index = this@FollowAdapter.items.indexOfFirst { it === info }
                                            // indexOfFirst matches by identity (===), so an equal
                                            // but different MineInfo object does not match. A
                                            // miss, such as a row that was already removed, leaves
                                            // the list untouched.
                                            if (index < 0) {
                                                return@removeFans2
                                            }
                                            this@FollowAdapter.items.removeAt(index)
                                            notifyItemRemoved(index + headerCount)
                                            // The removal is notified before this check, so
                                            // onEmpty runs with the last row already gone.
                                            if (this@FollowAdapter.items.isEmpty()) {
                                                dataEmptyListener.onEmpty()
                                            }
                                        }
                                    })
                                    .create()
                                    .safeShow()
                            } else {
                                // Follows the user directly, with no dialog, passing the adapter
                                // itself to the user service.
                                CMC
                                    .getService(IUserService::class.java)
                                    .followUser(info.uid, this@FollowAdapter)
                            }
                        }

                        override fun onUnfollowBtnClick() {
                            if (PatchProxy.proxy(
                                    emptyArray(),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    14518
                                ).isSupported) {
                                return
                            }
                            // Unfollowing always asks for confirmation first. Confirming calls
                            // unfollowUser, and nothing here changes the list or the row
                            // afterwards.
                            ConfirmDialog.Builder(context)
                                .setDescString(context.getString(R.string.confirm_unfollow_this_user))
                                .setActionString(context.getString(R.string.confirm))
                                .setCancelString(context.getString(R.string.cancel))
                                .setActionClickListener(View.OnClickListener { view ->
                                    if (PatchProxy.proxy(
                                            arrayOf(info, view),
                                            null,
                                            changeQuickRedirect,
                                            true,
                                            14517
                                        ).isSupported) {
                                        return@OnClickListener
                                    }
                                    CMC
                                        .getService(IUserService::class.java)
                                        .unfollowUser(info.uid)
                                })
                                .create()
                                .safeShow()
                        }
                    })
            // Runs after the listeners on every bind, using the position as it is at bind time.
            bindImpression(viewHolder, position, info)
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(
            emptyArray(),
            this,
            changeQuickRedirect,
            false,
            14524
        )
        return if (result.isSupported) {
            result.result as Int
        } else {
            // Never returns less than 1, because an empty list still shows the header row.
            items.size + headerCount
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header, which matches a headerCount of 1.
        return if (position == 0) privacyHintViewType else itemViewType
    }

    private fun bindImpression(
        viewHolder: FollowUserViewHolder,
        position: Int,
        info: MineInfo
    ) {
        if (PatchProxy.proxy(
                arrayOf(viewHolder, position, info),
                this,
                changeQuickRedirect,
                false,
                14530
            ).isSupported) {
            return
        }
        // Rows whose root view is not an ImpressionView are never tracked.
        if (viewHolder.itemView is ImpressionView) {
            impressionManager.bindEventImpression(
                SimpleImpressionItem(),
                viewHolder.itemView as ImpressionView,
                OnVisibilityChangedListener { visible ->
                    if (PatchProxy.proxy(
                            arrayOf(info, position, this@FollowAdapter, visible),
                            null,
                            changeQuickRedirect,
                            true,
                            14521
                        ).isSupported) {
                        return@OnVisibilityChangedListener
                    }
                    // Only becoming visible logs an event; becoming hidden logs nothing.
                    if (visible) {
                        val behavior = Event.create("user_impression")
                        behavior.addParams("author_id", info.uid)
                        // rank is the adapter position captured at bind time and counts the
                        // header, so the first user reports rank 1.
                        behavior.addParams("rank", position)
                        EventLogger.log(this@FollowAdapter, behavior)
                    }
                })
        }
    }

    companion object {
        /**
         * Passed to every PatchProxy call in this class; nothing in the class assigns it.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
