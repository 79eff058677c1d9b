/*
 * Draws a ranked hotspot list: a fixed title image followed by one row per banner. Each row shows
 * the rank, the title and a label icon, opens the banner's deep link on click, and logs click and
 * impression events. Rows are inflated once and kept in itemViewCache. Each setData call rebinds
 * existing rows by position, inflates only the rows the cache lacks and hides the rest, so the
 * children are the title first and then the cached rows. The track handler is read when a click or
 * impression happens, but the impression manager is read when a row is bound, so it must be set
 * before setData for impressions to register.
 */
package com.garnomex.biz.circle.main.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.BannerDetail
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils.dip2px
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionLinearLayout
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.SimpleImpressionItem

import org.json.JSONObject

class CircleHotspotLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImpressionLinearLayout(context, attrs, defStyleAttr) {

    private var trackHandler: ITrackHandler? = null
    private var impressionManager: SimpleImpressionManager? = null

    /**
     * Runs before the margin properties below are initialized, because Kotlin runs initializers in
     * declaration order, so nothing called here may read them.
     */
    init {
        addTitleView()
        setBackgroundResource(R.drawable.hotspot_bg)
    }

    private val topMargin = dip2px(4, context)
    /**
     * Rows get 4dp above and below, and the last row's bottom margin is replaced by 16dp when it
     * is bound.
     */
    private val bottomMargin = topMargin
    private val leftMargin = dip2px(9, context)
    private val rightMargin = dip2px(12, context)

    /**
     * Row views indexed by rank position: entry i is the view for banner i. Entries are never
     * removed, only hidden.
     */
    private val itemViewCache = ArrayList<View>()

    fun setData(bannerDetail: BannerDetail) {
        // A null banner list leaves the current rows unchanged. Rows beyond the new list size are
        // hidden.
        val list = bannerDetail.banners ?: return
        // Example: 5 banners followed by 3 banners rebinds rows 0 to 2 and hides rows 3 and 4. A
        // later call with 6 banners shows and rebinds rows 0 to 4 and inflates a sixth row.
        var index = 0
        for (b in list) {
            addItem(index++, b, list.size)
        }
        for (i in list.size until itemViewCache.size) {
            itemViewCache[i].visibility = View.GONE
        }
    }

    fun setTrackHandler(trackHandler: ITrackHandler) {
        this.trackHandler = trackHandler
    }

    fun setImpressionManager(impressionManager: SimpleImpressionManager) {
        this.impressionManager = impressionManager
    }

    private fun addTitleView() {
        val iv = AppCompatImageView(context)
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.gravity = Gravity.LEFT
        params.topMargin = dip2px(16, context)
        params.bottomMargin = dip2px(10, context)
        params.leftMargin = dip2px(12, context)
        iv.setImageResource(R.drawable.circie_hotspot_title)
        iv.layoutParams = params
        addView(iv)
    }

