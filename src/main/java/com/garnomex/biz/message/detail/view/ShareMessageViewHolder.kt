/*
 * Shows a received share card built from JSON in the message content: the sender's avatar, an
 * optional cover with a video badge, the shared text or title, and the shared item's author.
 * bindCard resets every view, parses the content, and then picks which views show and how many
 * lines the title and text get from which fields are empty. The card's background feeds a gesture
 * detector: a long press opens the message menu, and a confirmed tap opens the shared item.
 * bindImpression must run before bindCard, or the impression listener is never attached.
 */
package com.garnomex.biz.message.detail.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.list.model.ShareItemModel
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IUserService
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

class ShareMessageViewHolder(itemView: View) : MessageCardViewHolder(itemView) {
    private val avatarView = itemView.findViewById<AvatarView>(R.id.received_share_item_message_avatar_view)
    private val coverImage = itemView.findViewById<BcyImageView>(R.id.received_share_item_message_cover)
    private val videoIcon = itemView.findViewById<ImageView>(R.id.received_share_item_message_video_icon)
    private val contentText = itemView.findViewById<TextView>(R.id.received_share_item_message_content)
    private val titleText = itemView.findViewById<TextView>(R.id.received_share_item_message_title)
    private val authorAvatar = itemView.findViewById<AvatarView>(R.id.received_share_item_message_author_avatar)
    private val authorName = itemView.findViewById<TextView>(R.id.received_share_item_author_name)
    private val background = itemView.findViewById<View>(R.id.received_share_item_message_background)
    private val quotesIcon = itemView.findViewById<ImageView>(R.id.received_share_item_message_quotes)
    /**
     * This is set only by bindImpression and read at the end of bindCard. While it is null,
     * bindCard attaches no impression tracking.
     */
    private var impressionManager: ImpressionManager<*>? = null

    override fun bindData(data: MessageCard?) {
        bindCard(data as MessageCard?)
    }

