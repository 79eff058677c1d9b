/*
 * Binds a chat message card to a list row and runs its long-press menu of report, copy, delete and
 * recall actions. bindData hands the card to the open bindCard, which sets the time label and
 * bottom padding. showMenu builds only the items that suit the message. It wires each item to a
 * private companion handler that closes the popup and logs a message_action event. For delete and
 * recall, that handler asks for confirmation before calling MessageExtUpdater. A successful recall
 * redraws the row through bindRecalled, which then calls the onRecalled hook.
 */
package com.garnomex.biz.message.detail.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.widget.MessageMenuPopup
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.bytedance.helios.statichook.hook.HookBuilder
import com.bytedance.helios.statichook.api.HookExtraInfo
import com.bytedance.im.core.client.callback.ResultCallback
import com.bytedance.im.core.model.ErrorInfo
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.MessageExtUpdater
import com.bytedance.im.core.proto.MessageType

open class MessageCardViewHolder(itemView: View): ListViewHolder<MessageCard>(itemView) {

    companion object {
        /**
         * Recall window: a message can be recalled while now minus createdAt is at most 60000. So
         * one created 59000 ms ago passes, and one created 61000 ms ago gets the over-recall-time
         * toast.
         */
        const val RECALL_LIMIT_MS = 60000L

        /**
         * Report does not act here. It sends an entrance action with the fixed params
         * hold_the_message through emitEntrance, then closes the menu and logs a denounce event.
         */
        private fun onReportClicked(holder: MessageCardViewHolder, menu: MessageMenuPopup, it: View) {
            holder.emitEntrance("hold_the_message")
            menu.dismiss()
            val event = Event.create("message_action").addParams("action_type", "denounce")
            EventLogger.log(holder as ITrackHandler, event)
        }

        private fun onCopyClicked(holder: MessageCardViewHolder, menu: MessageMenuPopup, it: View) {
            // In this class getCopyText returns an empty string, which copyText ignores, so
            // copying only takes effect where a subclass returns text.
            holder.copyText(holder.getCopyText())
            menu.dismiss()

            val event = Event.create("message_action").addParams("action_type", "copy")
            EventLogger.log(holder as ITrackHandler, event)
        }

        private fun onDeleteClicked(
            timeTv: TextView,
            menu: MessageMenuPopup,
            holder: MessageCardViewHolder,
            message: Message?,
            it: View,
        ) {
            // Here timeTv is only a source of context; showMenu passes the tapped menu item view.
            if (timeTv.context == null) {
                menu.dismiss()
                return
            }

            // Deletion runs only from the dialog's action button. The event below is logged on the
            // menu tap, whether or not the user confirms.
            val dialog = ConfirmDialog.Builder(timeTv.context)
                .setTitleString(timeTv.context.getString(R.string.confirm_delete_message))
                .setActionString(timeTv.context.getString(R.string.delete))
                .setActionClickListener {
                    deleteMessage(message, it)
                }.create()

            menu.dismiss()
            dialog?.safeShow()

            val event = Event.create("message_action").addParams("action_type", "delete")
            EventLogger.log(holder as ITrackHandler, event)
        }

        private fun deleteMessage(message: Message?, it: View) {
            MessageExtUpdater.deleteMessage(
                message,
                object : ResultCallback<Message?> {
                    // Success needs no work here; failure shows the error's message as a toast.
                    override fun onSuccess(message: Message?) {}

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        MyToast.show(errorInfo?.errorMessage)
                    }
                }
            )
        }

        private fun onRecallClicked(
            timeTv: TextView,
            menu: MessageMenuPopup,
            holder: MessageCardViewHolder,
            message: Message?,
            it: View,
        ) {
            if (timeTv.context == null) {
                menu.dismiss()
                return
            }

            // The recall event is logged before any check, so it is recorded even when the window
            // has passed or the message is null.
            val event = Event.create("message_action").addParams("action_type", "recall")
            EventLogger.log(holder as ITrackHandler, event)

            val target = message ?: return

            // The first window check, at tap time, turns an expired message away before any dialog
            // opens.
            if (!holder.isRecallable(target)) {
                MyToast.show(timeTv.context.getString(R.string.over_recall_time))
                menu.dismiss()
                return
            }

            val dialog = ConfirmDialog.Builder(timeTv.context)
                .setTitleString(timeTv.context.getString(R.string.confirm_recall_message))
                .setActionString(timeTv.context.getString(R.string.message_recall))
                .setActionClickListener {
                    recallMessage(holder, message, timeTv, it)
                }.create()

            menu.dismiss()
            dialog?.safeShow()
        }

