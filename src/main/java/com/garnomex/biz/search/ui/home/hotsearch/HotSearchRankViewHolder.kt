/*
 * Fills one row of a hot-search ranking list. bind shows the keyword and an optional icon whose
 * height follows its aspect ratio. bindPosition shows the rank as one of three drawables for the
 * first three rows, or as a 1-based number after that. The two calls touch separate views, so they
 * can run in either order.
 */
package com.garnomex.biz.search.ui.home.hotsearch

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HotSearchRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Rows at 0-based positions below this count take a drawable from rankIcons, which holds
         * exactly three entries.
         */
        private val TOP_RANK_COUNT = 3
        private val ICON_SIZE_DP = 18
    }
    private val positionImage: ImageView = itemView.findViewById(R.id.rank_position_iv)
    private val positionText: TextView = itemView.findViewById(R.id.rank_position_tv)
    private val keywordText: TextView = itemView.findViewById(R.id.rank_keyword_tv)
    private val keywordIcon: BcyImageView = itemView.findViewById(R.id.rank_keyword_icon)
    private val rankIcons =
        arrayListOf(R.drawable.hot_search_rank_first,
            R.drawable.hot_search_rank_second,
            R.drawable.hot_search_rank_third)

    fun bind(word: HotSearchRankData.HotSearchWord) {
        if(PatchProxy.proxy(arrayOf(word),this, changeQuickRedirect,false,
                12397).isSupported){
            return
        }
        keywordText.text = word.keyWord
        val iconInfo = word.iconInfo
        keywordIcon.visibility = if (TextUtils2.isNullOrEmpty(iconInfo?.url)) View.GONE else View.VISIBLE

        val params = keywordIcon.layoutParams
        var mp: ViewGroup.MarginLayoutParams? = null
        if (params is ViewGroup.MarginLayoutParams) {
            mp = params
        }

        // Icon keeps a fixed width; height follows the icon's aspect ratio
        var ratio = 1f
        // Both sides must be positive, which also avoids dividing by zero; otherwise the icon
        // stays square. Example: w 40 and h 20 give ratio 0.5, so a 36 px width yields an 18 px
        // height.
        if (iconInfo != null && iconInfo.h > 0 && iconInfo.w > 0) {
            ratio = iconInfo.h.toFloat() / iconInfo.w.toFloat()
        }
        val dp = UIUtils.dip2px(ICON_SIZE_DP, itemView.context)
        // When the params are not MarginLayoutParams, mp is null and both size assignments are
        // skipped.
        mp?.width = dp
        mp?.height = (dp * ratio).toInt()
        keywordIcon.layoutParams = mp
        XImageLoader.getInstance().displayImage(iconInfo?.url, keywordIcon)
    }
    fun bindPosition( position:Int){
        if(PatchProxy.proxy(arrayOf(position),this, changeQuickRedirect,false,
                12396).isSupported){
            return
        }
        if (position<0){
            return
        }
        // Each branch also clears what the other branch sets, because recycled holders keep
        // earlier content. Example: position 1 shows the second drawable with empty text, and
        // position 4 clears the image and shows "5".
        if (position+1 <= TOP_RANK_COUNT) {
            // If safeGet yields null, the method returns without touching either view.
            val icon = rankIcons.safeGet(position) ?: return
            positionImage.setImageDrawable(WidgetUtil.getDrawable(icon))
            positionText.text = ""
        } else {
            positionImage.setImageDrawable(null)
            positionText.text = (position + 1).toString()
        }
    }


}
