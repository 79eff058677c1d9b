/*
 * Binds an outgoing image message: the user's own avatar, a thumbnail sized from attachment
 * metadata, and send status shown by a progress ring, cover or failure icon. bindCard drives it
 * all. When bindRecalled returns true it stops there, and onRecalled hides these views, so a
 * normal bind makes them visible again. loadImage also installs a gesture detector. Its long press
 * opens the message menu and its confirmed single tap emits ActionIds.singleTapActionType. Tapping
 * the status icon resends the message when msgStatus is 3.
 */
package com.garnomex.biz.message.detail.view

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.GestureDetectorCompat

import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.progress.CircleProgressBar
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.ImageCallback
import com.garnomex.lib.list.action.Action
import com.bytedance.im.core.client.a.b
import com.bytedance.im.core.model.Attachment
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.`as`
import com.bytedance.im.core.model.z
import com.bytedance.im.sugar.multimedia.g
import com.bytedance.im.sugar.multimedia.n

import com.calvito.bcywebview.utils.image.ImageCacheManager

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 发送图片消息
 */
class SendImageViewHolder(itemView: View) : MessageCardViewHolder(itemView) {

    companion object {

        fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SendImageViewHolder {
            val view = inflater.inflate(R.layout.send_message_image_card, parent, false)
            return SendImageViewHolder(view)
        }

        /**
         * Returns false for a null or empty URL so the touch is not consumed; otherwise it returns
         * the detector's result.
         */
        private fun onImageTouch(s: String?, compat: GestureDetectorCompat, view: View, event: MotionEvent): Boolean {
            if (s.isNullOrEmpty()) {
                return false
            }
            return compat.onTouchEvent(event)
        }

        /**
         * Resends only when msgStatus is 3, the status that isRecallable sends straight to
         * showFailed.
         */
        private fun onStatusClick(message: Message, vh: SendImageViewHolder, view: View) {
            if (message.msgStatus != 3) {
                return
            }
            vh.resendMessage(message)
        }

    }

    private val imageView: BcyImageView = itemView.findViewById<BcyImageView>(R.id.send_message_iv)

    private val coverView: View = itemView.findViewById<View>(R.id.send_message_iv_cover)

    private val progressBar: CircleProgressBar = itemView.findViewById<CircleProgressBar>(R.id.image_upload_progress_bar)

    private val avatarView: AvatarView = itemView.findViewById<AvatarView>(R.id.message_avatar_view)

    private val statusView: ImageView = itemView.findViewById<ImageView>(R.id.message_status_iv)

    /**
     * Set only at the end of a bind that has a message and is not recalled, so after any other
     * bind it still holds the previous card.
     */
    private var messageCard: MessageCard? = null

    override fun bindData(data: MessageCard?) {
        bindCard(data as MessageCard?)
    }

    override fun bindCard(card: MessageCard?) {
        super.bindCard(card)
        val message = card?.message ?: return

        if (bindRecalled(card)) {
            return
        }

        avatarView.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE

        //头像
        val avatar = SessionManager.getInstance().userSession.avatar
        avatarView.setAvatarUrl(avatar)
        //图片
        val imageUrl = card?.imageUrl
        // Only the first attachment supplies the thumbnail size; with no attachment the size is 0
        // by 0.
        loadImage(imageUrl, message.attachments?.firstOrNull())
        //状态
        isRecallable(message)

        messageCard = card

    }


    override fun onRecalled() {
        avatarView.visibility = View.GONE
        imageView.visibility = View.GONE
        coverView.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun loadImage(s: String?, attachment: Attachment?) {
        // An empty URL hides the whole row; the else branch undoes that for a recycled holder that
        // hid it earlier.
        if (s.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        } else {
            itemView.visibility = View.VISIBLE
        }
        // Ext values are parsed as floats and rounded, so "240.6" becomes 241; a missing key gives
        // 0, and max below turns negatives into 0 before MessageUtils.fitBubbleSize picks the
        // bubble width and height.
        val height = attachment?.ext?.get("s:file_ext_key_thumb_height")?.toFloat()?.roundToInt() ?: 0
        val width = attachment?.ext?.get("s:file_ext_key_thumb_width")?.toFloat()?.roundToInt() ?: 0
        //设置大小
        val target = MessageUtils.fitBubbleSize(max(width, 0), max(height, 0))
        imageView.layoutParams.width = target.first
        imageView.layoutParams.height = target.second
        ImageCacheManager.getImageLoader().displayImage(s, imageView, CommonImageOptions(), object : ImageCallback {
            override fun onFailed(s: String?, e: Throwable?) {
                // Retried only when the card has an inboxType. The first of h() and j() that is
                // not null or empty is used, else r() as is, and it is loaded without the
                // CommonImageOptions of the first attempt.
                data.inboxType?.let {
                    n.a().a(it, data.message, object : b<g> {
                        override fun a(result: g?) {
                            val url = result?.h().takeUnless { it.isNullOrEmpty() } ?: result?.j().takeUnless { it.isNullOrEmpty() }
                            ?: result?.r()
                            ImageCacheManager.getImageLoader().displayImage(url, imageView)
                        }

                        override fun a(error: z?) {

                        }

                    })
                }

            }

            override fun onSuccess() {

            }

        })
        //长按事件
        val compat = GestureDetectorCompat(this.context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onLongPress(e: MotionEvent) {
                showMenu(this@SendImageViewHolder.data?.message, this@SendImageViewHolder.itemView, e)
            }

            // Returning true on the down event makes compat.onTouchEvent report the touch as
            // handled. The view then keeps delivering the moves and ups that long-press and tap
            // detection need.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            // Fires only once the double-tap timeout passes without a second tap, so the action
            // arrives slightly after release.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                emit(Action.obtain(ActionIds.singleTapActionType))
                return true
            }
        })
        // Each bind with a non-empty URL installs a fresh listener holding that bind's URL and
        // detector.
        imageView.setOnTouchListener { view, event -> onImageTouch(s, compat, view, event) }


    }

    /**
     * Sets the cover, progress bar and status icon from msgStatus and attachmentStatus, then
     * points the status icon's click at this message.
     */
    private fun isRecallable(message: Message) {

        //图片状态
        when (message.msgStatus) {
            0, 1 -> {
                //发送中
                val attachStatus = data?.attachmentStatus

                // Attachment status 2 or 4 shows the failure icon even while msgStatus is 0 or 1.
                if (attachStatus == 2 || attachStatus == 4) {
                    showFailed()
                } else {
                    progressBar.visibility = View.VISIBLE
                    coverView.visibility = View.VISIBLE
                    progressBar.setProgress(data?.attachmentUploadProgress?.toFloat() ?: 0F)
                    statusView.visibility = View.GONE
                }
            }
            3 -> {
                showFailed()
            }
            else -> {
                coverView.visibility = View.GONE
                progressBar.visibility = View.GONE
                statusView.visibility = View.GONE
            }
        }

        // Re-registered on every bind so a recycled holder resends the message it now shows, not
        // an earlier one.
        statusView.setOnClickListener {
            SendImageViewHolder.onStatusClick(message, this, it)
        }

    }


    /**
     * 重发消息
     */
    private fun resendMessage(message: Message) {
        `as`.c(message)
    }

    private fun showFailed() {

        coverView.visibility = View.GONE
        progressBar.visibility = View.GONE
        // statusView becomes visible only here, always with the failure drawable.
        statusView.setImageResource(R.drawable.icon_message_fail)
        statusView.visibility = View.VISIBLE

    }

}
