/*
 * Binds one conversation card into a list row and handles the row's gestures. bindConversation
 * fills the avatar, title, time, message preview, unread badge and pinned background from the
 * card. It then installs a gesture detector through the row's touch listener: a single tap opens
 * the conversation detail through IMessageService, and a long press opens a popup menu at the
 * touch point. The menu's two items lead to onDeleteClicked and onStickClicked. These read the
 * card bound last and the conversation object built from its id during binding, so a bind must
 * come before any menu action.
 */
package com.garnomex.biz.message.list.view

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.garnomex.biz.message.R
import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.biz.message.widget.MessageMenuPopup
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.utils.BitmapSaver
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.im.core.client.callback.ResultCallback
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.k
import com.bytedance.im.core.model.l
import com.bytedance.im.core.model.ErrorInfo

class ConversationViewHolder(itemView: View): ListViewHolder<ConversationCardModel>(itemView) {

    companion object Factory {
        /**
         * Inflates the card layout with attachToRoot false, so the list, not this call, attaches
         * the row.
         */
        fun create(inflater: LayoutInflater, parent: ViewGroup): ConversationViewHolder {
            return ConversationViewHolder(inflater.inflate(R.layout.conversation_item_card, parent, false))
        }
    }

    private val avatarView: AvatarView = itemView.findViewById(R.id.conversation_avatar_view)
    private val titleView: TextView = itemView.findViewById(R.id.conversation_title_tv)
    private val messageView: TextView = itemView.findViewById(R.id.conversation_message_tv)
    private val lastTimeView: TextView = itemView.findViewById(R.id.conversation_last_time_tv)
    private val unreadCountView: TextView = itemView.findViewById(R.id.conversation_unread_count_tv)

    /**
     * Time of the last tap that opened the detail screen; it starts at 0, so the first tap is
     * never throttled.
     */
    private var lastClickTime: Long = 0L
    /**
     * Built from the card's conversation id on each non-null bind and used by onStickClicked;
     * while it is still null, the stick action calls nothing.
     */
    private var conversation: l? = null

    /**
     * Forwards to bindConversation, which itself calls super.bindData at its end.
     */
    override fun bindData(data: ConversationCardModel?) {
        bindConversation(data as ConversationCardModel?)
    }

