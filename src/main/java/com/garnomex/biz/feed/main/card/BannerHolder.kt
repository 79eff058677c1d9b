/*
 * Builds one row per hot-list banner inside a vertical layout that BannerHolder.create inflates.
 * createBannerView, an override from BaseHotspotViewHolder, inflates an item layout without
 * attaching it, fills the title, the rank number and an optional label icon, and returns the row.
 * Each part is filled only when its view id is found in the item layout.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BannerHolder(itemView: View) : BaseHotspotViewHolder(itemView) {

    override fun createBannerView(rank: Int, banner: Banner, inflater: LayoutInflater, parent: ViewGroup): View {
        // When the PatchProxy call reports isSupported, its result is returned as the row and the
        // rest of the method is skipped.
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(rank, banner, inflater, parent), this, patchRedirect, false, 5324)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as View
        }
        val bannerView = inflater.inflate(R.layout.biz_feed_hot_banner_vertical_item_layout, parent, false)
        val tvTitle = bannerView.findViewById<TextView>(R.id.tv_banner_title)
        if (tvTitle != null) {
            var iconWidth = 0
            if (banner.label != null && banner.label!!.icon != null) {
                iconWidth = banner.label!!.icon!!.w
            }
            // Caps the title width at the screen width minus 64 plus the icon width, both passed
            // to dip2px; for example, an icon 30 wide reserves dip2px(94), and no icon reserves
            // dip2px(64).
            tvTitle.maxWidth = UIUtils.getScreenWidth(tvTitle.context) - UIUtils.dip2px(64 + iconWidth, tvTitle.context)
            tvTitle.text = banner.title
        }

        val tvIndex = bannerView.findViewById<TextView>(R.id.tv_banner_index)
        if (tvIndex != null) {
            tvIndex.text = rank.toString() + "."
            // Ranks 1, 2 and 3 each get their own color; every other rank, including zero or
            // negative, falls back to D_Gray.
            val textColor: Int =
                    when (rank) {
                        1 -> R.color.D_R50
                        2 -> R.color.D_O50
                        3 -> R.color.D_Y50
                        else -> R.color.D_Gray
                    }
            tvIndex.setTextColor(ContextCompat.getColor(bannerView.context, textColor))
        }

        val ivIcon = bannerView.findViewById<BcyImageView>(R.id.iv_banner_icon)
        // The icon is sized and loaded only when the banner has a label with an icon; otherwise
        // the view keeps its layout defaults.
        if (ivIcon != null && banner.label != null && banner.label!!.icon != null) {
            if (ivIcon.layoutParams != null) {
                ivIcon.layoutParams.height = UIUtils.dip2px(banner.label!!.icon!!.h, ivIcon.context)
            }

            if (ivIcon.layoutParams != null) {
                ivIcon.layoutParams.width = UIUtils.dip2px(banner.label!!.icon!!.w, ivIcon.context)
            }

            XImageLoader.getInstance().displayImage(banner.label!!.icon!!.path, ivIcon)
        }
        return bannerView
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): BannerHolder {
            val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 5322)
            if (redirectTarget.isSupported) {
                return redirectTarget.result as BannerHolder
            }
            // parent may be null, and inflate then has no parent to take layout params from.
            return BannerHolder(inflater.inflate(R.layout.biz_feed_hot_banner_vertical_layout, parent, false))
        }
    }
}
