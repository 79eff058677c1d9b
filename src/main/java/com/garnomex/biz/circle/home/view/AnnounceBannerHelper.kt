/*
 * Builds the announcement view for a circle home page from an AfficheGroup. An afficheType of 0
 * gives a rotating text strip with a label, and 1 gives a picture banner; any other type, or an
 * empty announce list, leaves contentView null. The build runs once from init, so callers read
 * contentView after construction. Both layouts store each page change in currentPosition. The
 * helper is also the track handler for its own logs, filling each event from the announce at that
 * position, with impressionType "word" or "pic".
 */
package com.garnomex.biz.circle.home.view

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.model.circle.Affiche
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.commonbiz.widget.TextCarouselView
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.biz.circle.home.model.AfficheGroup
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

/**
 * When impressionManager is null, no visibility binding is made, so the text carousel is never
 * started, while the banner still gets its first startAutoScroll call from setupBanner.
 */
class AnnounceBannerHelper(private val activity: BaseActivity,
                           private val impressionManager: SimpleImpressionManager?,
                           private val model: AfficheGroup?) : ITrackHandler {
    var contentView: View? = null
    private var labelView: TextView? = null
    private var bannerView: ConvenientBanner<Affiche>? = null
    private var impressionVisible = false
    /**
     * Index into model.announces that handleTrackEvent reports. It starts at 0, so events logged
     * before any page change describe the first announce.
     */
    private var currentPosition = 0
    /**
     * Used both as the text carousel interval and as the value startAutoScroll passes to the
     * banner.
     */
    private val carouselInterval = 3000L
    private var impressionType: String? = null

    /**
     * Held only for the ITrackHandler chain; nothing in this class reads it apart from
     * getNextHandler.
     */
    private var nextHandler: ITrackHandler? = null
    override fun getNextHandler(): ITrackHandler? = nextHandler
    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    /**
     * If the model is null or the item at currentPosition is missing, the report uses an empty
     * link and a null title.
     */
    override fun handleTrackEvent(event: Event) {
        val item = model?.announces?.safeGet(currentPosition)
        val link = item?.link
        CMC.getService(IPushService::class.java).parseReportData(link.orEmpty(), event)
        event.addParams("banner_impression_type", impressionType)?.addParams("title", item?.text)
    }

    /**
     * Each non-null value is added to the pager as another listener. Setting null only clears the
     * field, so a listener added earlier stays registered. In text mode bannerView is null and the
     * value is only stored.
     */
    var pageChangeListener: ViewPager.OnPageChangeListener? = null
        set(value) {
            if (value != null) {
                bannerView?.viewPager?.addOnPageChangeListener(value)
            }
            field = value
        }


    /**
     * Example: afficheType 2 with three announces builds nothing, so contentView and
     * impressionType stay null.
     */
    init {
        if (!model?.announces.isNullOrEmpty()) {
            if (model?.afficheType == 0) {
                buildTextLayout()
                impressionType = "word"
            } else if (model?.afficheType == 1) {
                buildBannerLayout()
                impressionType = "pic"
            }
        }
    }

    /**
     * This has an effect only in text mode, since only buildTextLayout sets labelView, and only
     * when the label background is a GradientDrawable. mutate() keeps the new color from reaching
     * other views that share the same drawable resource.
     */
    fun setLabelColor(@ColorInt color: Int) {
        val mask = labelView?.background
        (mask as? GradientDrawable)?.mutate()
        (mask as? GradientDrawable)?.setColor(color)
    }

    @SuppressLint("InflateParams")
    private fun buildTextLayout() {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.circle_announce_text_layout, null, false)
        val carouselView = view.findViewById<TextCarouselView>(R.id.circle_announce_carouse_view)
        // Null content becomes "" rather than being dropped, so carousel index i still matches
        // announces[i] for the click handler below.
        val textList = model?.announces?.map {
            it.content ?: ""
        }
        // The layout root must implement ImpressionView, or this cast throws; the cast is skipped
        // when impressionManager is null.
        impressionManager?.bindEventImpression(SimpleImpressionItem(), view as ImpressionView, OnVisibilityChangedListener { visible ->
            impressionVisible = visible
            if (visible) {
                carouselView.startCarousel()
                EventLogger.log(this, Event.create("banner_impression"))
            } else {
                carouselView.cancelCarousel()
            }
        })
        carouselView.carouseInterval = carouselInterval
        carouselView.textList = textList ?: ArrayList()
        carouselView.setOnClickListener {
            // Reads the carousel's own index rather than currentPosition to pick the announce that
            // opens.
            val affiche = model?.announces?.safeGet(carouselView.carouselIndex)
            CMC.getService(IPushService::class.java).handlePush(activity, affiche?.link.orEmpty(), "hashtag")
            EventLogger.log(this, Event.create("banner_click"))
        }
        // A named listener class is used so the callback can reach the private
        // updateCurrentPosition. Every text change logs an impression without checking visibility.
        carouselView.onTextChange = CarouselTextChangeListener(this)

        labelView = view.findViewById(R.id.circle_announce_label)
        labelView?.text = activity.getText(R.string.circle_announce_desc)


        contentView = view
    }

    private fun updateCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
    }

    private class CarouselTextChangeListener(val helper: AnnounceBannerHelper) : (Int) -> Unit {
        override fun invoke(position: Int) {
            helper.updateCurrentPosition(position)
            EventLogger.log(helper, Event.create("banner_impression"))
        }
    }

    @SuppressLint("InflateParams")
    private fun buildBannerLayout() {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.circle_announce_banner_layout, null, false)
        bannerView = view.findViewById(R.id.circle_announce_banner)
        setupBanner(bannerView, model?.announces)

        contentView = view
    }

    private fun setupBanner(banner: ConvenientBanner<Affiche>?, list: List<Affiche>?) {
        // Banner height is the screen width minus 24dp, divided by 2.9. Example: 1080px wide at
        // density 3 gives (1080 - 72) / 2.9 ≈ 347.6, so the height is 347px.
        val width = (UIUtils.getScreenWidth(App.context()) - UIUtils.dip2px(24, App.context())) / 2.9f
        val bannerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width.toInt())
        banner?.layoutParams = bannerParams

        pageChangeListener?.let {
            banner?.viewPager?.addOnPageChangeListener(it)
        }

        val parent = banner?.parent as? ViewGroup
        parent?.visibility = View.VISIBLE
        if (list.isNullOrEmpty()) {
            parent?.visibility = View.GONE
            return
        }
        parent?.visibility = View.VISIBLE
        // The banner's parent must implement ImpressionView, or this cast throws.
        impressionManager?.bindEventImpression(SimpleImpressionItem(), parent as ImpressionView, OnVisibilityChangedListener { visible ->
            impressionVisible = visible
            if (impressionVisible) {
                startAutoScroll()
                EventLogger.log(this, Event.create("banner_impression"))
            } else {
                banner?.c()
            }
        })

        // A single announce uses banner_indicator_transparent for both indicator states; more
        // announces use the unselected and selected drawables.
        val array = if (list?.size == 1) {
            intArrayOf(R.drawable.banner_indicator_transparent, R.drawable.banner_indicator_transparent)
        } else {
            intArrayOf(R.drawable.banner_unselected_indicator,
                    R.drawable.banner_selected_indicator)
        }
        // Each holder gets this helper as its track handler, so the banner_click events it logs go
        // through this helper.
        banner?.a({ AnnounceBannerHolder(this) }, list)
                ?.a(array)
        banner?.a(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The position is stored on every selection, but an impression is logged only while
            // the banner's parent is VISIBLE.
            override fun onPageSelected(position: Int) {
                updateCurrentPosition(position)
                if (parent?.visibility == View.VISIBLE) {
                    EventLogger.log(this@AnnounceBannerHelper, Event.create("banner_impression"))
                }
            }
        })

        // Looping is turned off when there is exactly one announce.
        banner?.setCanLoop(list?.size != 1)

        // This runs once regardless of visibility; the visibility callback calls it again each
        // time the banner becomes visible.
        startAutoScroll()
    }


    private fun startAutoScroll() {
        val items = model?.announces
        //只有多条才需要滚动
        if (items != null && items.size > 1) {
            // This uses the bannerView field, so in text mode it does nothing.
            bannerView?.a(carouselInterval)
        }
    }

}
