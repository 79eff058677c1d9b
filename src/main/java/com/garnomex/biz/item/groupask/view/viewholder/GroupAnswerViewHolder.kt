/*
 * Binds one group-answer feed entry into a list row, showing the author's avatar, name, tags and
 * relative time, the like state, the text, up to three image thumbnails and up to three reply
 * previews. bind stores the item and context first, then runs the four bind steps in order; later
 * clicks and events read those same stored fields. A like click goes through sendLike to the item
 * service, and a matching LikeEvent from EventBus flips the local like state and count. On a like
 * it plays a Lottie animation, and the animation's listener restores the icon and clears
 * likeInProgress. Companion helpers take the holder as an argument and open the profile, gallery,
 * comment editor or comment dialog.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.base.R
import com.garnomex.biz.item.comment.view.CommentDialog2
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.badge.BadgeView
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.model.FeedGAnswerDetail
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.design.util.WidgetUtil
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.cmc.CMC

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GroupAnswerViewHolder(itemView: View, nextHandler: ITrackHandler) : TrackViewHolder(itemView, nextHandler) {
    /**
     * Line limit applied to the plain text before the expand label is added; also read from
     * outside through getMaxPlainLines.
     */
    private val maxPlainLines = 8

    /**
     * Set by bind; reading it before the first bind throws UninitializedPropertyAccessException,
     * so every click handler and onLikeEvent rely on bind having run.
     */
    private lateinit var answerDetail: FeedGAnswerDetail
    /**
     * Blocks duplicate like requests: sendLike sets it, and it is cleared either right away when
     * the row shows the unliked state or when the like animation ends or is cancelled.
     */
    private var likeInProgress = false
    /**
     * Context passed to bind; startCommentEdit casts it to Activity, so it must be an Activity
     * when the comment icon is tapped.
     */
    private lateinit var context: Context
    private val avatarView: AvatarView
    private val userNameView: TextView
    private val badgeView: BadgeView
    private val tagView: TagView
    private val postTimeView: TextView
    private val likeContainer: LinearLayout
    private val likeIconView: ImageView
    private val likeCountView: TextView
    private val commentIconView: ImageView
    private val contentView: BcyEmojiTextView
    /**
     * Exactly three thumbnail slots; the image loops index 0 until 3 into this array.
     */
    private val imageViews: Array<ImageView>
    private val pageNumView: TextView
    private val commentContainer: View
    /**
     * Exactly three reply preview slots, filled in order from reply_data.
     */
    private val commentViews: Array<TextView>
    private val moreCommentView: TextView


    init {
        avatarView = itemView.findViewById(R.id.avatar)
        userNameView = itemView.findViewById(R.id.talk_user_name_tv)
        badgeView = itemView.findViewById(R.id.talk_badge_view)
        tagView = itemView.findViewById(R.id.roles_container_view)
        postTimeView = itemView.findViewById(R.id.talk_post_time_tv)
        likeIconView = itemView.findViewById(R.id.talk_like_img)
        likeCountView = itemView.findViewById(R.id.talk_like_tv)
        likeContainer = itemView.findViewById(R.id.talk_detail_like_container)
        commentIconView = itemView.findViewById(R.id.talk_comment_img)
        contentView = itemView.findViewById(R.id.content_tv)
        imageViews = arrayOf(itemView.findViewById(R.id.img_one),
                itemView.findViewById(R.id.img_two),
                itemView.findViewById(R.id.img_three))
        pageNumView = itemView.findViewById(R.id.ground_pagenum_tv)
        commentContainer = itemView.findViewById(R.id.comment_container)
        commentViews = arrayOf(itemView.findViewById(R.id.comment_one),
                itemView.findViewById(R.id.comment_two),
                itemView.findViewById(R.id.comment_three))
        moreCommentView = itemView.findViewById(R.id.more_comment)
        // Subscribed to the default EventBus while attached to a window, so detached or pooled
        // holders get no LikeEvent; an attached one must filter by item id itself.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Attach can happen many times for a reused row, and greenrobot EventBus throws if
                // the same subscriber registers twice, hence the check.
                if (!EventBus.getDefault().isRegistered(this@GroupAnswerViewHolder)) {
                    EventBus.getDefault().register(this@GroupAnswerViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@GroupAnswerViewHolder)
            }
        })
    }

    fun getMaxPlainLines(): Int {
        return maxPlainLines
    }

    /**
     * Each bind step sets both the shown and hidden state of its views, so a reused holder carries
     * nothing over from the previous item.
     */
    fun bind(context: Context, item: FeedGAnswerDetail){
        answerDetail = item
        this.context=context
        bindUserInfo()
        bindContent()
        bindReplies()
        bindClickListeners()
    }

    private fun bindUserInfo() {
        //头像
        if (!TextUtils.isEmpty(answerDetail.avatar)) {
            avatarView.setAvatarUrl(answerDetail.avatar)
            AvatarRightsHelper.bindRights(avatarView, badgeView, answerDetail.rights)
        } else {
            avatarView.setAvatarUrl(answerDetail.avatar)
            AvatarRightsHelper.bindRights(avatarView, badgeView, answerDetail.rights)
        }
        // The avatar tag is shown only when isValueUser is true.
        avatarView.setTagVisible(answerDetail.isValueUser)
        //用户名
        if (!TextUtils.isEmpty(answerDetail.uname)) {
            userNameView.text = answerDetail.uname
            userNameView.requestLayout()
        } else {
            userNameView.text = ""
            userNameView.requestLayout()
        }
        //tag
        if (answerDetail.utags != null) {
            if (!answerDetail.utags.isEmpty()) {
                tagView.visibility= View.VISIBLE
                val tlist=ArrayList<TagDetail>()
                for (utags in answerDetail.utags){
                    val detail=TagDetail()
                    detail.tag_name=utags.ut_name
                    tlist.add(detail)
                }
                tagView.setTlist(tlist)
            }else {
                tagView.visibility=View.GONE
            }
        }else {
            tagView.visibility=View.GONE
        }
        //时间
        postTimeView.text = TextUtils2.getRelativeTime(answerDetail.ctime)
        // Gray-tinted comment glyph; if the drawable comes back null, the icon keeps whatever
        // image it already had.
        var commentDrawable = WidgetUtil.getDrawable(com.garnomex.biz.item.R.drawable.d_ic_glyphs_comment, com.garnomex.biz.item.R.color.D_Gray)
        if (commentDrawable != null) {
            commentIconView.setImageDrawable(commentDrawable)
        }
        //点赞计数;
        if (answerDetail.isUser_liked) {
            likeIconView.setImageResource(com.garnomex.biz.item.R.drawable.d_ic_glyphs_like_active)
            likeCountView.text = answerDetail.like_count.toString()
        } else {
            val likeDrawable = WidgetUtil.getDrawable(com.garnomex.biz.item.R.drawable.d_ic_glyphs_like, com.garnomex.biz.item.R.color.D_Gray)
            if (likeDrawable != null) {
                likeIconView.setImageDrawable(likeDrawable)
            }
            if (answerDetail.like_count == 0) {
                likeCountView.text = context.getString(com.garnomex.biz.item.R.string.good)
            } else {
                likeCountView.text = answerDetail.like_count.toString()
            }
        }

    }

    private fun bindContent() {
        //文本内容
        if (!TextUtils.isEmpty(answerDetail.plain)) {
            contentView.visibility = View.VISIBLE
            contentView.text = answerDetail.plain
            contentView.maxLines = maxPlainLines
            val text = context.getString(com.garnomex.biz.item.R.string.item_check_all)
            contentView.configureExpand(text, ContextCompat.getColor(context, com.garnomex.biz.item.R.color.D_Gray), true)
        } else {
            contentView.visibility = View.GONE
        }
        //图片
        if (answerDetail.multi.isNotEmpty()) {
            var size = answerDetail.multi.size
            for (i in 0 until 3) {
                if (i < size) {
                    imageViews[i].visibility = View.VISIBLE
                    ImageCacheManager.getImageLoader().displayImage(answerDetail.multi[i].path, imageViews[i])
                } else {
                    imageViews[i].visibility = View.INVISIBLE
                }
            }
        } else {
            for (i in 0 until 3) {
                imageViews[i].visibility = View.GONE
            }
        }
        //图片数量
        if (answerDetail.pic_num > 3) {
            pageNumView.visibility = View.VISIBLE
            var format = context.getString(com.garnomex.biz.item.R.string.multi_pic)
            var str = String.format(format, (answerDetail.pic_num - 3).toString())
            pageNumView.text = str
        } else {
            pageNumView.visibility = View.GONE
        }
    }

    private fun bindReplies() {
        //回复
        if (answerDetail.reply_data != null && !answerDetail.reply_data.isEmpty()) {
            commentContainer.visibility = View.VISIBLE
            for (i in 0 until 3) {
                if (i >= answerDetail.reply_data.size) {
                    commentViews[i].visibility = View.GONE
                } else {
                    var comment = answerDetail.reply_data[i] as DetailComment
                    var hasImageString = ""
                    // The image marker text is filled in only when the reply has images; otherwise
                    // the format receives an empty string.
                    if (comment.multi != null && !comment.multi.isEmpty()) {
                        hasImageString = context.getString(com.garnomex.biz.item.R.string.img_content_format)
                    }
                    // Type 1 formats the name and content, while any other type puts replyCotent
                    // directly before content. Both results go through Html.fromHtml, so the
                    // string resources and the inserted fields are read as HTML.
                    if (comment.type == 1) {
                        commentViews[i].text = Html.fromHtml(String.format(context.getString(com.garnomex.biz.item.R.string.talk_replay_format_type1), comment.uname, comment.content, hasImageString))
                    } else {
                        commentViews[i].text = Html.fromHtml(String.format(context.getString(com.garnomex.biz.item.R.string.talk_replay_format_type2), comment.uname, comment.replyCotent + comment.content, hasImageString))
                    }
                    commentViews[i].visibility = View.VISIBLE
                }
            }
            // The "more" label shows the total comment count only when there are more than three:
            // commentCount 7 formats "7", and 3 hides it.
            if (answerDetail.commentCount > 3) {
                moreCommentView.visibility = View.VISIBLE
                moreCommentView.text = String.format(context.getString(com.garnomex.biz.item.R.string.commnetmore), answerDetail.commentCount.toString())
            } else {
                moreCommentView.visibility = View.GONE
            }
        } else {
            commentContainer.visibility = View.GONE
        }

    }

    private fun bindClickListeners() {
        // The holder is captured so the companion helpers can read its context and answerDetail
        // when a click happens.
        val holder=this
        likeContainer.setOnClickListener { view -> onLikeContainerClick(holder, view) }
        val openUserProfile:View.OnClickListener = View.OnClickListener { view -> openUserProfile(holder, view) }

        avatarView.setOnClickListener(openUserProfile)
        userNameView.setOnClickListener(openUserProfile)
        tagView.setTagViewClick { detail -> onTagClick(holder, detail) }
        // 图片点击
        if (!(answerDetail.image_list.isEmpty())) {
            val list = ArrayList<ViewPicModel>()
            for (path in answerDetail.image_list) {
                list.add(ViewPicModel.Builder().withPath(path.path).getModel())
            }
            for (i in answerDetail.multi.indices) {
                imageViews[i].setOnClickListener { view -> onImageClick(holder, list, i, view) }
            }
        }
        // 发评论
        commentIconView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                handleCommentIconClick(holder)
            }

        })

        // Tapping the reply area opens CommentDialog2 instead of the editor.
        commentContainer.setOnClickListener { view -> openCommentDialog(holder, view) }
    }

    /**
     * If logged in, it records the entrance, fills EditCommentParam with the item's type, uid and
     * id, and opens the editor with request code 201. If not, it opens the login page with the
     * "comment" source string.
     */
    private fun startCommentEdit() {
        val login = SessionManager.getInstance().isLogin
        if (login) {
            EntranceManager.getInstance().setEntrance(null, this)
            val editCommentParam = EditCommentParam()
            editCommentParam.itemType = answerDetail.type
            editCommentParam.itemUid = answerDetail.uid
            editCommentParam.itemId = answerDetail.item_id
            CMC.getService(IItemService::class.java)
                    .goCommentEditActivity(context as Activity, editCommentParam, 201)

        } else {
            CMC.getService(IAccountService::class.java)
                    .goLoginPage(context, "comment")
        }
    }

    /**
     * Ignores events for other items. The event itself carries no state, so each matching event
     * flips the local state once: liked false with count 4 becomes liked true with count 5.
     */
    @Subscribe
    fun onLikeEvent(event: LikeEvent) {
        if (!TextUtils2.isNonEmptyEqual(event.itemId, answerDetail.item_id)) {
            return
        }
        answerDetail.isUser_liked = !answerDetail.isUser_liked
        answerDetail.like_count += if (answerDetail.isUser_liked) 1 else -1
        updateLikeView(likeContainer, answerDetail)
    }
    /**
     * Looks up the like views under the given container. The animation view is hidden first, and
     * only shown again if the item is liked.
     */
    private fun updateLikeView(view: View, megaListItem: FeedGAnswerDetail?) {
        if (megaListItem == null) {
            return
        }

        var likeImageView = view.findViewById(com.garnomex.biz.item.R.id.talk_like_img) as ImageView
        val likeTextView = view.findViewById(com.garnomex.biz.item.R.id.talk_like_tv) as TextView
        val likeAnimView = view.findViewById(com.garnomex.biz.item.R.id.talk_lottie_like_anim) as BcyLottieAnimationView
        likeAnimView.visibility = View.GONE

        if (megaListItem.isUser_liked) {
            // INVISIBLE rather than GONE keeps the icon's space while the animation plays over it;
            // LikeAnimatorListener later restores the icon and clears likeInProgress.
            likeImageView.visibility = View.INVISIBLE
            likeAnimView.visibility = View.VISIBLE
            // A new listener is added on every play, and each one removes itself on end or cancel
            // so listeners do not pile up.
            likeAnimView.addAnimatorListener(LikeAnimatorListener(likeAnimView, likeImageView, likeTextView, megaListItem, this))

            likeAnimView.setSpeed(1.5f)
            likeAnimView.playAnimation()
        } else {
            val likeDrawable = WidgetUtil.getDrawable(com.garnomex.biz.item.R.drawable.d_ic_glyphs_like, com.garnomex.biz.item.R.color.D_Gray)
            if (likeDrawable != null) {
                likeIconView.setImageDrawable(likeDrawable)
            }

            // The count is set first and then replaced by the "good" label when it is 0, which
            // matches the unliked branch of bindUserInfo.
            likeTextView.text = megaListItem.like_count.toString()
            if (megaListItem.like_count == 0) {
                likeTextView.text = view.context.getString(com.garnomex.biz.item.R.string.good)
            }
            likeInProgress = false
        }
    }

    /**
     * Dropped while a previous like is still in progress. It passes the current isUser_liked, the
     * state before onLikeEvent toggles it, along with a wrapper carrying the action type, for
     * example "click".
     */
    private fun sendLike(s: String) {
        if (likeInProgress) {
            return
        }
        likeInProgress = true
        CMC.getService(IItemService::class.java).likeItem(context, answerDetail.isUser_liked,
        answerDetail.item_id,
        answerDetail.type,
                ActionTypeTrackWrapper(this@GroupAnswerViewHolder, s))
    }

    /**
     * Track events reaching this holder are ignored.
     */
    override fun handleTrackEvent(event: Event?) {
        // 暂不处理相关track
    }

    /**
     * Adds an action_type parameter with the given value to each event it handles.
     */
    class ActionTypeTrackWrapper(holder: GroupAnswerViewHolder, private val actionType:String)  :TrackHandlerWrapper((holder as ITrackHandler?)) {

        override fun handleTrackEvent(event: Event) {
            event.addParams("action_type", actionType)
        }

    }

    /**
     * End and cancel run the same steps: hide the animation, show the active icon with the current
     * count, and clear likeInProgress, so the flag is released even when the animation is
     * interrupted.
     */
    class LikeAnimatorListener( private val animationView:BcyLottieAnimationView,private val likeIconView:ImageView,private val likeCountView:TextView, private val detail:FeedGAnswerDetail,private val holder: GroupAnswerViewHolder) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            animationView.visibility= View.GONE
            likeIconView.visibility= View.VISIBLE
            likeIconView.setImageResource(com.garnomex.biz.item.R.drawable.d_ic_glyphs_like_active)
            likeCountView.text = detail.like_count.toString()

            setLikeInProgress(holder, false)
            animationView.removeAnimatorListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {
            animationView.visibility= View.GONE
            likeIconView.visibility= View.VISIBLE
            likeIconView.setImageResource(com.garnomex.biz.item.R.drawable.d_ic_glyphs_like_active)
            likeCountView.text = detail.like_count.toString()

            setLikeInProgress(holder, false)
            animationView.removeAnimatorListener(this)
        }

        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }

    }

    /**
     * These helpers live in the companion, take the holder explicitly, and can still reach its
     * private members.
     */
    companion object {
        private fun handleCommentIconClick(holder: GroupAnswerViewHolder) {
            holder.startCommentEdit()
        }

        private fun setLikeInProgress(holder: GroupAnswerViewHolder, inProgress: Boolean) {
            holder.likeInProgress = inProgress
        }

        private fun onLikeContainerClick(holder:GroupAnswerViewHolder, view: View) {
            holder.sendLike("click")
        }

        /**
         * Records the entrance and opens the answer author's page; nothing happens if the user
         * service is null.
         */
        private fun openUserProfile(holder: GroupAnswerViewHolder, view:View) {
            EntranceManager.getInstance().setEntrance(null, holder)
            if (CMC.getService(IUserService::class.java) != null) {
                var service = CMC.getService(IUserService::class.java)
                service.goPerson(holder.context, holder.answerDetail.uid)
            }
        }

        /**
         * The tapped TagDetail is not used; any tag opens the same author page as the avatar.
         */
        private fun onTagClick(holder: GroupAnswerViewHolder, detail: TagDetail) {
            EntranceManager.getInstance().setEntrance(null, holder)
            if (CMC.getService(IUserService::class.java) != null) {
                var service = CMC.getService(IUserService::class.java)
                service.goPerson(holder.context, holder.answerDetail.uid)
            }
        }

        /**
         * Opens the gallery on the full list at the tapped index; the clicked view itself is not
         * used.
         */
        private fun onImageClick(holder: GroupAnswerViewHolder, list: List<ViewPicModel>, index: Int, view: View) {
            GalleryActivity.start(holder.context, GalleryConfig.Builder()
                    .setViewPicModels(list)
                    .setIndex(index)
                    .build())
        }

        /**
         * Snapshots the comment count, like count and like state at tap time and passes them into
         * the dialog with the item id, type and uid.
         */
        private fun openCommentDialog(holder: GroupAnswerViewHolder, view: View) {
            val context = holder.context
            val itemId = holder.answerDetail.item_id
            val itemType = holder.answerDetail.type
            val itemUid = holder.answerDetail.uid
            val commentData = CommentDialog2.CommentData(
                    holder.answerDetail.commentCount,
                    holder.answerDetail.like_count,
                    holder.answerDetail.isUser_liked
            )
            CommentDialog2(context, itemId, itemType, itemUid, commentData).show()
        }
    }
}
