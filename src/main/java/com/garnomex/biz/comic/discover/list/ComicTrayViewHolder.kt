/*
 * Binds one recommendation tray: a title, a change control made of a text button and an icon, and
 * four comic cards filled from the first four entries of the tray's list. Tapping the change
 * control spins the icon, asks ComicDiscoverRepository for trays keyed on the current tray's info,
 * and rebinds this holder with the first tray returned. Each card shows a cover, a text line and
 * an optional corner mark, opens the reader or the detail page on click, and logs click and
 * impression events. The impression manager passed to bindImpression is kept for later card binds,
 * and handleTrackEvent tags events passing through this holder with the tray's id and name. Every
 * method first consults PatchProxy and returns early when it reports the call as supported.
 */
package com.garnomex.biz.comic.discover.list

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.discover.model.ComicDiscoverRepository
import com.garnomex.biz.comic.discover.model.ComicTray
import com.garnomex.biz.comic.discover.model.ResultCallback
import com.garnomex.commonbiz.model.comic.ComicCategory
import com.garnomex.commonbiz.model.comic.ComicCorner
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

class ComicTrayViewHolder(itemView: View): ListViewHolder<ComicTray>(itemView) {
    private val sectionTitle = itemView.findViewById<TextView>(R.id.comic_section_title)
    private val optionButton = itemView.findViewById<TextView>(R.id.comic_option_btn)
    private val optionIcon = itemView.findViewById<ImageView>(R.id.comic_option_icon)
    private val trayItem1 = itemView.findViewById<View>(R.id.comic_tray_item_1)
    private val trayItem2 = itemView.findViewById<View>(R.id.comic_tray_item_2)
    private val trayItem3 = itemView.findViewById<View>(R.id.comic_tray_item_3)
    private val trayItem4 = itemView.findViewById<View>(R.id.comic_tray_item_4)
    /**
     * Set by bindImpression; while it is null, bindItem registers no impression for its cards.
     */
    private var impressionManager: ImpressionManager<*>? = null

    /**
     * One repository per holder, reused for every change request.
     */
    private var loader = ComicDiscoverRepository()
    /**
     * Created on the first spin and reused by later spins.
     */
    private var animator: ObjectAnimator? = null

    override fun bindData(data: ComicTray?) {
        // The list must pass a non-null ComicTray, because a null value makes this cast throw.
        val tray = data as ComicTray
        bindTray(tray)
    }