    private fun bindItemView(index: Int, b: Banner, size: Int, item: View) {
        val iconRank = item.findViewById<ImageView>(R.id.circle_hotspot_rank_iv)
        val rankTV = item.findViewById<TextView>(R.id.circle_hotspot_rank_tv)
        val titleTV = item.findViewById<TextView>(R.id.circle_hotspot_content)
        val labelIV = item.findViewById<ImageView>(R.id.circle_hotspot_icon)
        val rankBgR: Drawable?
        val rankColorR: Int
        // The first three ranks each get their own text colour and tinted badge. Every rank from
        // the fourth on shares a gray text colour and the untinted badge.
        when (index) {
            0 -> {
                rankColorR = ContextCompat.getColor(context, R.color.D_White)
                rankBgR = WidgetUtil.getDrawable(R.drawable.hotspot_rank_bg_4, R.color.D_P50)
            }
            1 -> {
                rankColorR = ContextCompat.getColor(context, R.color.c_af56ff)
                rankBgR = WidgetUtil.getDrawable(R.drawable.hotspot_rank_bg_4, R.color.c_24_af56ff)
            }
            2 -> {
                rankColorR = ContextCompat.getColor(context, R.color.c_36cccc)
                rankBgR = WidgetUtil.getDrawable(R.drawable.hotspot_rank_bg_4, R.color.c_24_4ed6d6)
            }
            else -> {
                rankColorR = ContextCompat.getColor(context, R.color.D_HardGray)
                rankBgR = WidgetUtil.getDrawable(R.drawable.hotspot_rank_bg_4)
            }
        }
        iconRank.setImageDrawable(rankBgR)
        rankTV.setTextColor(rankColorR)
        rankTV.text = (index + 1).toString()
        titleTV.text = b.title
        val lp = labelIV.layoutParams
        // The label icon height comes from the banner's icon height in dp and falls back to 16dp
        // when no height is given; the width follows the image.
        lp.height = dip2px(b.label?.icon?.h ?: 16, context)
        lp.width = WRAP_CONTENT
        ImageCacheManager.getImageLoader().displayImage(b.label?.icon?.path, labelIV)
        // For a freshly inflated row this is still null, because the row was inflated without a
        // parent, so inflateItem sets the margins again after addView.
        val layoutLP = item.layoutParams
        if (layoutLP is LinearLayout.LayoutParams) {
            layoutLP.bottomMargin = if (index == size - 1) {
                dip2px(16, context)
            } else {
                bottomMargin
            }
        }
        item.setOnClickListener { view ->
            if (view.context != null && !b.link.isNullOrEmpty()) {
                DeepLinkDispatcher2.openDeepLink(view.context, Uri.parse(b.link), true)
                trackHandler?.let {
                    EntranceManager.getInstance().setEntrance("hotspot_banner", it)
                    EventLogger.log(it, buildItemEvent("banner_click", b))
                }
            }
        }
        // If the row is not an ImpressionView, the method returns here and skips only the
        // impression binding. No binding happens either when no impression manager is set.
        impressionManager?.bindEventImpression(
            SimpleImpressionItem(),
            item as? ImpressionView ?: return,
            OnVisibilityChangedListener {
            // Logs an impression only when the row becomes visible, not when it is hidden.
            if (it) {
                EventLogger.log(
                    trackHandler,
                    buildItemEvent("banner_impression", b)
                )
            }
        })
    }

    private fun addItem(index: Int, b: Banner, size: Int) {
        // setData binds indices in order from 0, so a missing index always equals the cache size.
        // Appending in inflateItem therefore keeps the cache index and the rank aligned.
        if (index <= itemViewCache.size - 1) {
            itemViewCache[index].visibility = View.VISIBLE
            bindItemView(index, b, size, itemViewCache[index])
        } else {
            inflateItem(index, b, size)
        }
    }

    private fun inflateItem(index: Int, b: Banner, size: Int) {
        val item = LayoutInflater.from(context).inflate(
            R.layout.circle_layout_hotspot_item,
            null
        )
        bindItemView(index, b, size, item)
        // addView gives the parentless row this layout's default params, which is why they can be
        // cast and filled in below.
        addView(item)
        itemViewCache.add(item)

        val lp = item.layoutParams

        if (lp is LinearLayout.LayoutParams) {
            lp.topMargin = topMargin
            lp.bottomMargin = if (index == size - 1) {
                dip2px(16, context)
            } else {
                bottomMargin
            }
            lp.leftMargin = leftMargin
            lp.rightMargin = rightMargin
        }
    }

    private fun buildItemEvent(eventName: String, b: Banner): Event {
        val event = Event.create(eventName)
            .addParams("banner_impression_type", "hotspot")
            .addParams("position", "hotspot_banner")
        if (b.logParam != null) {
            // logParam is parsed as a JSON object, and its keys are added on top of the fixed type
            // and position parameters.
            event.addParams(JSONObject(b.logParam!!))
        }
        return event
    }
}
