/*
 * Shows the author row of an item detail page: avatar with rights badge, name, a follow button,
 * and a notice that only the item's owner sees while the item is not audit-approved. bindComplex
 * stores the Complex, fills the views from its profile, sets the follow state and then installs
 * the click handlers. The handlers read the stored complex when tapped, so they always act on the
 * most recently bound item. The follow button's state decides whether a tap follows at once or
 * first asks to confirm an unfollow, and the host hears of profile taps through actionListener.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.View
import android.widget.TextView

import com.garnomex.biz.item.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.badge.BadgeView
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 作品详情的ViewHolder
 * 负责作者信息的显示与响应操作
 */
@Suppress("PropertyName")
class AuthorViewHolder (itemView: View, nextHandler: ITrackHandler)
    : TrackViewHolder(itemView, nextHandler) {
    /**
     * Checked at the start of each method: when its proxy call reports the call as supported, the
     * method returns without running its own body.
     */
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Receives action names from this holder; the only one sent is "enter_profile", on a tap of
     * the author row.
     */
    private var actionListener: ((String) -> Unit)? = null
    /**
     * Last bound item. followUser and updateFollowState return early while it or its profile uid
     * is null.
     */
    private var complex: Complex? = null

    private val authorContainer: View = itemView.findViewById(R.id.detail_author_container)
    private val avatarView: AvatarView = itemView.findViewById(R.id.detail_author_avatar)
    private val badgeView:BadgeView = itemView.findViewById(R.id.detail_author_badge)

    private val nameView: TextView = itemView.findViewById(R.id.detail_author_name)
    private val focusButton: BcyButtonNew = itemView.findViewById(R.id.detail_author_focus)
    /**
     * Visible only for the viewer's own item whose visibility level is not audit-approved; it is
     * set at the end of bindComplex.
     */
    private val rejectContainer:View = itemView.findViewById(R.id.item_reject_container)


    override fun handleTrackEvent(event: Event) {}

    fun getActionListener(): ((String) -> Unit)? {
        return actionListener
    }

    fun setActionListener(actionListener: ((String) -> Unit)?) {
        this.actionListener = actionListener
    }

    /**
     * complex is stored before the profile check, so click handlers installed earlier see the new
     * item even if it has no profile.
     */
    fun bindComplex(complex: Complex) {
        if (PatchProxy.proxy(arrayOf(complex), this, quickRedirect, false, 8019).isSupported) {
            return
        }
        this.complex = complex
        // With a null profile nothing below runs: the views, listeners and rejectContainer keep
        // whatever an earlier binding set.
        val profile = complex.profile ?: return
        avatarView.setTagVisible(profile.isValue_user)
        avatarView.setAvatarUrl(profile.avatar)
        AvatarRightsHelper.bindRights(avatarView,badgeView,profile.rights)
        nameView.text = profile.uname
        // Only these three followstate strings count as following; any other value, null included,
        // counts as not following. For example, "eachfollow" gives true and the button gets state
        // 122.
        updateFollowState(profile.followstate == "havefollow" || profile.followstate == "followed" || profile.followstate == "eachfollow")
        // Must come after complex is stored, because the handlers read uid from it at click time.
        bindClicks()

        // show is true when the item service does not approve complex.visibleLevel; the notice
        // also needs the current session to own complex.uid.
        val show = !CMC.getService(IItemService::class.java).isItemAuditApproved(complex.visibleLevel)
        rejectContainer.visibility = if (show && SessionManager.getInstance().isSelf(complex.uid)) View.VISIBLE else View.GONE
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this on each bind does not
     * stack handlers.
     */
    private fun bindClicks() {
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8017).isSupported) {
            return
        }
        authorContainer.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, quickRedirect, true, 8015).isSupported) {
                return@setOnClickListener
            }
            
            // The listener is told before the uid check, so it fires even when no profile page can
            // be opened.
            actionListener?.invoke("enter_profile")

            val uid = complex?.profile?.uid
            if (uid != null) {
                EntranceManager.getInstance().setEntrance("detail_content", this)
                val userService = CMC.getService(IUserService::class.java)
                userService?.goPerson(it.context,uid)
            }
        }
        focusButton.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, it), null, quickRedirect, true, 8016).isSupported) {
                return@setOnClickListener
            }

            // 120 is the state updateFollowState sets when not following, so a tap follows
            // directly. Any other state, such as the 122 set while following, shows the unfollow
            // confirmation instead.
            if (focusButton.state == 120){
                followUser()
            } else {
                confirmUnfollow()
            }
        }
    }

    /**
     * Only asks the user service to follow. The button state is not changed here, so the new state
     * shows only after updateFollowState is called again.
     */
    private fun followUser() {
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8014).isSupported) {
            return
        }

        val uid = complex?.profile?.uid ?: return
        val service = CMC.getService(IUserService::class.java)
        service.followUser(uid, this)
    }

    /**
     * unfollowUser runs only from the dialog's action click. The uid is read at that moment, not
     * when the dialog opens.
     */
    private fun confirmUnfollow() {
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8011).isSupported) {
            return
        }

        val context = authorContainer.context
        ConfirmDialog.Builder(context)
                .setDescString(context?.getString(R.string.confirm_unfollow_people))
                .setActionString(context?.getString(R.string.widget_dialog_confirm))
                .setCancelString(context?.getString(R.string.cancel))
                .setActionClickListener {
                    if (PatchProxy.proxy(arrayOf(this, it), null, quickRedirect, true, 8013).isSupported) {
                        return@setActionClickListener
                    }

                    val service = CMC.getService(IUserService::class.java)
                    service.unfollowUser(complex?.profile?.uid!!)
                }
                .create()
                .safeShow()
    }

    /**
     * Hides the button on the viewer's own profile. Otherwise it shows the button with state 122
     * when following and 120 when not. Before a profile uid is bound it leaves the button
     * untouched.
     */
    fun updateFollowState(following: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (following) 1 else 0).toByte()), this, quickRedirect, false, 8018).isSupported) {
            return
        }

        val uid = complex?.profile?.uid ?: return
        if (SessionManager.getInstance().isSelf(uid)) {
            focusButton.visibility = View.GONE
        } else {
            focusButton.visibility = View.VISIBLE
            focusButton.state = if (following) 122 else 120
        }
    }

    /**
     * Only authorContainer's visibility changes, and bindComplex does not reset it, so the row
     * stays hidden across rebinds until showAuthor runs.
     */
    fun hideAuthor(){
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8012).isSupported) {
            return
        }

        authorContainer.visibility = View.GONE
    }

    fun showAuthor(){
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8020).isSupported) {
            return
        }

        authorContainer.visibility = View.VISIBLE
    }
}