    fun bindConversation(data: ConversationCardModel?) {
        // skip rebinding an equal card
        if (this.data == data) {
            return
        }
        // A null card hides the whole row instead of clearing its views.
        if (data == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        conversation = l(data.conversationId)

        val imageLoaderHelper = BitmapSaver
        // Read before super.bindData runs at the end of this method, so it still holds what
        // this.data held on entry; the avatar URL is set again only when BitmapSaver reports
        // different cache keys.
        val oldData = this.data as ConversationCardModel?
        if (!imageLoaderHelper.isSameCacheKey(oldData?.avatarUrl, data.avatarUrl)) {
            avatarView.setAvatarUrl(data.avatarUrl)
        }
        AvatarRightsHelper.showPendant(avatarView, data.userInfo?.rights)
        titleView.text = data.conversationName
        if (data.showTime > 0) {
            lastTimeView.visibility = View.VISIBLE
            lastTimeView.text = MessageUtils.formatTime(data.showTime)
        } else {
            lastTimeView.visibility = View.GONE
        }
        // A non-empty draft takes the place of the last message in the preview.
        val lastMessageContent = if (TextUtils.isEmpty(data.draftContent)) data.lastMessageContent else data.draftContent
        val msgStatusText = data.msgStatusText ?: ""
        val poiColor = ContextCompat.getColor(context, R.color.tip_dot)
        val builder = SpannableString(msgStatusText + lastMessageContent)
        // Colors only the status prefix: with a 7-character status text, characters 0 to 6 get the
        // tip_dot color and the message after them keeps the default color; with no status text
        // the span has zero length.
        builder.setSpan(ForegroundColorSpan(poiColor), 0, msgStatusText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        messageView.text = builder
        if (data.unreadCount > 0) {
            unreadCountView.visibility = View.VISIBLE
            // Caps the badge text: 5 shows 5, 99 shows 99, and 100 or more shows 99+.
            val str = if (data.unreadCount > 99L) "99+" else data.unreadCount.toString()
            unreadCountView.text = str
        } else {
            unreadCountView.visibility = View.GONE
        }
        itemView.setBackgroundResource(if (data.stickTop) R.color.D_CustomGray else R.color.white)

        // A new detector is built on each bind, so its callbacks capture the card that was just
        // bound.
        val detector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                val context = this@ConversationViewHolder.context
                if (context == null) {
                    return true
                }

                // ignore taps that follow the previous one within 500 ms
                val now = System.currentTimeMillis()
                if ((now - this@ConversationViewHolder.lastClickTime) < 500) {
                    return true
                }

                val messageService = CMC.getService(IMessageService::class.java)
                messageService.goConversationDetail(this@ConversationViewHolder.context, data.conversationId, data.userInfo)
                // Stamped only after a navigation, so suppressed taps don't extend the 500 ms
                // window.
                this@ConversationViewHolder.lastClickTime = System.currentTimeMillis()
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                showMenu(this@ConversationViewHolder.itemView, e)
            }
        })
        // The listener returns the detector's result, so the detector decides whether the row
        // consumes the event.
        itemView.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }

        super.bindData(data)
    }

    /**
     * Builds a popup with a delete item and a stick item at the long-press point; rawX and rawY
     * are screen coordinates, used as the popup's offsets.
     */
    private fun showMenu(view: View, e: MotionEvent) {
        val messageMenuPopup = MessageMenuPopup(context, view)

        val paddingH = UIUtils.dip2px(20, this.context)
        val paddingV = UIUtils.dip2px(14, this.context)
        val textColor = ContextCompat.getColor(context, R.color.D_HardGray)
        val deleteItem = TextView(this.context).apply {
            setPadding(paddingH, paddingV, paddingH, paddingV)
            textSize = 17f
            setTextColor(textColor)
            setText(R.string.delete)
            setOnClickListener {
                onDeleteClicked(this@ConversationViewHolder, messageMenuPopup, it)
            }
        }
        // The pin state comes from the card bound now, so the second item's label and the value
        // passed to onStickClicked match what the row shows.
        val stickTop = (this.data as ConversationCardModel?)?.stickTop ?: false
        val stickItem = TextView(this.context).apply {
            setPadding(paddingH, paddingV, paddingH, paddingV)
            textSize = 17f
            setTextColor(textColor)
            setText(if (stickTop) R.string.message_cancel_stick else R.string.message_stick)
            setOnClickListener {
                onStickClicked(this@ConversationViewHolder, stickTop, messageMenuPopup, it)
            }
        }
        messageMenuPopup.menuItems = listOf(deleteItem, stickItem)
        messageMenuPopup.offsetX = e.rawX.toInt()
        messageMenuPopup.offsetY = e.rawY.toInt()
        messageMenuPopup.show()
    }

    /**
     * Passes the bound card's conversation id to k.a().b, then closes the menu and logs
     * delete_conversation.
     */
    private fun onDeleteClicked(target: ConversationViewHolder, menu: MessageMenuPopup, v: View) {
        val conversationId = (target.data as ConversationCardModel?)?.conversationId
        k.a().b(conversationId)
        menu.dismiss()
        EventLogger.log(target, Event.create("delete_conversation"))
    }

    private fun onStickClicked(target: ConversationViewHolder, isTop: Boolean, menu: MessageMenuPopup, v: View) {
        val conversation = target.conversation
        // Passes the opposite of the current pin state; the success callback does nothing here,
        // and a failure only shows the error message as a toast.
        conversation?.a(!isTop, object : ResultCallback<Conversation> {

            override fun onSuccess(data: Conversation?) {
            }

            override fun onFailure(err: ErrorInfo?) {
                MyToast.show(err?.errorMessage)
            }
        })
        // The menu closes and the event is logged without waiting for the callback: isTop true
        // logs cancel_top_conversation, and false logs set_top_conversation.
        menu.dismiss()
        EventLogger.log(target, Event.create(if (isTop) "cancel_top_conversation" else "set_top_conversation"))
    }

}
