/*
 * Builds the comic detail header shown in the reader. It inflates one layout once, keeps its
 * title, tag and intro views, and fills them each time setDetail receives a non-null ComicDetail.
 * Tags come from the primary category names, then the secondary ones, and are cut to three. An
 * exclusive tag may be put in front, and the style list is shifted the same way so each style
 * stays at its tag's index.
 */
package com.garnomex.biz.comic.reader.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.tag.CyclicColorProvider
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.text.ExpandedTextView

class ComicHeaderView(private val context: Context) {

    /**
     * Inflated with a null parent, so the caller must add getContentView() to its own hierarchy
     * before anything shows.
     */
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.comic_reader_header_info, null, false)
    private val titleView: TextView = contentView.findViewById(R.id.comic_header_title)
    private val tagView: TagView = contentView.findViewById(R.id.comic_header_tags)
    private val introView: ExpandedTextView = contentView.findViewById(R.id.comic_header_intro)

    /**
     * Keeps the last value given to setDetail, even null; a null value leaves the views showing
     * whatever they showed before.
     */
    private var detail: ComicDetail? = null

    fun getDetail(): ComicDetail? = detail

    fun setDetail(detail: ComicDetail?) {
        this.detail = detail
        if (detail != null) {
            titleView.text = detail.title
            // When the lambda runs, it raises the intro's max line count to 200 and calls
            // requestLayout so the view is measured again at its taller height.
            introView.setText(
                SpannableString(detail.intro),
                {
                    introView.setMaxLines(200)
                    introView.requestLayout()
                },
                R.string.open_all_no_format,
                3
            )
            // Null entries and null names are dropped; a null primaryCategory gives null here,
            // which becomes an empty list below so the secondary names can still be added.
            val secondCategory = detail.primaryCategory?.mapNotNullTo(ArrayList()) { it?.name }
            val tagList = secondCategory ?: ArrayList()
            // 前三个tag取一级标签，不足三个则补足
            if (tagList.size < 3 && detail.secondCategory != null) {
                tagList.addAll(detail.secondCategory.mapNotNull { it?.name })
            }
            // Example: 2 primary and 4 secondary names give 6 tags, and the first 3 are kept; with
            // 3 or fewer the whole list is used. subList is a view backed by tagList, so the
            // insert below goes through that view.
            val topTagList = if (tagList.size <= 3) tagList else tagList.subList(0, 3)

            // A mutable list of one style per shown tag position, so the exclusive style can be
            // inserted at the front.
            val colorsAdapter = ArrayList<TagView.TagStyle>(
                listOf(
                    TagView.TagStyle(
                        ContextCompat.getColor(context, R.color.D_P50),
                        ContextCompat.getColor(context, R.color.comic_tag_background_1)
                    ),
                    TagView.TagStyle(
                        ContextCompat.getColor(context, R.color.D_B60),
                        ContextCompat.getColor(context, R.color.comic_tag_background_2)
                    ),
                    TagView.TagStyle(
                        ContextCompat.getColor(context, R.color.comic_tag_3),
                        ContextCompat.getColor(context, R.color.comic_tag_background_3)
                    )
                )
            )
            // 独家显示在第一的位置
            if (detail.isIsExclusive) {
                // The style and the tag text are both inserted at index 0, so style i stays paired
                // with tag i; the list can then hold four tags.
                colorsAdapter.add(
                    0,
                    TagView.TagStyle(Color.WHITE, ContextCompat.getColor(context, R.color.comic_excleusive))
                )
                topTagList.add(0, context.getString(R.string.comic_excleusive))
            }
            tagView.setTagList(topTagList)
            tagView.setStyleAdapter(CyclicColorProvider(colorsAdapter))
        }
    }

    fun getContentView() = contentView

    fun setTitleClickListener(listener: View.OnClickListener) {
        titleView.setOnClickListener(listener)
    }

}
