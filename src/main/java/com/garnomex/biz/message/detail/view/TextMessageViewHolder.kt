/*
 * Shows a received text message: the sender's avatar, the message text with emoji, span styling
 * and link handling, and an optional risk tip read from the message's ext map. bindCard restores
 * the views that onRecalled hides, then fills the tip, avatar and text. A long press on the text
 * opens the message menu through a gesture detector. TextCardFactory inflates the layout and wraps
 * it in this holder, and getCopyText exposes the shown text for copying.
 */
package com.garnomex.biz.message.detail.view

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.commonbiz.widget.text.DebouncedLinkMovementMethod
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TextMessageViewHolder(itemView: View) : MessageCardViewHolder(itemView) {
    private val emojiContent: BcyEmojiTextView = itemView.findViewById(R.id.message_content_tv)
    private val avatarView: AvatarView = itemView.findViewById(R.id.message_avatar_view)
    private val tipsView: MessageReportTextView = itemView.findViewById(R.id.message_tips_tv)

    override fun bindData(data: MessageCard?) {
        bindCard(data as MessageCard?)
    }

    /**
     * When PatchProxy marks the call supported, binding is skipped entirely.
     */
    override fun bindCard(card: MessageCard?) {
        if (PatchProxy.proxy(arrayOf(card), this, changeQuickRedirect, false, 9316).isSupported) return
        super.bindCard(card)

        val message = card?.message ?: return
        // Stops here for a recalled card, so the visibility changes below do not undo what
        // bindRecalled set up.
        if (bindRecalled(card)) return

        // These reverse onRecalled on a reused holder. tipsView is handled by copyText, which sets
        // its visibility in both branches.
        avatarView.visibility = View.VISIBLE
        emojiContent.visibility = View.VISIBLE
        // The ext value under TIP_MESSAGE_KEY must be a String or absent. Any other type makes
        // this cast throw.
        copyText(message.ext[TIP_MESSAGE_KEY] as String?)

        avatarView.setAvatarUrl(card.userInfo?.avatar)

        avatarView.setOnClickListener {
            openAuthorProfile(card, it)
        }

        emojiContent.setEmojiLineHeightRatio(1.3f)
        emojiContent.setEmojiMarginTop(-15)
        emojiContent.movementMethod = DebouncedLinkMovementMethod

        // The text must be set before the two steps below, because both act on whatever text the
        // view holds at that moment.
        emojiContent.text = MessageUtils.getPreviewText(message)
        SpanApplier.apply(emojiContent as TextView, TextSpanConfig.CONFIGS.get(1))
        UrlSpanReplacer.replaceUrlSpansInView(context, emojiContent as TextView?)

        val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9313).isSupported) return
                showMenu(message, itemView, e)
            }
        })
        // The detector here does not return true on down. On a press, the listener therefore
        // returns false and the TextView's own touch handling, including its movement method,
        // still runs while the detector sees each event.
        emojiContent.setOnTouchListener { view, event ->
            forwardTouch(gestureDetector, view, event)
        }
    }

    private fun openAuthorProfile(card: MessageCard, view: View?) {
        if (PatchProxy.proxy(arrayOf(this, card, view), null, changeQuickRedirect, true, 9315).isSupported) return
        val service = CMC.getService(IUserService::class.java)
        // This opens the profile of the card's sender, passing the uid as a string, or null when
        // the user info or uid is missing.
        service.goPerson(context, card.userInfo?.uid?.toString())
    }

    private fun forwardTouch(
        gestureDetector: GestureDetectorCompat,
        view: View?,
        motionEvent: MotionEvent?
    ): Boolean {
        return PatchProxy.proxy(arrayOf(gestureDetector, view, motionEvent), null, changeQuickRedirect, true, 9317).takeIf { it.isSupported }?.result as? Boolean
            ?: return gestureDetector.onTouchEvent(motionEvent!!)

    }

    /**
     * All three views are hidden. bindCard shows the avatar and text again for a card that is not
     * recalled, and copyText decides the tip's visibility.
     */
    override fun onRecalled() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9318).isSupported) return
        avatarView.visibility = View.GONE
        emojiContent.visibility = View.GONE
        tipsView.visibility = View.GONE
    }

    /**
     * 获取勾选复制的内容
     */
    override fun getCopyText(): String? {
        // This returns the text as currently shown, after the preview text and span steps, or null
        // if the view has no text.
        return PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9319).takeIf { it.isSupported }?.result as? String
            ?: return emojiContent.text?.toString()

    }

    private fun copyText(tips: String?) {
        if (PatchProxy.proxy(arrayOf(tips), this, changeQuickRedirect, false, 9320).isSupported) return
        // A null or empty tip hides the tip view. This resets it on a reused holder that showed a
        // tip before.
        if (tips.isNullOrEmpty()) {
            tipsView.visibility = View.GONE
        } else {
            tipsView.visibility = View.VISIBLE
            tipsView.setReportTips(tips, object : DefCriticalClickListener() {
                override fun onSafeClick(v: View?) {
                    if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 9314).isSupported) return
                    // Tapping the tip records "risk_warning" as the entrance.
                    emitEntrance("risk_warning")
                }
            })
        }
    }

    /**
     * Builds holders for received text cards. A single instance is shared through FACTORY, and
     * this class has its own changeQuickRedirect, separate from the outer class's.
     */
    class TextCardFactory {
        fun createTextCard(
            layoutInflater: LayoutInflater,
            parent: ViewGroup
        ): TextMessageViewHolder {
            val result = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeQuickRedirect, false, 9312)
            if (result.isSupported) {
                return result.result as TextMessageViewHolder
            }
            // The parent is passed only for layout parameters. With attachToRoot false, the view
            // is not added to it here.
            val view: View = layoutInflater.inflate(R.layout.received_message_text_card, parent, false)
            return TextMessageViewHolder(view)
        }

        companion object {

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * This is the ext key whose value, when non-empty, is shown as the tip under the message.
         */
        const val TIP_MESSAGE_KEY = "tipMessage"
        val FACTORY = TextCardFactory()
    }

}
