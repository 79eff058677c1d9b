/*
 * Renders a question line inside a feed card and turns clicks into feed actions. A tap on the
 * title part emits CLICK_QUESTION_TITLE, and a single click on the text view emits
 * CLICK_QUESTION_TAG. The layout is inflated asynchronously; onViewCreated then finds and wires
 * the TextView, and renderProps fills it from QuestionTagProps.
 */
package com.garnomex.biz.discuss.team

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.biz.discuss.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.safeToInt
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.MultiClickBlock

class QuestionTagBlock : MultiClickBlock<QuestionTagBlock.QuestionTagProps>() {


    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.question_tag_block_layout, parent, this)
    }

    /**
     * Read once, when the block is constructed, from the application context.
     */
    private val tagTextColor = App.context().resources.getColor(R.color.D_B60)

    /**
     * renderProps uses this field, so onViewCreated must have run first.
     */
    private lateinit var questionInfo: TextView

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        questionInfo = view.findViewById(R.id.question_tag)
        // LinkMovementMethod is what lets the ClickableSpan below receive touches.
        questionInfo.movementMethod = LinkMovementMethod.getInstance()
        bindClickListeners(questionInfo).forbidMultiClick()
    }

    override fun renderProps(props: QuestionTagProps) {
        val context = context ?: return
        // answerCount is parsed with safeToInt(0), and a null count is treated as 0. Only a value
        // above 0 picks the format that includes the count: "5" shows the count, while "0" or null
        // uses the no-answer text.
        var content = if ((props.answerCount?.safeToInt(0) ?: 0) > 0) {
            context.getString(R.string.feed_question_tag_fmt, props.title, props.answerCount)
        } else {
            context.getString(R.string.feed_question_tag_no_answer_fmt, props.title)
        }
        val span = SpannableStringBuilder(content)
        // The title starts at offset 3 of the formatted text
        span.setSpan(
                object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = tagTextColor
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        emitAction(Action
                                .obtain(FeedActionTypes.FeedListActionTypes.CLICK_QUESTION_TITLE))
                    }
                },
                3, 3 + (props.title?.length ?: 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        questionInfo.text = span
    }

    override fun onSingleClick(v: View) {
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_QUESTION_TAG))
    }

    class QuestionTagProps {
        var title: String? = null
        var answerCount: String? = null
    }


}
