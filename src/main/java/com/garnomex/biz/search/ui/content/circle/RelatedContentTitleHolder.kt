/*
 * Shows the fixed section header above related content in search results. create inflates the
 * title layout and marks it full-span in staggered grids. bindTitle then sets the header text,
 * hides the check-more area and applies padding and background, unless PatchProxy.proxy reports
 * isSupported first.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.garnomex.biz.search.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RelatedContentTitleHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    override fun bindData(data: Any) {
        bindTitle(data as Feed)
    }

    fun bindTitle(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any>(feed), this, quickRedirect, false, 12201).isSupported) {
            return
        }
        super.bindData(feed)
        val titleTv = itemView.findViewById<TextView>(R.id.search_all_title_tv)
        // The Feed's fields are not read, so every bound item shows the same title.
        titleTv.text = "相关内容"

        itemView.findViewById<View>(R.id.search_check_more_layout).visibility = View.GONE
        // The bottom padding is 4dp converted to pixels: at density 2.75 this is 4*2.75+0.5 =
        // 11.5, which truncates to 11 px. The other three sides keep their current values.
        itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, (4 * App.context().resources.displayMetrics.density + 0.5f).toInt())
        itemView.setBackgroundResource(R.drawable.search_content_title_gradient_bg)
    }

    companion object TitleHolderFactory {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        fun create(inflater: LayoutInflater, parent: ViewGroup): RelatedContentTitleHolder {
            val result = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, quickRedirect, false, 12200)
            if (result.isSupported) {
                return result.result as RelatedContentTitleHolder
            }
            // Inflating against parent without attaching lets the parent supply the item's layout
            // params, which the type check below relies on.
            val titleHolder = RelatedContentTitleHolder(inflater.inflate(R.layout.search_result_title_new, parent, false))
            // 在瀑布流布局中标题占满整行
            if (titleHolder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                val layoutParams = titleHolder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
            }
            return titleHolder
        }
    }
}
