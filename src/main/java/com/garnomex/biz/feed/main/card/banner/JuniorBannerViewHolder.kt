/*
 * Renders a feed card with an optional header, made of a title and action text, above a horizontal
 * strip of banners. Binding stores the Feed as holder data, fills the header, and hands the banner
 * list to a nested ListAdapter whose only delegate is BannerItemDelegate. Header taps read the
 * stored data back to open the header link. bindImpression passes its manager into the nested list
 * context, so the nested banners share it. Each method first consults PatchProxy and returns the
 * proxy's result when that result is supported.
 */
package com.garnomex.biz.feed.main.card.banner

import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.feed.JuniorBanner
import com.garnomex.commonbiz.widget.text.DrawableTextView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class JuniorBannerViewHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val factory = ViewHolderFactory()

        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup?): JuniorBannerViewHolder {
            // This method sits in the companion and has no instance, so null is passed as the
            // receiver.
            val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, group), null, changeQuickRedirect, true, 5349)
            if (patchProxyResult.isSupported) return patchProxyResult.result as JuniorBannerViewHolder
            return factory.inflate(inflater, group)
        }

        private fun onHeaderClick(holder: JuniorBannerViewHolder, view: View) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(holder, view), null, changeQuickRedirect, true, 5352)
            if (patchProxyResult.isSupported) return

            // Reads the data stored at bind time; the click does nothing if that data is null, has
            // no junior banner, or has no header.
            val header = (holder.data as Feed?)?.juniorBanner?.header ?: return
            // A null or empty link also ends the click silently, even though the header views stay
            // clickable.
            val link = header.link?.takeIf { it.isNotEmpty() } ?: return
            EntranceManager.getInstance().setEntrance("banner_header", holder)
            EventLogger.log(holder, Event.create("banner_click").addParams("position", "banner_header"))
            // Both header views belong to the same item, so the title view's context serves
            // whichever view was tapped.
            DeepLinkDispatcher2.openDeepLink(holder.titleView.context, Uri.parse(link), true)
        }
    }

    class ViewHolderFactory {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        fun inflate(inflater: LayoutInflater, group: ViewGroup?): JuniorBannerViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, group), this, changeQuickRedirect, false, 5348)
            if (patchProxyResult.isSupported) return patchProxyResult.result as JuniorBannerViewHolder
            // attachToRoot is false, so the view comes back unattached and the RecyclerView adds
            // it itself.
            val contentView = inflater.inflate(R.layout.feed_junior_banner_layout, group, false)
            return JuniorBannerViewHolder(contentView)
        }

    }

    private val titleView = itemView.findViewById<TextView>(R.id.tv_header_title)
    private val actionView = itemView.findViewById<DrawableTextView>(R.id.tv_header_action)
    private val bannersContainer = itemView.findViewById<RecyclerView>(R.id.banners_container)

    /**
     * Built once per holder, with the outer holder placed in the ListContext. BannerItemDelegate
     * is the only delegate, so the nested list accepts every banner item.
     */
    private val adapter = ListAdapter(ListContext(itemView.context, this), listOf(BannerItemDelegate()))
    /**
     * The title and action views share this one listener, which is created once so rebinding does
     * not allocate a new one.
     */
    private val clickListener = View.OnClickListener { view -> onHeaderClick(this, view) }

    init {
        bannersContainer.layoutManager = SafeLinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        bannersContainer.adapter = adapter
        // The decoration is added once here; adding it on each bind would stack the offsets.
        bannersContainer.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val patchProxyResult = PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 5347)
                if (patchProxyResult.isSupported) return

                // Example with three banners: position 0 gets 16dp left and 8dp right, while
                // positions 1 and 2 get only 8dp right. The strip therefore starts 16dp in and
                // items sit 8dp apart. A view without RecyclerView layout params falls into the
                // else branch.
                when ((view?.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition) {
                    0 -> {
                        outRect.left = UIUtils.dip2px(16, App.context())
                        outRect.right = UIUtils.dip2px(8, App.context())
                        outRect.top = 0
                        outRect.bottom = 0
                    }
                    else -> {
                        outRect.right = UIUtils.dip2px(8, App.context())
                        outRect.top = 0
                        outRect.bottom = 0
                        outRect.left = 0
                    }
                }
            }
        })
    }

    override fun bindData(data: Any?) {
        bindBanner(data as Feed)
    }

    fun bindBanner(feed: Feed) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(feed), this, changeQuickRedirect, false, 5350)
        if (patchProxyResult.isSupported) return

        // Data is stored before the null check. A feed without a junior banner therefore still
        // replaces the data the click handler reads, while the header and the strip keep their
        // earlier state.
        super.bindData(feed)
        val banner = feed.juniorBanner ?: return
        bindHeader(banner.header)
        bindBody(banner.body)
    }

    private fun bindHeader(header: JuniorBanner.Header?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(header), this, changeQuickRedirect, false, 5353)
        if (patchProxyResult.isSupported) return

        // title is null when the header is missing or its title is null or empty, and a null title
        // hides the whole header.
        val title = header?.title.takeIf { header != null && !it.isNullOrEmpty() }

        if (title != null) {
            // 标题显示
            titleView.text = title
            titleView.visibility = View.VISIBLE

            // The action text shows only alongside a title; an empty actionTitle hides it.
            if (header?.actionTitle.isNullOrEmpty()) {
                actionView.visibility = View.GONE
            } else {
                actionView.text = header?.actionTitle
                actionView.visibility = View.VISIBLE
            }

        } else {
            titleView.visibility = View.GONE
            actionView.visibility = View.GONE
        }
        // Listeners are set on every bind, even when the views are hidden, because the click
        // handler checks for a header and a link itself.
        actionView.setOnClickListener(clickListener)
        titleView.setOnClickListener(clickListener)
    }

    private fun bindBody(body: JuniorBanner.Body?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(body), this, changeQuickRedirect, false, 5354)
        if (patchProxyResult.isSupported) return

        // banners is null when the body is missing or its list is empty, so replaceItems only ever
        // receives a non-empty list.
        val banners = body?.banners?.takeIf { body != null && !it.isNullOrEmpty() }
        if (banners != null) {
            bannersContainer.visibility = View.VISIBLE
            adapter.controller.replaceItems(banners)
        } else {
            // Hiding the strip does not clear the adapter, so its previous items remain until the
            // next non-empty bind.
            bannersContainer.visibility = View.GONE
        }
    }

    override fun bindImpression(impressionManager: ImpressionManager<*>?, visibilityListener: ListViewHolder.VisibilityListener<*, *>?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(impressionManager, visibilityListener), this, changeQuickRedirect, false, 5351)
        if (patchProxyResult.isSupported) return

        super.bindImpression(impressionManager, visibilityListener)
        // Passes this holder's manager, even when it is null, into the nested list context, so the
        // banner list uses the same manager as this holder.
        adapter.listContext.setImpressionManager(impressionManager)
    }

}
