/*
 * Shows one suggested comment under a guide line and lets the user reroll it or send it. At
 * construction the view inflates its layout, takes the phrase list once from the shared
 * QuickCommentCache, and shows a random entry. The change text and icon pick another entry. The
 * send area logs a click and hands the displayed text to sendListener, and the comment area calls
 * commentAreaClickListener. Analytics events tag the detail page, and reportImpression is left for
 * the host to call.
 */
package com.garnomex.biz.item.comment.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.comment.utils.QuickCommentCache
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import kotlin.random.Random

class QuickCommentView : ImpressionConstraintLayout {

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private lateinit var guideText: TextView
    private lateinit var quickCommentText: TextView
    private lateinit var changeText: TextView
    private lateinit var changeIcon: ImageView
    private lateinit var commentClickArea: View
    private lateinit var sendCommentClickArea: View
    /**
     * Snapshot taken once in initViews, so later cache refreshes are not seen by this view.
     */
    private var quickComments: List<String>? = null
    private val clickListener = ClickListener()
    /**
     * Index of the phrase on screen, or -1 while the fallback text is shown, used to avoid
     * repeating it.
     */
    private var lastIndex = -1

    var commentAreaClickListener: (() -> Unit)? = null
    var sendListener: ((String?) -> Unit)? = null

    private inner class ClickListener : DefCriticalClickListener() {
        override fun onSafeClick(v: View?) {
            // Both click areas share one listener, so the target is told apart by view id.
            when (v?.id) {
                R.id.comment_click_area -> {
                    commentAreaClickListener?.invoke()
                }
                R.id.send_click_area -> {
                    reportSendClick()
                    // Sends whatever is displayed, which may be the fallback text.
                    sendListener?.invoke(quickCommentText.text.toString())
                }
            }
        }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.quick_comment_layout, this)
        guideText = findViewById(R.id.tv_quick_comment_guide)
        quickCommentText = findViewById(R.id.tv_quick_comment_sentence)
        commentClickArea = findViewById(R.id.comment_click_area)
        sendCommentClickArea = findViewById(R.id.send_click_area)
        changeText = findViewById(R.id.tv_change)
        changeIcon = findViewById(R.id.icon_change)

        quickComments = QuickCommentCache.instance.loadCommentList()
        quickCommentText.text = pickRandomComment()
        guideText.text = Html.fromHtml(hintHtml)
        bindListeners()
    }

    private fun bindListeners() {
        commentClickArea.setOnClickListener(clickListener)
        sendCommentClickArea.setOnClickListener(clickListener)

        // Text and icon share one handler, so both reroll and log the same way.
        val changeClickListener = View.OnClickListener {
            reportChange()
            quickCommentText.text = pickRandomComment()
        }
        changeText.setOnClickListener(changeClickListener)
        changeIcon.setOnClickListener(changeClickListener)
    }

    private fun reportChange() {
        EventLogger.log(Event.create("change_quick_comment").addParams("current_page", "detail"))
    }

    private fun reportSendClick() {
        EventLogger.log(Event.create("quick_comment_click").addParams("current_page", "detail"))
    }

    fun reportImpression() {
        EventLogger.log(Event.create("quick_comment_impression").addParams("current_page", "detail"))
    }

    /**
     * 随机取一条快捷评论，避免与上一次相同；列表不足两条时返回默认文案。
     */
    private fun pickRandomComment(): String {
        val list = quickComments
        // A single-entry list also gets the fallback text, and lastIndex is reset so the next real
        // pick has nothing to avoid.
        if (list == null || list.size <= 1) {
            lastIndex = -1
            return fallbackText
        }

        var nextIndex = Random.nextInt(list.size)
        // A repeat moves one step forward with wraparound: with size 3, last index 2 and a draw of
        // 2, the pick is (2+1)%3 = 0. With two entries the pick therefore always alternates.
        if (nextIndex == lastIndex) {
            nextIndex = (nextIndex + 1) % list.size
        }
        lastIndex = nextIndex
        return list[nextIndex]
    }

    companion object {
        private const val hintHtml = ("<font color='#333333'>发条评论</font>" +
                "<font color='#fa4b8b'>夸夸ta</font>" +
                "<font color='#333333'>吧</font>")

        private const val fallbackText = "我发现了宝藏～"
    }
}
