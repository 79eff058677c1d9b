/*
 * Binds a collected article to a grid cell with a title, a tag line and an optional cover.
 * bindData casts and forwards to bindArticle, which hands the item to the base holder and stops if
 * the feed has no item detail. It then fills the text and switches between a cover look and a
 * plain look. Last, it sets a click listener that opens the detail page through IItemService.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridArticle
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class GridArticleHolder(itemView: View) : ListViewHolder<Any>(itemView) {
    companion object {
        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): GridArticleHolder {
            val view = layoutInflater.inflate(R.layout.feedcore_col3_article_layout, parent, false)
            return GridArticleHolder(view)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.item_title)
    private val tagView: TextView = itemView.findViewById(R.id.item_tag)
    private val coverView: ImageView = itemView.findViewById(R.id.iv_article_cover)
    private val coverShadowView: View = itemView.findViewById(R.id.iv_article_cover_shadow)

    override fun bindData(data: Any?) {
        bindArticle(data as GridArticle?)
    }

    fun bindArticle(gridArticle: GridArticle?) {
        super.bindData(gridArticle)
        val detail = gridArticle?.feed?.item_detail ?: return

        val title = detail.title
        if (!title.isNullOrEmpty()) {
            titleView.text = Html.fromHtml(title)
        }

        // Each tag name is followed by " / ", so for tags "cos" and "art" the builder holds "cos /
        // art / ".
        val tagStrBuilder = StringBuilder()
        if (!detail.post_tags.isNullOrEmpty()) {
            for (tag in detail.post_tags) {
                tagStrBuilder.append(tag.tag_name + " / ")
            }
        }
        // An empty builder means there were no tags, so the tag view is hidden instead of showing
        // an empty line.
        if (tagStrBuilder.isNotEmpty()) {
            tagView.visibility = View.VISIBLE
            // Cutting the last two characters drops the trailing "/ ", so "cos / art / " becomes
            // "cos / art " with one space left at the end.
            val tagStr = tagStrBuilder.subSequence(0, tagStrBuilder.length - 2).toString()
            tagView.text = tagStr
        } else {
            tagView.visibility = View.GONE
        }

        // Both branches set the cover visibility, the shadow background and the text colors, so a
        // recycled holder does not keep the other branch's look.
        val cover = detail.cover
        if (cover.isNullOrEmpty()) {
            coverView.visibility = View.GONE
            coverShadowView.setBackgroundResource(R.drawable.shape_solid_background_radius_3)
            titleView.setTextColor(context.resources.getColor(R.color.D_DarkGray))
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            tagView.setTextColor(context.resources.getColor(R.color.D_Gray))
        } else {
            coverView.visibility = View.VISIBLE
            coverShadowView.background = context.resources.getDrawable(R.drawable.shape_solid_black40_radius)
            titleView.setTextAppearance(context, R.style.font_14_white)
            // Bold is applied after setTextAppearance, so the style's attributes are set first and
            // the bold typeface is set last.
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            tagView.setTextAppearance(context, R.style.font_12_white)

            ImageCacheManager.getImageLoader().displayImage(detail.cover, coverView)
        }

        // The listener is replaced on every bind so it holds this article's detail. It does
        // nothing unless IItemService is available and the context is an Activity.
        itemView.setOnClickListener {
            val itemService = CMC.getService(IItemService::class.java)
            if (itemService != null && itemView.context is Activity) {
                itemService.goDetailForResult(
                        itemView.context as Activity,
                        5432,
                        detail.type,
                        detail.item_id,
                        "",
                        null)
            }
        }
    }
}
