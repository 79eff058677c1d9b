/*
 * Prepares video description text and binds its text extras to a MentionTextView. The whitespace
 * helpers edit a SpannableStringBuilder copy of the input rather than return a regex result.
 * Binding parses extras from the Aweme, marks type-5 entries non-clickable, then hands the list to
 * the view with an accept-all filter.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

import android.content.Context
import android.text.SpannableStringBuilder
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

object DescTextHelper {

    fun isTextExtraEnabled() = true

    fun getNonClickableType() = 5

    fun getShowFullDescText(context: Context): String = context.getString(R.string.aos_video_show_full_desc)

    /**
     * 折叠换行和\t为空格，连续空格折叠为单空格
     */
    fun normalizeWhitespace(text: CharSequence): CharSequence {
        // Editing a builder copy in place keeps the input's spans, which the plain String from
        // Regex.replace would lose.
        val builder = SpannableStringBuilder(text)
        for (index in builder.indices) {
            if (builder[index] == '\n' || builder[index] == '\t') {
                builder.replace(index, index + 1, " ")
            }
        }
        // Two passes are needed: "a \t b" becomes "a   b" after one pass and "a b" after the
        // second.
        val normalized = collapseSpaces(collapseSpaces(text))
        for (index in normalized.indices) {
            // Deletes builder spaces until the builder matches the collapsed text at this index,
            // e.g. "a  b" loses its second space.
            while (builder[index] == ' ' && normalized[index] != builder[index]) {
                builder.replace(index, index + 1, "")
            }
        }
        // Drops any tail left beyond the collapsed length.
        builder.delete(normalized.length, builder.length)
        return builder
    }

    /**
     * 把传入的字符串把连续的空格折叠为一个空格
     * 如果原本字符串后面是一个空格+换行,那么空格也会删除
     * 如果连续\t或者\n则折叠成一个空格
     */
    private fun collapseSpaces(sequence: CharSequence): CharSequence {
        val regex = Regex("(\t+)|( +\n)| +|\n+")
        return regex.replace(sequence, " ")
    }

    /**
     * 去掉尾部的换行符
     */
    fun trimTrailingNewlines(text: CharSequence): CharSequence {
        if (text.isEmpty()) {
            return text
        }
        val builder = SpannableStringBuilder(text)
        while (builder.isNotEmpty() && builder[builder.length - 1] == '\n') {
            builder.replace(builder.length - 1, builder.length, "")
        }
        return builder
    }

    /**
     * 把两个及以上的换行压缩成一个
     */
    fun collapseNewlines(s: String?) = s?.replace(Regex("\n{2,}"), "\n")

    fun bindTextExtras(aweme: Aweme?, descView: MentionTextView): List<TextExtraStruct>? {
        if (aweme == null) return null

        val list = getTextExtras(aweme)

        // Hashtags are made clickable only when the Aweme's own textExtra is non-null with no null
        // entries; the parsed list is bound either way.
        if (aweme.textExtra?.all { it != null } == true) {
            descView.setIsHashTagClickable(true)
            descView.setIsHashTagEnhance(true)
        }
        descView.setTextExtras(list, AcceptAllFilterFirst)
        return list
    }

    fun applyTextExtras(
        list: List<TextExtraStruct>?,
        descView: MentionTextView
    ) {
        if (list?.all { it != null } == true) {
            descView.setIsHashTagClickable(true)
            descView.setIsHashTagEnhance(true)
        }
        descView.setTextExtras(list, AcceptAllFilterSecond)
    }

    private fun getTextExtras(aweme: Aweme): List<TextExtraStruct>? {
        val list = TextExtraParser.parse(aweme)
        if (!list.isNullOrEmpty()) {
            list.forEach {
                // Type 5 matches getNonClickableType(); such entries stay in the list but cannot
                // be clicked.
                if (it.type == 5) {
                    it.setClickable(false)
                }
            }
        }
        return list
    }

}
