/*
 * Binds a received image message into a list row. bindCard checks the card, its message and its
 * recall state, shows the avatar, then has loadImage size the image view from the first
 * attachment's thumbnail dimensions and load the URL. If that load fails, the callback passes the
 * card's inbox type and message to n.a().a and shows the first non-empty of h(), j() or r() it
 * returns. Touches on the image go through a gesture detector that turns a long press into a menu
 * and a confirmed single tap into an emitted action.
 */
package com.garnomex.biz.message.detail.view

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.ImageCallback
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.client.a.b
import com.bytedance.im.core.model.Attachment
import com.bytedance.im.core.model.z
import com.bytedance.im.sugar.multimedia.g
import com.bytedance.im.sugar.multimedia.n
import kotlin.math.max
import kotlin.math.roundToInt

class ReceivedImageViewHolder(itemView: View) : MessageCardViewHolder(itemView) {

    /**
     * Assigned only at the end of a bind that passed the null, message and recall checks, so an
     * early return leaves the previous card here.
     */
    private var card: MessageCard? = null
    private val imageView: BcyImageView = itemView.findViewById(R.id.received_message_iv)
    private val avatarView: AvatarView = itemView.findViewById(R.id.message_avatar_view)

    override fun bindData(data: MessageCard?) {
        bindCard(data as MessageCard?)
    }

    override fun bindCard(card: MessageCard?) {
        // Each method first asks PatchProxy and, when the result reports isSupported, returns
        // right away instead of running the body below.
        if (PatchProxy.proxy(arrayOf(card), this, changeQuickRedirect, false, 9294).isSupported) {
            return
        }
        // The superclass bind runs before the null checks, so it also receives null cards.
        super.bindCard(card)

        if (card == null) {
            return
        }
        val message = card.message ?: return

        // When bindRecalled returns true, binding stops here, and no avatar listener or image load
        // is set up for this card.
        if (bindRecalled(card)) {
            return
        }
        // Both views are made visible again because onRecalled may have hidden them on this
        // recycled holder.
        avatarView.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE

        avatarView.setAvatarUrl(card.userInfo?.avatar)
        // A new listener replaces the old one on every bind, so a click always opens the profile
        // of the card bound last.
        avatarView.setOnClickListener {
            onAvatarClick(this, card, it)
        }

        loadImage(card.imageUrl, message.attachments?.firstOrNull())
        this.card = card
    }

    /**
     * Hides both views; the next bind that gets past the recall check makes them visible again.
     */
    override fun onRecalled() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 9297).isSupported) {
            return
        }
        avatarView.visibility = View.GONE
        imageView.visibility = View.GONE
    }

    private fun loadImage(url: String?, attachment: Attachment?) {
        if (PatchProxy.proxy(arrayOf(url, attachment), this, changeQuickRedirect, false, 9295).isSupported) {
            return
        }
        // A null or empty URL hides the whole row, not just the image; the branch below makes the
        // row visible again on a later bind.
        if (url.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        // attachment获取宽，高
        val height = (attachment?.ext?.get("s:file_ext_key_thumb_height")?.toFloat()?.roundToInt()) ?: 0
        val width = (attachment?.ext?.get("s:file_ext_key_thumb_width")?.toFloat()?.roundToInt()) ?: 0
        // 按附件宽高计算缩放后的图片大小
        val pair = MessageUtils.fitBubbleSize(max(width, 0), max(height, 0))
        imageView.layoutParams.width = pair.first
        imageView.layoutParams.height = pair.second
        // The layout size is set before this load starts, so the view already has its bubble size
        // while the image arrives.
        ImageCacheManager.getImageLoader().displayImage(url, imageView, CommonImageOptions(), object : ImageCallback {
            override fun onSuccess() {}
            override fun onFailed(s: String?, throwable: Throwable?) {
                if (PatchProxy.proxy(arrayOf(s, throwable), this, changeQuickRedirect, false, 9289).isSupported) {
                    return
                }
                // data is read when the failure arrives, so it is whatever card the holder has at
                // that moment; without an inbox type no retry is made.
                val type = (data as MessageCard).inboxType ?: return
                // 缩略图加载失败时重新获取图片地址
                n.a().a(type, (data as MessageCard).message, object : b<g> {
                    override fun a(error: z?) {}
                    override fun a(img: g?) {
                        if (PatchProxy.proxy(arrayOf(img), this, changeQuickRedirect, false, 9288).isSupported) {
                            return
                        }
                        // Takes h() if it is non-empty, otherwise j(), and if that is also empty,
                        // r(); for example, an empty h() and a j() of "x" give "x".
                        val url = (if (img?.h().isNullOrEmpty()) img?.j() else img?.h()).let {
                            if (it.isNullOrEmpty()) img?.r() else it
                        }
                        // This second load passes no options or callback, so a further failure
                        // does not start another retry.
                        ImageCacheManager.getImageLoader().displayImage(url, getImageView(this@ReceivedImageViewHolder))
                    }
                })
            }
        })

        // A new detector is built on every load, and the touch listener below captures it together
        // with this load's url.
        val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9290).isSupported) {
                    return
                }

                val message = (data as MessageCard?)?.message
                showMenu(message, itemView, e)
            }

            // Returning true here keeps the gesture alive; otherwise the touch listener reports
            // the down event as unhandled and the later long press and tap are never detected.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            // Runs only after the detector has ruled out a double tap, then emits a single-tap
            // action.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9291)
                if (result.isSupported) {
                    return result.result as Boolean
                }
                emitAction(this@ReceivedImageViewHolder, Action.obtain(ActionIds.singleTapActionType))
                return true
            }
        })

        imageView.setOnTouchListener { v, event ->
            onImageTouch(url, gestureDetector, v, event)
        }
    }

    /**
     * Holds the static helpers that the listeners and callbacks call with the holder passed in
     * explicitly.
     */
    companion object Factory {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun create(inflater: LayoutInflater, parent: ViewGroup): ReceivedImageViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 9287)
            if (result.isSupported) {
                return result.result as ReceivedImageViewHolder
            }
            // attachToRoot is false, so the list attaches the inflated row itself.
            val itemView = inflater.inflate(R.layout.received_message_image_card, parent, false)
            return ReceivedImageViewHolder(itemView)

        }

        @JvmStatic
        private fun onAvatarClick(this_: ReceivedImageViewHolder, card: MessageCard, view: View) {
            if (PatchProxy.proxy(arrayOf(this_, card, view), null, changeQuickRedirect, true, 9292).isSupported) {
                return
            }
            // A null uid reaches goPerson as a null string.
            CMC.getService(IUserService::class.java).goPerson(this_.context, card.userInfo?.uid?.toString())
        }

        @JvmStatic
        fun getImageView(this_: ReceivedImageViewHolder): BcyImageView {
            return this_.imageView
        }

        @JvmStatic
        fun emitAction(this_: ReceivedImageViewHolder, action: Action): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(this_, action), null, changeQuickRedirect, true, 9293)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                // Returns whatever emit reports for the action.
                this_.emit(action)
            }
        }

        @JvmStatic
        private fun onImageTouch(url: String?, gestureDetector: GestureDetectorCompat, v: View, event: MotionEvent): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(url, gestureDetector, v, event), null, changeQuickRedirect, true, 9296)
            if (result.isSupported) {
                return result.result as Boolean
            } else {
                // With an empty url the touch is not consumed; otherwise the detector's return
                // value decides.
                return if (url.isNullOrEmpty()) {
                    false
                } else {
                    gestureDetector.onTouchEvent(event)
                }
            }
        }
    }
}
