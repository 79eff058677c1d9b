/*
 * Shows a sent text message in the chat detail list: the current user's avatar, the message text
 * with spans and links, and a status icon next to it. Binding sets up the views and a long-press
 * menu, then hands the message status to updateStatus. updateStatus shows a rotating spinner, a
 * failure icon or no icon. The spinner is a ValueAnimator that drives a RotateDrawable's level,
 * and it stops on recall or detach. Tapping the failure icon puts the status back to the spinner.
 */
package com.garnomex.biz.message.detail.view

import android.animation.ValueAnimator
import android.graphics.drawable.RotateDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.commonbiz.widget.text.DebouncedLinkMovementMethod
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.`as`

/**
 * View holder for one outgoing text card; each bind rebuilds its listeners and status from the
 * given MessageCard.
 */
class MessageSendTextViewHolder(itemView: View) :
    MessageCardViewHolder(itemView) {

    private val messageTextContent: BcyEmojiTextView
    private val messageAvatar: AvatarView
    private val messageStatus: ImageView
    /**
     * Mutated copy of the spinner drawable, so changing its level does not change other instances
     * that share its resource state.
     */
    private var loadingAnimatorDrawable: RotateDrawable? = null
    /**
     * Only non-null while the spinner is meant to run; the attach listener and
     * startLoadingAnimation both depend on this.
     */
    private var animate: ValueAnimator? = null

    init {
        messageTextContent = itemView.findViewById(R.id.message_content_tv)
        messageAvatar = itemView.findViewById(R.id.send_message_avatar_view)
        messageStatus = itemView.findViewById(R.id.message_status_iv)
        // Cancels the spinner when the row scrolls off and starts it again when the row returns;
        // after stopLoadingAnimation sets animate to null, attaching starts nothing.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) { animate?.start() }
            override fun onViewDetachedFromWindow(v: View) { animate?.cancel() }
        })
        // Caps the bubble at the real screen width minus 48, 20 and 52 dp, 120 dp in all, which
        // are each converted to pixels by dip2px.
        messageTextContent.maxWidth = (UIUtils.getRealScreenWidth(messageTextContent.context)
                - UIUtils.dip2px(48, messageTextContent.context)
                - UIUtils.dip2px(20, messageTextContent.context)
                - UIUtils.dip2px(52, messageTextContent.context))
    }

    override fun bindData(data: MessageCard?) {
        bindCard(data as MessageCard?)
    }

    /**
     * Returns early when the PatchProxy call reports the call as supported, the same guard as
     * every other method here.
     */
    override fun bindCard(messageCard: MessageCard?) {
        if (PatchProxy.proxy(arrayOf<Any?>(messageCard), this, changeQuickRedirect, false, 9360).isSupported) {
            return
        }
        super.bindCard(messageCard)
        // A card without a message leaves the row as super.bindCard set it.
        val message = messageCard?.message
                ?: return

        // Recalled messages are drawn by bindRecalled, so none of the normal content is set up.
        if (bindRecalled(messageCard)) {
            return
        }

        // Shows the avatar and text again, because a recycled holder may have hidden them in
        // onRecalled.
        messageAvatar.visibility = View.VISIBLE
        messageTextContent.visibility = View.VISIBLE

        messageAvatar.setAvatarUrl(SessionManager.getInstance().userSession.avatar)
        messageTextContent.setEmojiLineHeightRatio(1.3f)
        messageTextContent.setEmojiMarginTop(-15)
        messageTextContent.movementMethod = DebouncedLinkMovementMethod
        messageTextContent.text = MessageUtils.getPreviewText(message)
        SpanApplier.apply(messageTextContent, TextSpanConfig.CONFIGS.get(1))
        UrlSpanReplacer.replaceUrlSpansInView(context, messageTextContent)

        // A new detector is created on each bind so the long press opens the menu for this row's
        // message, not for a message bound earlier.
        val cd = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 9356).isSupported) {
                    return
                }

                showMenu(message, itemView, e)
            }
        })

        // The touch listener returns whatever the detector reports, so touches it does not handle
        // still reach the TextView's link movement method.
        messageTextContent.setOnTouchListener { _, event -> cd.onTouchEvent(event) }
        updateStatus(message.msgStatus)
        messageStatus.setOnClickListener {
            onStatusClick(message, this, it)
        }
    }

    /**
     * Copies what is on screen, meaning the preview text after span and URL changes; it is null if
     * the view has no text.
     */
    override fun getCopyText(): String? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9363)
        if (result.isSupported) {
            return result.result as String?
        }
        return messageTextContent.text?.toString()
    }

    override fun onRecalled() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9364).isSupported) {
            return
        }
        messageAvatar.visibility = View.GONE
        messageTextContent.visibility = View.GONE
        messageStatus.visibility = View.GONE
        stopLoadingAnimation()
    }

    /**
     * Codes 0 and 1 show the spinner, 3 shows the failure icon, and 2, 5 and all other codes hide
     * the icon; every branch sets the icon's visibility.
     */
    private fun updateStatus(status: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(status), this, changeQuickRedirect, false, 9366).isSupported) {
            return
        }
        when (status) {
            2, 5 -> {
                messageStatus.visibility = View.GONE
                stopLoadingAnimation()
            }
            0, 1 -> {
                messageStatus.visibility = View.VISIBLE
                // A fresh drawable is loaded on each entry, and the update listener reads this
                // field, so the running animator drives the newest one.
                loadingAnimatorDrawable = ContextCompat.getDrawable(context, R.drawable.message_send_rotate_loading)?.mutate() as? RotateDrawable
                messageStatus.setImageDrawable(loadingAnimatorDrawable)
                startLoadingAnimation()
            }
            3 -> {
                messageStatus.rotationX = 0f
                messageStatus.rotationY = 0f
                messageStatus.setImageResource(R.drawable.icon_message_fail)
                messageStatus.visibility = View.VISIBLE
                stopLoadingAnimation()
            }
            else -> {
                messageStatus.visibility = View.GONE
                stopLoadingAnimation()
            }
        }
    }

    private fun startLoadingAnimation() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9361).isSupported) {
            return
        }
        // Repeated binds with status 0 or 1 do not restart a spinner that is already running.
        if (animate?.isRunning == true) return
        if (animate == null) {
            // The level goes from 0 to 10000 each second, looping forever at a linear rate;
            // halfway through, at 500 ms, the level is 5000.
            animate = ValueAnimator.ofInt(0, 10000).setDuration(1000)
            animate!!.repeatCount = -1
            animate!!.interpolator = LinearInterpolator()
            animate!!.addUpdateListener { loadingAnimatorDrawable?.level = it.animatedValue as Int }
        }
        animate!!.start()
    }

    private fun stopLoadingAnimation() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9365).isSupported) {
            return
        }
        animate?.cancel()
        // Clearing the animator means a later start builds a new one, and re-attaching the view
        // will not restart it.
        animate = null
        loadingAnimatorDrawable?.level = 0
    }

    private fun isRecallable(message: Message) {
        if (PatchProxy.proxy(arrayOf<Any>(message), this, changeQuickRedirect, false, 9357).isSupported) {
            return
        }
        `as`.c(message)
    }

    companion object Factory {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The view is inflated with attachToRoot false, so the caller decides when to add it to
         * the parent.
         */
        fun create(inflater: LayoutInflater, viewGroup: ViewGroup): MessageSendTextViewHolder {
            val result = PatchProxy.proxy(arrayOf<Any>(inflater, viewGroup), this, changeQuickRedirect, false, 9355)
            return if (result.isSupported) {
                result.result as MessageSendTextViewHolder
            } else MessageSendTextViewHolder(inflater.inflate(R.layout.send_message_text_card, viewGroup, false))
        }

        private fun onStatusClick(message: Message, mHolder: MessageSendTextViewHolder, view: View) {
            if (PatchProxy.proxy(arrayOf(message, mHolder, view), null, changeQuickRedirect, true, 9362).isSupported) {
                return
            }
            // Only a failed message can be sent again by tapping its status icon
            if (message.msgStatus == 3) {
                // Shows the spinner at once, before `as`.c is called with the message.
                mHolder.updateStatus(0)
                mHolder.isRecallable(message)
            }
        }
    }
}