    override fun bindCard(card: MessageCard?) {
        if (PatchProxy.proxy(arrayOf(card), this, changeQuickRedirect, false, 9305).isSupported) return
        super.bindCard(card)
        val message: Message = card?.message ?: return
        // Stops here for a recalled card and leaves the share views as bindRecalled left them.
        if (bindRecalled(card)) return
        // The holder is reused, and onRecalled may have hidden every view, so all views are made
        // visible before the per-field rules below hide some again.
        showViews()

        // Stops binding if the content parses to null. Views are then left as showViews set them.
        val shareItem = BCYGson.get().fromJson(card.message?.content, ShareItemModel::class.java) ?: return

        if (shareItem.cover.isNullOrEmpty()) {
            // 转发内容为文字
            coverImage?.visibility = View.GONE
            videoIcon?.visibility = View.GONE
            quotesIcon?.visibility = View.VISIBLE
        } else {
            // 转发内容为图片
            coverImage?.visibility = View.VISIBLE
            quotesIcon?.visibility = View.GONE

            XImageLoader.getInstance().displayImage(shareItem.cover, coverImage)
            // The video badge shows only when the type equals "video" exactly. Any other type with
            // a cover shows the cover alone.
            if (shareItem.type == "video") {
                videoIcon?.visibility = View.VISIBLE
            } else {
                videoIcon?.visibility = View.GONE
            }
        }

        // The text is shown only for a share with no cover. A share with a cover never shows its
        // text, even when the text is non-empty.
        if (coverImage?.visibility == View.VISIBLE || shareItem.content.isNullOrEmpty()) {
            contentText?.visibility = View.GONE
        } else {
            contentText?.visibility = View.VISIBLE
            contentText?.text = shareItem.content
        }

        if (shareItem.title.isNullOrEmpty()) {
            titleText?.visibility = View.GONE
        } else {
            titleText?.visibility = View.VISIBLE
            titleText?.text = shareItem.title
            // At this point the title is visible. It gets 6 lines when it is the only body text,
            // and 2 lines when a cover or text sits beside it.
            if (coverImage?.visibility != View.VISIBLE && contentText?.visibility != View.VISIBLE) {
                // 没有图片和 subtitle 时，可以显示多行标题
                titleText.maxLines = 6
            } else {
                titleText.maxLines = 2
            }
        }

        // 标题、文字转发的、标题两行的时候，文字 subtitle 4行，不然就5行
        if (contentText?.visibility == View.VISIBLE) {
            // The title is measured in pixels with the title view's paint. A missing title
            // measures as zero, which gives 5 lines.
            val titleWidth = titleText.paint?.measureText(shareItem.title ?: "") ?: 0f
            // The threshold is 160dp converted to pixels for this device. For example, at a
            // density of 3 that is 480px, so a title measuring 500px gives 4 lines of text and one
            // measuring 300px gives 5.
            if (titleWidth > UIUtils.dip2Px(context, 160f)) {
                contentText.maxLines = 4
            } else {
                contentText.maxLines = 5
            }
        }

        avatarView.setAvatarUrl(card.userInfo?.avatar)
        authorAvatar.setAvatarUrl(shareItem.avatar)
        authorName.text = shareItem.userName

        // This opens the sender's profile, not the shared item's author, passing the sender's uid
        // as a string or null if absent.
        avatarView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, card, it), null, changeQuickRedirect, true, 9304).isSupported) return@setOnClickListener
            val service = CMC.getService(IUserService::class.java)
            service?.goPerson(context, card.userInfo?.uid?.toString())
        }

        // A new detector and listeners are made on every bind. They capture this card's message
        // and shareItem and replace the ones from the previous bind.
        val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9300).isSupported) return
                showMenu(message, itemView, e)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val result = PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9301)
                if (result.isSupported) return result.result as Boolean
                // The entrance is recorded before navigating, so the opened page sees "share_card"
                // as its source.
                EntranceManager.getInstance().setEntrance("share_card", this@ShareMessageViewHolder)
                // "gask" items go to their own detail page. Every other type goes to the generic
                // detail page with the type and itemId.
                if (shareItem.type == "gask") {
                    val itemService = CMC.getService(IItemService::class.java)
                    itemService?.goGaskDetail(context, shareItem.itemId, "", "", "")
                } else {
                    val itemService = CMC.getService(IItemService::class.java)
                    itemService?.goDetail(context, shareItem.type, shareItem.itemId, "", null, false)
                }
                return true
            }

            // Returning true on down makes the detector's onTouchEvent return true for the press,
            // so the background keeps receiving the rest of the gesture. Without it, taps and long
            // presses would not be detected.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })

        // Touches on the background are handed to the detector, and its result decides whether the
        // background consumes them.
        background.setOnTouchListener { v, event ->
            forwardTouch(gestureDetector, v, event)
        }

        // 埋点
        impressionManager?.bindEventImpression(
            SimpleImpressionItem(),
            itemView as? ImpressionView ?: return
        , OnVisibilityChangedListener { visible ->
            onImpressionVisibilityChanged(visible)
        })
    }

    override fun bindImpression(
        impressionManager: ImpressionManager<*>?,
        visibilityListener: ListViewHolder.VisibilityListener<*, out ListViewHolder<*>>?
    ) {
        if (PatchProxy.proxy(arrayOf(impressionManager, visibilityListener), this, changeQuickRedirect, false, 9307).isSupported) return
        super.bindImpression(impressionManager, visibilityListener)
        // The manager is kept so that the next bindCard can register this item's impression with
        // it.
        this.impressionManager = impressionManager
    }

    /**
     * Every share view is hidden. showViews makes them all visible again when a card that has not
     * been recalled is bound.
     */
    override fun onRecalled() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9309).isSupported) return
        avatarView.visibility = View.GONE
        coverImage.visibility = View.GONE
        videoIcon.visibility = View.GONE
        contentText.visibility = View.GONE
        titleText.visibility = View.GONE
        authorAvatar.visibility = View.GONE
        authorName.visibility = View.GONE
        background.visibility = View.GONE
        quotesIcon.visibility = View.GONE
    }

    private fun showViews() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9302).isSupported) return
        avatarView.visibility = View.VISIBLE
        coverImage.visibility = View.VISIBLE
        videoIcon.visibility = View.VISIBLE
        contentText.visibility = View.VISIBLE
        titleText.visibility = View.VISIBLE
        authorAvatar.visibility = View.VISIBLE
        authorName.visibility = View.VISIBLE
        background.visibility = View.VISIBLE
        quotesIcon.visibility = View.VISIBLE
    }

    private fun onImpressionVisibilityChanged(visible: Boolean) {
        // Only a change to visible logs an event; becoming hidden does nothing.
        if (PatchProxy.proxy(arrayOf(this, visible), null, changeQuickRedirect, true, 9308).isSupported) return
        if (visible) {
            trackImpression()
        }
    }

    private fun trackImpression() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9303).isSupported) return
        // user_type is always "other" here, because this holder shows received shares.
        val event = Event.create("share_card_impression").addParams("user_type", "other")
        EventLogger.log(this, event)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The detector's result is returned to the touch listener, so the touched view consumes
         * the event exactly when the detector does.
         */
        private fun forwardTouch(
            gestureDetector: GestureDetectorCompat,
            view: View?,
            motionEvent: MotionEvent?
        ): Boolean {
            return PatchProxy.proxy(arrayOf(gestureDetector, view, motionEvent), null, changeQuickRedirect, true, 9306).takeIf { it.isSupported }?.result as? Boolean
                ?: return gestureDetector.onTouchEvent(motionEvent!!)

        }
    }

}
