/*
 * Binds a grid cell for an article, showing an HTML-rendered title, content limited to two or
 * three lines, a creation time and an optional cover image. bindItem and bindData both route to
 * bindArticle, which runs the base bindItem and then reads feed.item_detail. Whether a cover is
 * present picks one of two looks. Without one, the cell gets a solid background with gray text.
 * With one, the image sits behind a dark overlay with white text. Content is filled in a runnable
 * posted to the title, once the title's line count is known.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridArticle
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.utils.DateUtil

class GridArticleViewHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): GridArticleViewHolder {
            val view = inflater.inflate(
                    R.layout.collection_col3_article_layout,
                    group,
                    false)
            return GridArticleViewHolder(view)
        }

        // A one-line title leaves room for a third line of content
        private fun updateContent(holder: GridArticleViewHolder, detail: Feed.FeedDetail) {
            // This is posted from bindArticle so that lineCount reflects the laid-out title. A
            // title wrapped onto 2 lines leaves 2 content lines, and a single-line title leaves 3.
            val titleLine = if (holder.titleView.lineCount < 2) 3 else 2
            holder.contentView.maxLines = titleLine
            holder.contentView.text = detail.content
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.item_title)
    private val contentView: TextView = itemView.findViewById(R.id.item_content)
    private val timeView: TextView = itemView.findViewById(R.id.item_time)
    private val coverView: ImageView = itemView.findViewById(R.id.iv_article_cover)
    private val coverShadowView: View = itemView.findViewById(R.id.iv_article_cover_shadow)

    override fun bindItem(data: CollectionHolderData?) {
        // A null passes this cast unchanged, but an object of any other type throws
        // ClassCastException.
        bindArticle(data as GridArticle?)
    }

    override fun bindData(o: Any?) {
        bindArticle(o as GridArticle?)
    }

    fun bindArticle(article: GridArticle?) {
        super.bindItem(article)
        val detail = article?.feed?.item_detail ?: return
        if (!TextUtils.isEmpty(detail.title)) {
            // The title can carry HTML markup, which Html.fromHtml turns into styled text.
            titleView.text = Html.fromHtml(detail.title)
        }
        titleView.post { updateContent(this, detail) }
        timeView.text = DateUtil.formatFullDateTime(detail.ctime?.toLongOrNull())

        // Each branch sets the same group of properties: cover visibility, shadow background, text
        // colors and a bold title. A holder reused for the other kind of article therefore does
        // not keep the previous look.
        if (TextUtils.isEmpty(detail.cover)) {
            coverView.visibility = View.GONE
            coverShadowView.setBackgroundResource(R.drawable.shape_solid_background_radius_4)
            titleView.setTextColor(context.resources.getColor(R.color.D_HardGray))
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            contentView.setTextColor(context.resources.getColor(R.color.D_HardGray))
            timeView.setTextColor(context.resources.getColor(R.color.D_Gray))
        } else {
            coverView.visibility = View.VISIBLE
            coverShadowView.background = context.resources.getDrawable(R.drawable.shape_solid_black40_radius_4)
            titleView.setTextAppearance(context, R.style.font_14_white)
            // Bold is applied after setTextAppearance, so the title ends up bold whatever typeface
            // the style sets.
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            contentView.setTextColor(ContextCompat.getColor(context, R.color.D_White))
            timeView.setTextColor(ContextCompat.getColor(context, R.color.D_White))
            ImageCacheManager.getImageLoader().displayImage(detail.cover, coverView)
        }
    }
}