        private fun recallMessage(
            holder: MessageCardViewHolder,
            message: Message?,
            timeTv: TextView,
            it: View,
        ) {
            // Checked again on confirm because time passes while the dialog is open. Tapped at 50
            // s and confirmed at 70 s, the recall is refused.
            if (!holder.isRecallable(message)) {
                MyToast.show(timeTv.context.getString(R.string.over_recall_time))
                return
            }

            MessageExtUpdater.recallMessage(
                message,
                object : ResultCallback<Message> {
                    override fun onSuccess(data: Message?) {
                        // Uses the card bound to the holder when the callback arrives; with no
                        // card, or a card now holding another message, the result is not shown.
                        val card = holder.getData() as MessageCard? ?: return
                        if (card.message?.uuid != message?.uuid) return
                        card.message = data
                        holder.bindRecalled(card)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        MyToast.show(errorInfo?.errorMessage)
                    }
                }
            )
        }

        private fun setClipboard(manager: ClipboardManager, data: ClipData) {
            // The API hook may intercept the clipboard write; skip it in that case
            if (HookBuilder().preInvoke(
                    101807, "android/content/ClipboardManager", "setPrimaryClip", manager, arrayOf<Any?>(data),
                    "void", HookExtraInfo(false, "(Landroid/content/ClipData;)V")
                ).isIntercepted
            ) {
                return
            }
            manager.setPrimaryClip(data)
        }

    }

    /**
     * Looked up once at construction; getTimeView is open so another view can be used for the
     * label.
     */
    private val timeView: TextView = itemView.findViewById(R.id.message_time_tv)

    override fun bindData(data: MessageCard?) {
        // All binding goes through bindCard, so overrides of it also run when the list calls
        // bindData.
        bindCard(data as MessageCard?)
    }

    open fun getTimeView(): TextView = timeView

    open fun bindCard(card: MessageCard?) {
        // The base holder gets the card even when it has no message. In that case the early return
        // below skips the time label and the padding.
        super.bindData(card)

        val message = card?.message ?: return

        // The label shows only when the gap between the previous message's time and this one is
        // large enough, as TimeLabel decides.
        TimeLabel.bindTimeLabel(getTimeView(), card.beforeMessageTime, message.createdAt)

        itemView.setPadding(
            itemView.paddingLeft,
            itemView.paddingTop,
            itemView.paddingRight,
            card.paddingBottom
        )
    }

    /**
     * Returns whether the message is recalled. It returns false when there is no message, or after
     * hiding the notice for a message not recalled. It returns true after showing the notice and
     * calling onRecalled.
     */
    fun bindRecalled(messageCard: MessageCard): Boolean {
        val message = messageCard.message ?: return false

        val recalledTv: TextView = itemView.findViewById(R.id.recall_message_tv)
        if (!message.isRecalled) {
            recalledTv.visibility = View.GONE
            return message.isRecalled
        }

        // Own messages get fixed first-person text. Others get the sender's uname in curly quotes,
        // followed by the recalled text.
        recalledTv.text = if (message.isSelf) {
            "你撤回了一条消息"
        } else {
            "\u201c" + messageCard.userInfo?.uname + "\u201d" + "撤回了一条消息"
        }
        recalledTv.visibility = View.VISIBLE

        onRecalled()
        return message.isRecalled
    }

    /**
     * Empty hook that runs each time a recalled notice is shown.
     */
    open fun onRecalled() {
    }

    fun showMenu(message: Message?, view: View, e: MotionEvent) {
        // No menu is shown for a missing context or an already recalled message.
        if (context == null) return
        if (message?.isRecalled == true) return

        val menu = MessageMenuPopup(context, view)

        val viewPaddingH = UIUtils.dip2px(20, context)
        val viewPaddingV = UIUtils.dip2px(14, context)

        val views = arrayListOf<View>()

        // Report appears only for messages known to come from someone else; a null message gets no
        // report item.
        if (message?.isSelf == false) {
            val reportTv = TextView(context)
            reportTv.setPadding(viewPaddingH, viewPaddingV, viewPaddingH, viewPaddingV)
            reportTv.textSize = 17f
            reportTv.setTextColor(ContextCompat.getColor(reportTv.context, R.color.D_HardGray))
            reportTv.setText(R.string.report)
            reportTv.setOnClickListener {
                onReportClicked(this, menu, it)
            }
            views.add(reportTv)
        }

        // Copy appears only for text messages.
        if (message?.msgType == MessageType.MESSAGE_TYPE_TEXT.value) {
            val copyTv = TextView(context)
            copyTv.setPadding(viewPaddingH, viewPaddingV, viewPaddingH, viewPaddingV)
            copyTv.textSize = 17f
            copyTv.setTextColor(ContextCompat.getColor(copyTv.context, R.color.D_HardGray))
            copyTv.setText(R.string.copy_paste)
            copyTv.setOnClickListener {
                onCopyClicked(this, menu, it)
            }
            views.add(copyTv)
        }

        // Delete and recall items are built for every message but added only by the status test
        // below.
        val deleteTv = TextView(context)
        deleteTv.setPadding(viewPaddingH, viewPaddingV, viewPaddingH, viewPaddingV)
        deleteTv.textSize = 17f
        deleteTv.setTextColor(ContextCompat.getColor(deleteTv.context, R.color.D_HardGray))
        deleteTv.setText(R.string.delete)
        deleteTv.setOnClickListener {
            onDeleteClicked(deleteTv, menu, this, message, it)
        }

        val recallTv = TextView(context)
        recallTv.setPadding(viewPaddingH, viewPaddingV, viewPaddingH, viewPaddingV)
        recallTv.textSize = 17f
        recallTv.setTextColor(ContextCompat.getColor(recallTv.context, R.color.D_HardGray))
        recallTv.setText(R.string.message_recall)
        recallTv.setOnClickListener {
            onRecallClicked(recallTv, menu, this, message, it)
        }

        // Statuses 0 and 1 get neither item. Any other status, null included, gets delete, and own
        // messages also get recall unless the status is 3. Example: an own message with status 2
        // shows delete and recall.
        val status = message?.msgStatus
        if (status != 0 && status != 1) {
            views.add(deleteTv)
            if (message?.isSelf == true && message.msgStatus != 3) {
                views.add(recallTv)
            }
        }

        // The list is empty, for example, for an own non-text message in status 0 or 1; then no
        // popup opens.
        if (views.isEmpty()) return

        menu.menuItems = views
        // The popup is placed at the raw screen coordinates of the touch that opened it.
        menu.offsetX = e.rawX.toInt()
        menu.offsetY = e.rawY.toInt()
        menu.show()
    }

    /**
     * Emits an Action typed with EntranceActionType's value, with the given string as its
     * parameter.
     */
    fun emitEntrance(entranceParams: String) {
        emit(
            Action.obtain(
                EntranceActionType.getActionType(),
                entranceParams
            )
        )
    }

    private fun copyText(text: String?) {
        if (context == null) return
        // Null or empty text copies nothing and shows no toast.
        if (text.isNullOrEmpty()) return

        val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
        // If the service is not a ClipboardManager, the copy ends silently.
        val clipboard = systemService as? ClipboardManager ?: return

        val data = ClipData.newPlainText("shareText", text)
        setClipboard(clipboard, data)
        MyToast.show(context.getString(R.string.copy_success))
    }

    private fun isRecallable(message: Message?): Boolean {
        if (message == null) return false
        return System.currentTimeMillis() - message.createdAt <= RECALL_LIMIT_MS
    }

    /**
     * Open so a subclass can return the text to copy; with the empty default, copy does nothing.
     */
    open fun getCopyText(): String? = ""

}
