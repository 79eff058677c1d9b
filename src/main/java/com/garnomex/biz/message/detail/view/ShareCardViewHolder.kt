/*
 * Binds a chat message whose JSON content describes a shared item into a card: cover or quote
 * icon, title, content, author, the user's own avatar and a send-status icon. bindCard parses the
 * content, picks which views stay visible and sizes the text, then wires the status icon to resend
 * and a gesture detector on the background to open the item's detail screen or a menu. The send
 * status drives a rotating loader whose animator is shared by updateStatus, the attach listener
 * and resetLoadingAnimation. Once bindImpression has stored a manager, each visible impression
 * logs an event. Most methods first ask PatchProxy and skip their body when it reports the call as
 * supported.
 */
package com.garnomex.biz.message.detail.view

import android.animation.ValueAnimator
import android.graphics.drawable.RotateDrawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.list.model.ShareItemModel
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.`as`

class ShareCardViewHolder(itemView: View) : MessageCardViewHolder(itemView) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Feeds every background touch to the detector and returns its answer. Because onDown
         * returns true, the DOWN event is consumed and the view keeps getting the rest of the
         * gesture. A null event throws here.
         */
        @JvmStatic
        private fun dispatchTouch(gds: GestureDetectorCompat, v: View?, event: MotionEvent?): Boolean {
            val proxyResult = PatchProxy.proxy(
                arrayOf<Any?>(gds, v, event),
                null,
                changeQuickRedirect,
                true,
                9347
            )
            return if (proxyResult.isSupported) {
                proxyResult.result as Boolean
            } else gds.onTouchEvent(event!!)
        }

        /**
         * Only a change to visible logs an impression; becoming hidden does nothing.
         */
        private fun onImpressionVisibilityChanged(holder: ShareCardViewHolder, visible: Boolean) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(holder, java.lang.Byte.valueOf((if (visible) 1 else 0).toByte())),
                    null,
                    changeQuickRedirect,
                    true,
                    9342
                ).isSupported
            ) {
                return
            }
            if (visible) {
                holder.trackImpression()
            }
        }

        private fun resendMessage(message: Message, holder: ShareCardViewHolder, v: View?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(message, holder, v),
                    null,
                    changeQuickRedirect,
                    true,
                    9350
                ).isSupported
            ) {
                return
            }
            // Only status 3, the status updateStatus shows with the fail icon, is resent; taps in
            // any other state are ignored.
            if (message.msgStatus != 3) {
                return
            }
            // Switching to status 0 turns the icon into the spinner before the message is handed
            // on.
            holder.updateStatus(0)
            `as`.c(message)
        }

        private fun onAnimationUpdate(holder: ShareCardViewHolder, animation: ValueAnimator) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(holder, animation),
                    null,
                    changeQuickRedirect,
                    true,
                    9345
                ).isSupported
            ) {
                return
            }
            // The value comes from the animator's 0 to 10000 range, which is the full level range
            // of a RotateDrawable, so 5000 draws it halfway between its start and end angles. The
            // drawable is read from the holder on each frame, so a drawable swapped in by
            // updateStatus is picked up without restarting.
            val progress = animation.animatedValue as Int
            holder.loadingDrawable?.level = progress
        }
    }

    /**
     * Replaced with a fresh mutated copy on every status 0 or 1, so changing its level does not
     * change other drawables loaded from the same resource.
     */
    private var loadingDrawable: RotateDrawable? = null
    /**
     * Null when no loader is shown; created lazily by startLoadingAnimation and dropped by
     * resetLoadingAnimation.
     */
    private var rotateAnimator: ValueAnimator? = null
    /**
     * Set by bindImpression; bindCard registers impressions only while this is non-null, so a bind
     * before bindImpression tracks nothing.
     */
    private var impressionManager: ImpressionManager<*>? = null

    private val avatarView = itemView.findViewById<AvatarView>(R.id.send_share_item_message_avatar_view)
    private val coverView = itemView.findViewById<BcyImageView>(R.id.send_share_item_message_cover)
    private val videoIcon = itemView.findViewById<ImageView>(R.id.send_share_item_message_video_icon)
    private val titleView = itemView.findViewById<TextView>(R.id.send_share_item_message_title)
    private val contentView = itemView.findViewById<TextView>(R.id.send_share_item_message_content)
    private val authorAvatarView = itemView.findViewById<AvatarView>(R.id.send_share_item_message_author_avatar)
    private val authorNameView = itemView.findViewById<TextView>(R.id.send_share_item_author_name)
    private val backgroundView = itemView.findViewById<View>(R.id.send_share_item_message_background)
    private val statusIcon = itemView.findViewById<ImageView>(R.id.send_share_item_message_status_icon)
    private val quotesIcon = itemView.findViewById<ImageView>(R.id.send_share_item_message_quotes)

    init {
        // The spinner stops while the card is off screen and resumes when it returns.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The check is false when no animator exists, so attaching never creates one; it
                // only restarts a loader that was cancelled on detach.
                if (rotateAnimator?.isRunning == false) {
                    rotateAnimator?.start()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Cancel keeps the animator object so a later attach can restart it, unlike
                // resetLoadingAnimation, which drops it.
                rotateAnimator?.cancel()
            }
        })
    }

    override fun bindData(data: MessageCard?) {
        bindCard(data as MessageCard?)
    }

    override fun bindCard(data: MessageCard?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 9346).isSupported) {
            return
        }
        super.bindCard(data)
        // Without a message the card keeps whatever visibility it had after super.bindCard.
        val message = data?.message ?: return
        if (bindRecalled(data)) return
        // Holders are reused, and a recalled card leaves every view hidden, so all views are shown
        // first and the branches below hide what this card does not need.
        showAll()
        val shareItem = BCYGson.get().fromJson(
            data?.message?.content,
            ShareItemModel::class.java
        ) ?: return
        // Status is applied before the layout work, so a card whose status is set still shows its
        // spinner or fail icon.
        updateStatus(message.msgStatus)
        // With no cover, the quote icon takes its place and the video badge is hidden whatever the
        // item type.
        if (shareItem.cover.isNullOrEmpty()) {
            coverView?.visibility = View.GONE
            videoIcon?.visibility = View.GONE
            quotesIcon?.visibility = View.VISIBLE
        } else {
            coverView?.visibility = View.VISIBLE
            quotesIcon?.visibility = View.GONE
            XImageLoader.getInstance().displayImage(shareItem.cover, coverView)
            if (shareItem.type == "video") {
                videoIcon?.visibility = View.VISIBLE
            } else {
                videoIcon?.visibility = View.GONE
            }
        }
        // Content is shown only when there is no cover and it has text; a card with both cover and
        // content shows only the cover.
        if (coverView?.visibility != View.VISIBLE && !shareItem.content.isNullOrEmpty()) {
            contentView?.visibility = View.VISIBLE
            contentView?.text = shareItem.content
        } else {
            contentView?.visibility = View.GONE
        }
        if (shareItem.title.isNullOrEmpty()) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
            titleView?.text = shareItem.title
            // The title gets more lines when it is the only text shown
            if (coverView?.visibility == View.VISIBLE || contentView?.visibility == View.VISIBLE) {
                // Example: a title with a cover gets 2 lines, and a title alone gets 6.
                titleView.maxLines = 2
            } else {
                titleView.maxLines = 6
            }
        }
        if (contentView?.visibility == View.VISIBLE) {
            // A wide title leaves fewer lines for the content
            val width = titleView.paint?.measureText(shareItem.title.orEmpty()) ?: 0f
            if (width > UIUtils.dip2Px(context, 160f)) {
                contentView.maxLines = 4
            } else {
                contentView.maxLines = 5
            }
        }
        // The left avatar is always the signed-in user's, since this card shows the user's own
        // sent share; the author avatar and name come from the shared item.
        avatarView.setAvatarUrl(SessionManager.getInstance().getUserSession().getAvatar())
        authorAvatarView.setAvatarUrl(shareItem.avatar)
        authorNameView.text = shareItem.userName
        // The listener is replaced on each bind and checks the status only when tapped, so it
        // resends only if the message has failed by then.
        statusIcon.setOnClickListener {
            resendMessage(
                message,
                this,
                it
            )
        }
        // A new detector is made on each bind so its callbacks use this bind's shareItem and
        // message.
        val gds = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                // Fires only after the detector has ruled out a double tap, so a quick second tap
                // does not open the detail screen twice.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    val proxyResult = PatchProxy.proxy(
                        arrayOf<Any?>(e),
                        this,
                        changeQuickRedirect,
                        false,
                        9340
                    )
                    return if (proxyResult.isSupported) {
                        proxyResult.result as Boolean
                    } else run {
                        // The entrance is recorded before navigating, so the detail screen opens
                        // with "share_card" as its entrance.
                        EntranceManager.getInstance().setEntrance("share_card", this@ShareCardViewHolder)
                        // "gask" items go to goGaskDetail with only the item id; every other type
                        // goes to goDetail with its type and "click_item". If no IItemService is
                        // registered, the tap still returns true but opens nothing.
                        if (shareItem.type == "gask") {
                            CMC.getService(IItemService::class.java)?.goGaskDetail(
                                context,
                                shareItem.itemId,
                                "",
                                "",
                                ""
                            )
                        } else {
                            CMC.getService(IItemService::class.java)?.goDetail(
                                context,
                                shareItem.type,
                                shareItem.itemId,
                                "click_item",
                                null,
                                false
                            )
                        }
                        true
                    }
                }

                override fun onLongPress(e: MotionEvent) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(e),
                            this,
                            changeQuickRedirect,
                            false,
                            9339
                        ).isSupported
                    ) {
                        return
                    }
                    showMenu(message, itemView, e)
                }
            })
        // Only the background view takes gestures, so taps on the status icon reach its own click
        // listener instead.
        backgroundView.setOnTouchListener { v: View?, event: MotionEvent? ->
            dispatchTouch(
                gds,
                v,
                event
            )
        }
        // If itemView is not an ImpressionView, bindCard simply ends without registering; this is
        // its last step, so nothing is skipped.
        impressionManager?.bindEventImpression(
            SimpleImpressionItem(),
            itemView as? ImpressionView ?: return,
            OnVisibilityChangedListener { visible: Boolean ->
                onImpressionVisibilityChanged(
                    this,
                    visible
                )
            })
    }

    override fun bindImpression(
        impressionManager: ImpressionManager<*>?,
        visibilityListener: ListViewHolder.VisibilityListener<*, *>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    impressionManager,
                    visibilityListener
                ),
                this,
                changeQuickRedirect,
                false,
                9348
            ).isSupported
        ) {
            return
        }
        // The manager is stored after the base call so that the next bindCard can register this
        // card's impression with it.
        super.bindImpression(impressionManager, visibilityListener)
        this.impressionManager = impressionManager
    }

    // 0 and 1 show the spinning loader, 3 the failure icon, anything else hides the icon
    private fun updateStatus(status: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(status), this, changeQuickRedirect, false, 9344).isSupported) {
            return
        }
        when (status) {
            0, 1 -> {
                statusIcon.visibility = View.VISIBLE
                // Each 0 or 1 status loads a new drawable. If the animator is already running it
                // keeps running and turns the new drawable from the next frame on.
                loadingDrawable =
                    ContextCompat.getDrawable(context, R.drawable.message_send_rotate_loading)
                        ?.mutate() as? RotateDrawable?
                statusIcon.setImageDrawable(loadingDrawable)
                startLoadingAnimation()
            }
            3 -> {
                statusIcon.setImageResource(R.drawable.icon_message_fail)
                statusIcon.visibility = View.VISIBLE
                // Resetting drops the animator, so a later 0 or 1 status builds a new one.
                resetLoadingAnimation()
            }
            else -> {
                statusIcon?.visibility = View.GONE
                resetLoadingAnimation()
            }
        }
    }

    private fun startLoadingAnimation() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 9349).isSupported) {
            return
        }
        // Repeated 0 or 1 statuses do not restart a spinner that is already running.
        if (rotateAnimator?.isRunning == true) {
            return
        }
        if (rotateAnimator == null) {
            // The animator sweeps levels 0 to 10000 once per second, repeating forever at a
            // constant speed, which is one full rotation of the drawable each second.
            rotateAnimator = ValueAnimator.ofInt(0, 10000).setDuration(1000)
            rotateAnimator?.repeatCount = ValueAnimator.INFINITE
            rotateAnimator?.interpolator = LinearInterpolator()
            rotateAnimator?.addUpdateListener { animation: ValueAnimator ->
                onAnimationUpdate(
                    this,
                    animation
                )
            }
        }
        rotateAnimator?.start()
    }

    private fun resetLoadingAnimation() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 9351).isSupported) {
            return
        }
        // Unlike the detach path, this nulls the animator and sets the level back to 0, so the
        // drawable returns to its start angle.
        rotateAnimator?.cancel()
        rotateAnimator = null
        loadingDrawable?.level = 0
    }

    override fun onRecalled() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 9352).isSupported) {
            return
        }
        // Every view is hidden, including the background, so the card takes no gestures; showAll
        // on the next bind makes them visible again.
        avatarView.visibility = View.GONE
        coverView.visibility = View.GONE
        videoIcon.visibility = View.GONE
        contentView.visibility = View.GONE
        titleView.visibility = View.GONE
        authorAvatarView.visibility = View.GONE
        authorNameView.visibility = View.GONE
        backgroundView.visibility = View.GONE
        statusIcon.visibility = View.GONE
        quotesIcon.visibility = View.GONE
        resetLoadingAnimation()
    }

    private fun showAll() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 9341).isSupported) {
            return
        }
        avatarView.visibility = View.VISIBLE
        // The cover, video badge and quote icon are all shown here, and bindCard hides the ones
        // this item does not use.
        coverView.visibility = View.VISIBLE
        videoIcon.visibility = View.VISIBLE
        contentView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        authorAvatarView.visibility = View.VISIBLE
        authorNameView.visibility = View.VISIBLE
        backgroundView.visibility = View.VISIBLE
        statusIcon.visibility = View.VISIBLE
        quotesIcon.visibility = View.VISIBLE
    }

    private fun trackImpression() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                9343
            ).isSupported
        ) {
            return
        }
        // The user type is always "self", and an event is logged each time the card becomes
        // visible again.
        val event = Event.create("share_card_impression")
            .addParams("user_type", "self")
        EventLogger.log(this@ShareCardViewHolder, event)
    }
}