    fun bindTray(tray: ComicTray) {
        if (PatchProxy.proxy(arrayOf<Any>(tray), this, changeQuickRedirect, false, 3863).isSupported) {
            return
        }
        // Stores the tray as the holder's data before the early returns below, so handleTrackEvent
        // can read trayInfo even when the rest of the bind is skipped.
        super.bindData(tray)
        // Without a context, no views are filled and no listeners are attached.
        if (context == null) {
            return
        }
        // Inside this lambda, this is the view holder, so the click event is logged with the
        // holder as its track source.
        val clickListener: View.OnClickListener? = View.OnClickListener { v ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, tray, v), null, changeQuickRedirect, true, 3861).isSupported) {
                return@OnClickListener
            }
            startIconSpin()
            // The request is keyed on the current tray's trayInfo. A reply with no trays leaves
            // the current content in place, and deliverMessage ignores messages, so in those cases
            // the icon spin is the only visible response.
            loader.loadTrays(object : ResultCallback<List<ComicTray>> {
                override fun deliverData(i: Int, data: List<ComicTray>, hasMore: Boolean) {
                    if (PatchProxy.proxy(arrayOf<Any>(i, data, (if (hasMore) 1 else 0).toByte()), this, changeQuickRedirect, false, 3858).isSupported) {
                        return
                    }
                    if (data.isEmpty()) {
                        return
                    }
                    // Rebinding replaces both click listeners and all four cards with the new
                    // tray's content.
                    bindTray(data[0])
                }

                override fun deliverMessage(i: Int, message: String?, hasMore: Boolean) {}
            }, tray.trayInfo)
            EventLogger.log(this, Event.create("click_change"))
        }
        // Listeners are attached before the size check, so the change control still works for a
        // tray with fewer than four comics, while the title and cards keep whatever they showed
        // before.
        optionButton.setOnClickListener(clickListener)
        optionIcon.setOnClickListener(clickListener)
        // At least four comics are needed. With more, only the first four are shown; for example,
        // a list of six leaves the fifth and sixth unused.
        if (tray.comicList.isNullOrEmpty() || tray.comicList!!.size < 4) {
            return
        }

        // A missing tray name clears the title instead of leaving a previous tray's name visible.
        sectionTitle.text = tray.trayInfo?.name ?: ""
        optionButton.text = context.getString(R.string.comic_change)
        optionIcon.setImageResource(R.drawable.comic_tray_change)

        bindItem(trayItem1, tray.comicList!![0])
        bindItem(trayItem2, tray.comicList!![1])
        bindItem(trayItem3, tray.comicList!![2])
        bindItem(trayItem4, tray.comicList!![3])
    }

    private fun bindItem(view: View, c: ComicDetail) {
        if (PatchProxy.proxy(arrayOf<Any>(view, c), this, changeQuickRedirect, false, 3867).isSupported) {
            return
        }
        val title = view.findViewById<TextView>(R.id.comic_tray_title)
        val intro = view.findViewById<TextView>(R.id.comic_tray_intro)
        val cover = view.findViewById<BcyImageView>(R.id.comic_tray_cover)
        val corner = view.findViewById<ImageView>(R.id.comic_tray_corner)
        title.text = c.title ?: ""
        // The recommend reason wins when present. Otherwise up to two category names, primary ones
        // first, are joined with a space after each, so primary [Action] and secondary [Romance,
        // Drama] give "Action Romance ".
        intro.text = if (c.recommendReason.isNullOrEmpty()) {
            val cats = ArrayList<String>()
            if (c.primaryCategory.isNullOrEmpty() == false) {
                addCategoryNames(cats, c.primaryCategory!!)
            }
            if (c.secondCategory.isNullOrEmpty() == false) {
                addCategoryNames(cats, c.secondCategory!!)
            }
            cats.fold("") { acc, s -> "$acc$s " }
        } else {
            c.recommendReason ?: ""
        }
        // The horizontal cover's URL is passed as is, even when it is null.
        XImageLoader.getInstance().displayImage(c.horizontalCover?.imageUrl, cover)
        // Holds the chosen corner mark so that the click, impression and entrance callbacks
        // created below all read the same one.
        val cornerRef = Ref.ObjectRef<ComicCorner>()
        if (c.comicMarkList.isNullOrEmpty() == false) {
            cornerRef.element = c.comicMarkList?.get(0)
            corner.visibility = View.VISIBLE

            // Both sizes are always assigned because the corner view is reused across binds and
            // would otherwise keep a previous mark's size. The defaults are wrap content wide and
            // 34 dp high.
            var cornerWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            var cornerHeight = UIUtils.dip2px(34, App.context())
            // A missing width becomes -1 and fails this check. A width of 100 is scaled to 65 dp
            // and then converted to pixels.
            if (cornerRef.element?.pictureDetail?.w ?: -1 > 0) {
                cornerWidth = UIUtils.dip2px((cornerRef.element?.pictureDetail?.w ?: -1) * cornerScale, App.context())
            }
            if (cornerRef.element?.pictureDetail?.h ?: -1 > 0) {
                cornerHeight = UIUtils.dip2px((cornerRef.element?.pictureDetail?.h ?: -1) * cornerScale, App.context())
            }
            corner.layoutParams.width = cornerWidth
            corner.layoutParams.height = cornerHeight
            XImageLoader.getInstance().displayImage(cornerRef.element?.pictureDetail?.path, corner)
        } else {
            // With no marks the corner is hidden and cornerRef stays null, so click and impression
            // events carry a null comic_tag.
            corner.visibility = View.GONE
        }
        view.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 3860).isSupported) {
                    return
                }
                val context = this@ComicTrayViewHolder.context
                if (context != null) {
                    // A nonzero latest chapter number sends the tap to the reader with the item
                    // id, or an empty id when that is null; zero opens the comic detail page
                    // instead.
                    if (c.latestChapterNum != 0L) {
                        CMC.getService(IComicService::class.java).startReader(context, c.itemId ?: "")
                    } else {
                        CMC.getService(IComicService::class.java).startComicDetail(context, c.itemId)
                    }
                    EventLogger.log(this@ComicTrayViewHolder, Event.create("banner_click").addParams("comic_tag", cornerRef.element?.cornerMarkName)
                            .addParams("link_id", c.itemId)
                            .addParams("link_id", "comic"))
                    // The entrance wrapper adds the corner mark name to the events it handles, on
                    // top of this holder's own tags.
                    EntranceManager.getInstance().setEntrance("comic_recommend_banner", object : TrackHandlerWrapper(this@ComicTrayViewHolder) {
                        override fun handleTrackEvent(event: Event?) {
                            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 3859).isSupported) {
                                return
                            }
                            event?.addParams("comic_tag", cornerRef.element?.cornerMarkName)
                        }
                    })
                }
            }
        })
        // The cast requires every card view to implement ImpressionView. Impressions are logged
        // only when the visibility callback reports the card as visible.
        impressionManager?.bindEventImpression(SimpleImpressionItem(), view as ImpressionView, OnVisibilityChangedListener { enable ->
            if (PatchProxy.proxy(arrayOf<Any>(this, cornerRef, c, (if (enable) 1 else 0).toByte()), null, changeQuickRedirect, true, 3862).isSupported) {
                return@OnVisibilityChangedListener
            }
            if (enable) {
                EventLogger.log(this, Event.create("banner_impression").addParams("comic_tag", cornerRef.element?.cornerMarkName)
                        .addParams("link_id", c.itemId)
                        .addParams("link_id", "comic"))
            }
        })
    }

    private fun startIconSpin() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3864).isSupported) {
            return
        }
        if (animator == null) {
            // The pivot is set to the icon's center using its size at the first spin only.
            optionIcon.pivotX = (optionIcon.width.toFloat() / 2f + .5f).toFloat()
            optionIcon.pivotY = (optionIcon.height.toFloat() / 2f + .5f).toFloat()
            // Rotation runs toward 360 degrees linearly over 500 ms.
            animator = ObjectAnimator.ofFloat(optionIcon, "rotation", 360f)
                    .setDuration(500)
            animator?.interpolator = LinearInterpolator()
            animator?.start()
        } else {
            // Later taps restart the same animator instead of creating a new one.
            animator?.start()
        }
    }

    private fun addCategoryNames(names: ArrayList<String>, cats: List<ComicCategory>) {
        if (PatchProxy.proxy(arrayOf<Any>(names, cats), this, changeQuickRedirect, false, 3869).isSupported) {
            return
        }
        // Caps the shared list at two names across both calls. Null names are skipped without
        // counting, so [null, A, B, C] adds only A and B.
        if (names.size < 2) {
            for (cat in cats) {
                if (names.size >= 2) {
                    return
                }
                val name = cat.name ?: continue
                names.add(name)
            }
        }
    }

    override fun bindImpression(impressionManager: ImpressionManager<*>?, visibilityListener: ListViewHolder.VisibilityListener<*, *>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(impressionManager, visibilityListener), this, changeQuickRedirect, false, 3865).isSupported) {
            return
        }
        super.bindImpression(impressionManager, visibilityListener)
        // The manager is kept so that card binds running after this call can register their
        // impressions.
        this.impressionManager = impressionManager
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 3866).isSupported) {
            return
        }
        // Adds the tray tags after the base handler runs; the casts assume bindTray has already
        // stored a ComicTray as data.
        super.handleTrackEvent(event)
        if (event != null) {
            event.addParams("position", "comic_recommend_banner")
            event.addParams("banner_impression_type", "comic_banner")
            event.addParams("tray_id", (data as ComicTray).trayInfo?.id)
            event.addParams("tray_name", (data as ComicTray).trayInfo?.name)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Scale applied to the corner mark's width and height before converting to pixels
        const val cornerScale = .65f

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ComicTrayViewHolder {
            val result = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, changeQuickRedirect, false, 3857)
            if (result.isSupported) {
                return result.result as ComicTrayViewHolder
            }
            // The row is inflated without attaching it to the parent, leaving attachment to the
            // list.
            return ComicTrayViewHolder(inflater.inflate(R.layout.comic_tray_layout, parent, false))
        }
    }
}
