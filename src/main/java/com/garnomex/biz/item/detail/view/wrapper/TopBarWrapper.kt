/*
 * Drives the top bar of an item detail screen: the back button, the author's avatar, name and
 * follow button, and a share/more icon. Views are looked up once at construction, and `bind`
 * stores the content and context before `render` fills the views. Taps on the author or the right
 * icon are sent as string events through `EventCenter`. The follow button either calls the user
 * service or asks for unfollow confirmation. The wrapper is itself a track handler, passing itself
 * to `followUser` and chaining to the given handler or the activity.
 */
package com.garnomex.biz.item.detail.view.wrapper

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.commonbiz.animation.ShareIconAnimator
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.badge.BadgeView
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.install.history.InstallHistoryManager
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.bytedance.dataplatform.experiment.ExperimentFlags

class TopBarWrapper @JvmOverloads constructor(
    itemView: View,
    private val activity: BaseActivity?,
    private var handler: ITrackHandler? = null
) : ITrackHandler {

    private val leftIcon: ImageView = itemView.findViewById(R.id.bar_left_icon)
    private val rightIcon: ImageView = itemView.findViewById(R.id.bar_right_icon)
    private val authorContainer: View = itemView.findViewById(R.id.bar_author_container)
    private val authorAvatar: AvatarView = itemView.findViewById(R.id.bar_author_avatar)
    private val authorBadge: BadgeView = itemView.findViewById(R.id.bar_author_badge)
    private val authorName: TextView = itemView.findViewById(R.id.bar_author_name)
    private val focusButton: BcyButtonNew = itemView.findViewById(R.id.bar_author_focus)
    /**
     * Read once at construction, so a later mode change does not re-show the hidden views.
     */
    private val isAdolescentMode = CMC.getService(IUserService::class.java).isAdolescentMode()

    private var complex: Complex? = null
    private var context: Context? = null
    private var nextHandler: ITrackHandler? = null
    private var moreIconAnimation: ShareIconAnimator? = null

    init {
        if (isAdolescentMode) {
            focusButton.visibility = View.GONE
            rightIcon.visibility = View.GONE
        }
        bindClicks()
        // An explicit handler takes priority; otherwise the activity becomes the next link in the
        // tracking chain.
        setNextHandler(this.handler ?: this.activity)
    }

    private fun bindClicks() {
        leftIcon.setOnClickListener {
            activity?.onBackPressed()
        }
        focusButton.setOnClickListener {
            // 120 is the not-followed state
            if (focusButton.state == 120) {
                followUser()
            } else {
                showUnfollowDialog()
            }
        }
        authorContainer.setOnClickListener { 
            EventCenter.dispatch("go_person")
        }
        rightIcon.setOnClickListener {
            EventCenter.dispatch("share_event", "detail_select_more")
            // The first tap stops the breathing animation for good.
            moreIconAnimation?.cancelAnimations()
        }
    }

    /**
     * Must run before `showRepostTip`, which returns early while `context` is null.
     */
    fun bind(complex: Complex, context: Context) {
        this.complex = complex
        this.context = context
        
        render()
    }

    private fun render() {
        val current = complex ?: return
        // For "ganswer" content the views are left as the previous bind set them.
        if (current.type == "ganswer") {
            return
        }

        authorAvatar.setTagVisible(current.profile.isValue_user)
        authorAvatar.setAvatarUrl(current.profile.avatar)
        AvatarRightsHelper.bindRights(authorAvatar, authorBadge, current.profile.rights)
        authorName.text = current.profile.uname
        // Only these three strings count as followed; any other value, null included, shows the
        // not-followed state.
        updateFollowState(current.profile.followstate == "havefollow"
                || current.profile.followstate == "followed"
                || current.profile.followstate == "eachfollow")

        // The owner sees the more icon and anyone else the share icon; the animator below gets the
        // same choice.
        if (SessionManager.getInstance().isSelf(current.profile?.uid)) {
            rightIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_more))
        } else {
            rightIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_top_bar_share))
        }

        val flag = ExperimentFlags.getShareBreatheAnimation(true)
        // Checking visibility means adolescent mode, which hid the icon in `init`, never starts
        // the animation.
        if (flag == 1 && rightIcon.visibility == View.VISIBLE) {
            ensureMoreIconAnimation(SessionManager.getInstance().isSelf(current.profile?.uid))
        }
    }

    private fun ensureMoreIconAnimation(isOwner: Boolean) {
        // Created only once per wrapper, so a later bind with a different owner keeps the drawable
        // chosen the first time.
        if (moreIconAnimation == null) {
            moreIconAnimation = ShareIconAnimator(
                rightIcon,
                if (isOwner) R.drawable.d_ic_sys_more else R.drawable.d_ic_top_bar_share
            )
            moreIconAnimation?.scheduleHide()
        }
    }

    fun showRepostTip() {
        val ctx = context ?: return
        if (InstallHistoryManager.isFirstInstall()) return
        // Shown when the tip was never marked shown or the stored version code is higher than the
        // current one; dismissing it stores the current code, so it stays hidden for this version.
        if (KV.defaultKV().getInt("repost_tip_version_code") > App.getBDVersionCode()
            || !KV.defaultKV().getBool("repost_tip_showed")
        ) {
            val parameter = TipsBubbleParameter()
            parameter.text = ctx.getString(R.string.item_repost_tip)
            parameter.position = 1
            parameter.backgroundColor = ContextCompat.getColor(ctx, R.color.D_Black80)
            // The bubble is anchored to the share/more icon.
            parameter.anchorView = rightIcon
            BcyTipsBubble(ctx, parameter).setOnDismissListener {
                markRepostTipShown()
            }.show()
        }
    }

    fun updateFollowState(isFollow: Boolean) {
        // With no uid nothing changes; on the viewer's own content the follow button is hidden
        // rather than given a state.
        complex?.profile?.uid?.let {
            if (SessionManager.getInstance().isSelf(it)) {
                focusButton.visibility = View.GONE
            } else {
                // 122 is the followed state, 120 the not-followed one
                focusButton.state = if (isFollow) {
                    122
                } else {
                    120
                }
            }
        }
    }

    private fun followUser() {
        val uid = complex?.profile?.uid ?: return
        val service = CMC.getService(IUserService::class.java)
        // Passes this wrapper as the track handler, so any tracking from the follow goes through
        // `getNextHandler`.
        service.followUser(uid, this)
    }

    private fun showUnfollowDialog() {
        // On confirm, it unfollows the uid held by `complex` when the button is pressed, not when
        // the dialog was built.
        ConfirmDialog.Builder(context)
            .setDescString(context?.getString(R.string.confirm_unfollow_people))
            .setActionString(context?.getString(R.string.widget_dialog_confirm))
            .setCancelString(context?.getString(R.string.cancel))
            .setActionClickListener {
                CMC.getService(IUserService::class.java).unfollowUser(complex?.profile?.uid!!)
            }.create()
            .safeShow()
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        this.nextHandler = handler
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    override fun handleTrackEvent(event: Event) {
    }

    companion object {
        const val KEY_FIRST_TIME_SHOW_COLLECTION_TIPS = "key_first_time_show_collection_tips"

        /**
         * Writes both keys together so the check in `showRepostTip` fails for the same version
         * code.
         */
        private fun markRepostTipShown() {
            KV.defaultKV().put("repost_tip_showed", true)
            KV.defaultKV().put("repost_tip_version_code", App.getBDVersionCode())
        }
    }
}
