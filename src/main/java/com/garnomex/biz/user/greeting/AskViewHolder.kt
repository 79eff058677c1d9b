/*
 * Binds one Ask to a list row: relative time, an avatar or anonymous placeholder, the question as
 * HTML, the answer as linked, styled text and at most one answer image. Views are looked up once
 * in init, and bindData sets or clears each of them, so nothing from a previously bound item
 * remains. A tap on the image opens GalleryActivity with that image's origin, and a tap on the row
 * opens GreetActivity for the item's ouid.
 */
package com.garnomex.biz.user.greeting

import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.Answer
import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder

class AskViewHolder(itemView: View) : ListViewHolder<Ask?>(itemView) {
    private val timeView: TextView
    private val avatarView: AvatarView
    private val readMoreView: TextView
    private val questionView: TextView
    private val answerView: TextView
    private val answerImageView: ImageView
    override fun bindData(data: Ask?) {
        super.bindData(data)
        timeView.text = TextUtils2.getRelativeTime(data?.atime)
        // anonymous == 1 shows the fixed placeholder and skips the pendant; any other value,
        // including a null Ask, uses cavatar and rights.
        if (data?.anonymous == 1) {
            avatarView.setAvatarResource(R.drawable.placeholder_user_pic_anonymous)
        } else {
            avatarView.setAvatarUrl(data?.cavatar)
            AvatarRightsHelper.showPendant(avatarView, data?.rights)
        }
        // Empty or null content sets an empty string rather than leaving the earlier text in
        // place.
        if (!TextUtils.isEmpty(data?.content)) {
            questionView.text = Html.fromHtml(data?.content)
        } else {
            questionView.text = ""
        }
        val answer = data?.answer
        if (!TextUtils.isEmpty(answer?.content)) {
            // LinkMovementMethod makes the link spans in the answer respond to taps.
            answerView.movementMethod = LinkMovementMethod.getInstance()
            // Order matters: spans are applied to the HTML-stripped text, and the URL replacement
            // then works on that spanned result.
            val spanned = SpannableString(TextUtils2.stripHtml(answer?.content))
            SpanApplier.apply(spanned, TextSpanConfig.CONFIGS[1])
            answerView.text = UrlSpanReplacer.replaceUrlSpans(context, spanned)
        } else {
            answerView.text = ""
        }
        val multis = answer?.multi
        // Only the first multi entry is considered, and only when it has a path and type "image";
        // otherwise the image view is hidden.
        if (answer != null && multis != null && !multis.isEmpty() && !TextUtils.isEmpty(multis[0].path) && multis[0].type == "image") {
            answerImageView.visibility = View.VISIBLE
            answerImageView.setOnClickListener { v: View? ->
                onAnswerImageClick(
                    answerImageView,
                    answer,
                    v
                )
            }
            // Width is bounded from 80dp up to 60% of screen width, e.g. at most 648px on a
            // 1080px-wide screen.
            answerImageView.minimumWidth = UIUtils.dip2px(80, context)
            answerImageView.maxWidth = (UIUtils.getScreenWidth(context) * 0.6f).toInt()
            // Height keeps the source ratio from the view's laid-out width, e.g. width 300, w 600,
            // h 400 gives 200. Integer division truncates.
            answerImageView.post {
                answerImageView.getLayoutParams().height =
                    answerImageView.width * multis[0].h / multis[0].w
                answerImageView.requestLayout()
            }
            // The row loads path, while a tap opens the gallery with origin of the same entry.
            XImageLoader.getInstance().displayImage(multis[0].path, answerImageView)
        } else {
            answerImageView.visibility = View.GONE
        }
        val isMe: Boolean =
            data?.ouid == SessionManager.getInstance().userSession.uid
        // The look_more_greeting format receives 我 when ouid matches the session uid, else TA.
        val action = String.format(context.getString(R.string.look_more_greeting), if (isMe) "我" else "TA")
        readMoreView.text = action
        // The listener is replaced on each bind so it captures the item bound now.
        itemView.setOnClickListener { v: View? ->
            onItemClick(
                this,
                data,
                v
            )
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): AskViewHolder {
            val view = inflater.inflate(R.layout.ask_user_item, parent, false)
            return AskViewHolder(view)
        }

        /**
         * It relies on multi having a first entry, which bindData confirms before attaching this
         * listener.
         */
        private fun onAnswerImageClick(answerImageView: ImageView, answer: Answer, v: View?) {
            val context = answerImageView.context
            GalleryActivity.start(context, GalleryConfig().also {
                it.viewPicModels = arrayListOf(
                    ViewPicModel().also {
                        it.path = answer.multi[0].origin
                    }
                )
            })
        }

        /**
         * Passes the item's ouid and the fixed source "profile_feed"; a null item passes a null
         * ouid.
         */
        private fun onItemClick(holder: AskViewHolder, data: Ask?, v: View?) {
            GreetActivity.start(
                holder.context, data?.ouid, "profile_feed"
            )
        }
    }

    /**
     * The vals declared above are assigned only here, once per holder, and reused for every bind.
     */
    init {
        timeView = itemView.findViewById(R.id.ask_item_time_tv)
        avatarView = itemView.findViewById(R.id.avatar)
        readMoreView = itemView.findViewById(R.id.read_more)
        questionView = itemView.findViewById(R.id.ask_item_question_tv)
        answerView = itemView.findViewById(R.id.ask_item_answer_tv)
        answerImageView = itemView.findViewById(R.id.answer_img)
    }
}
