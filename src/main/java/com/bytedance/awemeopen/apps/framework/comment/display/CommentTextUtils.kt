/*
 * Builds the display strings for a comment: its body with an optional reply-to prefix, relative
 * time and pinned tag, plus the text-extra ranges that fit the visible text. getDisplayText calls
 * getTimeDesc, which caches the formatted time in translatedText, so later calls reuse that value.
 * getDisplayTextExtra reads foldInfo to clip or drop ranges that fall past the folded text's
 * ellipsis.
 */
package com.bytedance.awemeopen.apps.framework.comment.display

import android.text.TextUtils
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.utils.TimeUtils
import com.bytedance.awemeopen.bizmodels.comment.Comment
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct
import com.bytedance.awemeopen.infra.base.app.AppHolder
import android.content.Context

const val ELLIPSIS = "... "

const val EXPAND = "展开 "

/** 省略号加展开 */
const val ELLIPSIS_EXPAND = "... 展开 "

/**
 * 返回完整的评论文本
 */
@JvmOverloads
fun Comment.getDisplayText(withTime: Boolean = true, withTopTag: Boolean = false): String {
    // A null body starts the builder empty, so only the prefix and suffixes appear.
    val builder = StringBuilder(text ?: "")
    if (shouldShowReplyTo()) {
        // Inserting at index 0 puts the formatted reply-to prefix before the body even though the
        // body was added first.
        builder.insert(0,
                AppHolder.getApplication().getString(R.string.aos_comment_reply_to, replyToUsername))
    }
    // Suffixes go on in a fixed order, time then pinned tag, each after one space.
    if (withTime) {
        // 42分钟前
        builder.append(" ").append(getTimeDesc())
    }
    if (withTopTag) {
        // 置顶
        builder.append(" ").append(getTopTagStr())
    }

    return builder.toString()
}

fun Comment.getTimeDescReal(): String {
    // createTime is in seconds; widening to Long before multiplying by 1000 avoids Int overflow
    // when making milliseconds.
    return TimeUtils.formatCreateTime(AppHolder.getApplication(), createTime.toLong() * 1000L)
}

/**
 * 是否应该显示拼接的 “回复 xxx：”
 */
private fun Comment.shouldShowReplyTo(): Boolean {
    // The prefix needs a non-empty username and a reply id that is neither empty nor "0", and is
    // left off for comments with aliasAweme set or pinned to the top.
    return !TextUtils.isEmpty(replyToUsername)
            && !TextUtils.isEmpty(replyToReplyId)
            && !TextUtils.equals(replyToReplyId, "0")
            && aliasAweme == null
            && !stickyTop
}

/**
 * 评论文本后面跟上tail
 */
@JvmOverloads
fun Comment.getTextWithGifEmojiDetailTail(displayText: String = text): String {
    val builder = StringBuilder()
            .append(displayText)
            .append(if (sticker != null) " " else "")
    return builder.toString()
}

fun Comment.getTimeDesc(): String? {
    // The time string is computed once and kept in translatedText, so later calls return the
    // cached text until something clears or overwrites that field.
    if (TextUtils.isEmpty(translatedText)) {
        translatedText = getTimeDescReal()
    }
    return translatedText
}

/**
 * 获取置顶文字
 */
fun Comment.getTopTagStr(): String {
    return AppHolder.getApplication().resources.getString(R.string.aos_top)
}

/**
 * 获取显示的[TextExtraStruct]，主要用于将截断文本部分的[TextExtraStruct]剔除掉
 */
@JvmOverloads
fun Comment.getDisplayTextExtra(
        context: Context,
        withTime: Boolean,
        withTopTag: Boolean,
        withTail: Boolean = false,
): List<TextExtraStruct> {
    // A null foldInfo or a null isFolded counts as not folded in the when below.
    val folded = foldInfo?.isFolded
    val truncateText = foldInfo?.truncatedText
    val list: ArrayList<TextExtraStruct> =
            if (textExtra != null) {
                // Copying the mutable property into a local val lets the loop use it as non-null.
                val textExtra = textExtra!!
                val list = ArrayList<TextExtraStruct>(textExtra.size)

                when {
                    folded == true -> {
                        // maxIndex is where the visible text ends, before the 7-character
                        // ellipsis-plus-expand suffix; a truncated text of length 20 gives 13.
                        // With no truncated text it is 0, so every range is dropped.
                        val maxIndex = if (truncateText != null) truncateText.length - "... 展开 ".length else 0
                        for (struct in textExtra) {
                            // A range starting at or after the cut is hidden entirely; one with
                            // start 10 and end 16 survives but is clipped to end 13.
                            if (struct.start >= maxIndex) {
                                continue
                            }
                            // Clipping a clone leaves the comment's own textExtra entries
                            // unchanged.
                            val clone = struct.clone()
                            if (clone.end >= maxIndex) {
                                clone.end = maxIndex
                            }
                            list.add(clone)
                        }
                    }
                    else -> {
                        for (struct in textExtra) {
                            list.add(struct.clone())
                        }
                    }
                }

                list
            } else {
                ArrayList()
            }
    return list
}
