/*
 * Renders commerce ad cards in a feed list and handles their taps, overflow menu, click and
 * impression logging. A single delegate instance serves every ad card, so `readCommerceData`
 * reloads the shared fields (parsed ad data, raw JSON, id, log extra) from the relevant card
 * before each bind, action or visibility change, and the landing, logging and dislike helpers then
 * read those fields. Bound feeds are kept in a list so that an EventBus `TraceLogId` event can
 * remove cards with a matching `tlId`. Registration on the bus happens once, on the first bind.
 */
package com.garnomex.commonbiz.feedcore.commerce

import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.garnomex.commonbiz.dialog.bottom.BottomListDialog
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceBottomBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceImageBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceTextBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceTopBlock
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.feedcore.mapper.FeedConverters
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.commerce.CommerceFeedData
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.service.commerce.model.TraceLogId
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.CommerceSettings
import com.garnomex.commonbiz.settings.settingsmodel.CommerceDislikeItem
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * List delegate for commerce ad cards, built from four sub-blocks and driven by list view actions
 * and EventBus events.
 */
class CommerceFeedBlock : BlockDelegate<Feed>() {
    /**
     * Items of currently bound holders: added on bind, removed on recycle, and scanned by
     * `onTraceLogEvent`.
     */
    private val feeds = mutableListOf<Feed>()

    private var commerceData: CommerceFeedData? = null
    private var rawData = ""
    private var commerceId: Long? = null
    private var logExtra: String? = null

    /**
     * Guards the EventBus registration so that later binds do not register this subscriber again,
     * since greenrobot EventBus rejects a second registration of the same object.
     */
    private var registered = false

    /**
     * The card is drawn as top, text, image and bottom sub-blocks in that order, each paired with
     * the converter that maps the feed into that block's data.
     */
    override fun createBlocks(feed: Feed?, blockManager: BlockManager): List<Block<*>> {
        return listOf(
            blockManager.obtainBlockWithConverter(CommerceTopBlock::class.java, FeedConverters.CommerceTop),
            blockManager.obtainBlockWithConverter(CommerceTextBlock::class.java, FeedConverters.CommerceText),
            blockManager.obtainBlockWithConverter(CommerceImageBlock::class.java, FeedConverters.CommerceImage),
            blockManager.obtainBlockWithConverter(CommerceBottomBlock::class.java, FeedConverters.CommerceBottom)
        )
    }

    // Raw-data cards of type 3 carry commerce ad data
    override fun accept(item: Feed, viewType: Long): Boolean {
        // For example, `tl_type` "rawdata_card" with `cardType` 3 is accepted, while the same type
        // with `cardType` 2 or a null detail is rejected.
        return "rawdata_card" == item.tl_type && item.rawDataCardDetail != null && 3 == item.rawDataCardDetail.cardType
    }

    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, feed: Feed) {

        super.onBindViewHolder(holder, feed)
        // Set on every bind because holders are reused across items.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        readCommerceData(feed)
        feeds.add(holder.data)

        if (!registered) {
            EventBus.getDefault().register(this)
            registered = true
        }
    }

    // One delegate serves every ad card: the fields hold the card bound, shown or acted on last.
    private fun readCommerceData(feed: Feed) {
        // A card without raw data parses from an empty string, so `commerceData` may end up null.
        rawData = feed.rawDataCardDetail?.rawData ?: ""
        commerceData = BCYGson.get().fromJson(rawData, CommerceFeedData::class.java)
        // After this call `commerceId` is never null: it falls back to 0 when no ad data was
        // parsed.
        commerceId = commerceData?.id ?: 0L
        logExtra = commerceData?.logExtra
    }

    private fun openLanding(tlId: String, isVideo: Boolean) {
        // The video id is read only when the ad has video info; otherwise it stays null and the
        // video landing is skipped.
        val videoId = if (commerceData?.videoInfo != null)
            commerceData?.videoInfo?.videoId
        else
            null
        // Landing choice: video landing only when a video id exists and the click came from the
        // video. Otherwise a download landing is used when a download URL is set, and a plain web
        // landing in all other cases. For example, refer "video" with no video id but a download
        // URL opens the download landing.
        if (!TextUtils.isEmpty(videoId) && isVideo) {
            CMC.getService(ICommerceService::class.java).startVideoLandingActivity(
                context, rawData, commerceId ?: -1, logExtra ?: "", tlId, commerceData?.downloadUrl ?: ""
            )
        } else if (!TextUtils.isEmpty(commerceData?.downloadUrl)) {
            CMC.getService(ICommerceService::class.java).startWebDownloadLandingActivity(
                context, rawData, commerceId ?: -1, logExtra ?: "", tlId
            )
        } else {
            CMC.getService(ICommerceService::class.java).startWebLandingActivity(
                context, rawData, commerceId ?: -1, logExtra ?: "", tlId
            )
        }
    }

    /**
     * Sends the click both as an ad log event and as a track call to the ad's track URLs, using an
     * empty list when there are none.
     */
    private fun logClick(adExtraData: JSONObject) {
        CMC.getService(ICommerceService::class.java).sendAdLog(
            context, "feed_ad", "click", commerceData?.id ?: 0L,
            commerceData?.logExtra, adExtraData
        )

        CMC.getService(ICommerceService::class.java).sendAdTrack(
            context, "click", commerceData?.trackUrlList ?: emptyList(), commerceData?.id, commerceData?.logExtra
        )
    }

    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action?): Boolean {
        val actionType = action?.type
        // The tapped card's own data, whichever card was bound last.
        readCommerceData(holder.data)
        // The base delegate gets the action first; only actions it does not handle reach the
        // commerce branches below.
        if (super.onViewAction(holder, action)) {
            return true
        } else if (actionType == FeedActionTypes.FeedListActionTypes.COMMERCE_MORE) {
            // Menu with the configured dislike reasons plus a report entry
            val commerceDislikeList: List<CommerceDislikeItem> =
                BcySettings.get(CommerceSettings::class.java).getDislikeItems() ?: emptyList()
            val bottomListBuilder = BottomListDialog.BottomListBuilder(context)
            // Declared before the items so their click lambdas can dismiss it; it is assigned
            // after `build()`, before any item can be tapped.
            var bottomListDialog: BottomListDialog? = null

            for (item in commerceDislikeList) {
                bottomListBuilder.addItem(
                    item.dislikeText
                ) {
                    sendDislike(holder.data, item.dislikeId.toString())
                    bottomListDialog?.dismiss()
                }
            }

            bottomListBuilder.addItem(
                context.getString(R.string.ban_and_report_content)
            ) {
                CMC.getService(ICommerceService::class.java).startCommerceReportActivity(
                    context, holder.data.tlId, commerceData?.id, commerceData?.logExtra ?: ""
                )
                bottomListDialog?.dismiss()
            }

            bottomListDialog = bottomListBuilder.build()

            bottomListDialog?.show()
        } else if (actionType == FeedActionTypes.FeedListActionTypes.COMMERCE_CLICK) {
            // A missing or non-JSON payload becomes an empty object, so `refer` is "" and the
            // landing is never the video one.
            var adExtraData = action?.payload as? JSONObject
            if (adExtraData == null) {
                adExtraData = JSONObject()
            }
            val refer = adExtraData.optString("refer")
            openLanding(holder.data.tlId, refer == "video")
            logClick(adExtraData)
        } else if (actionType == ListAction.ITEM_CLICK) {
            // A plain item tap always opens a non-video landing and sends no click log.
            openLanding(holder.data.tlId, false)
        } else {
            return false
        }
        // Every handled branch ends here and reports the action as consumed.
        return true
    }

    private fun sendDislike(feed: Feed, dislikeId: String) {
        // Without a secondary style, a dislike does nothing.
        val secondaryStyle = FeedManager.getInstance().secondaryStyle
        // Snapshot of this card's data, so the callback logs it even if the shared field is
        // reloaded for another card first.
        val adData = commerceData

        if (secondaryStyle != null) {
            secondaryStyle.openPostById(commerceId ?: 0L, dislikeId, logExtra,
                object : FeedNavigator.NavigationCallback {
                    override fun onSuccess() {
                        // On success the card leaves the list, then a `dislike_monitor` log goes
                        // out with a nested payload; for example, dislike id "5" gives
                        // `{"ad_extra_data":{"dislike_id":"5"}}`.
                        controller.removeItem(feed)
                        val adExtraData = JSONObject().apply {
                            put("ad_extra_data", JSONObject().apply {
                                put("dislike_id", dislikeId)
                            })
                        }
                        CMC.getService(ICommerceService::class.java).sendAdLog(
                            context, "feed_ad", "dislike_monitor", adData?.id,
                            adData?.logExtra, adExtraData
                        )
                    }

                    // On failure the card stays in place and nothing is logged.
                    override fun onFailure() {
                    }
                })
        }
    }

    override fun onViewRecycled(holder: BlockViewHolder<Feed>) {
        super.onViewRecycled(holder)
        // Keeps recycled items out of trace-event removal.
        feeds.remove(holder.data)
    }

    override fun onViewVisibilityChanged(
        holder: BlockViewHolder<Feed>,
        visible: Boolean,
        autoScrolling: Boolean
    ) {
        super.onViewVisibilityChanged(holder, visible, autoScrolling)

        // Holders without data produce no impression events.
        val item = holder.data ?: return
        // The shown or hidden card's own data, whichever card was bound last.
        readCommerceData(item)

        // This flag is sent with both `show` and `show_over`.
        val adExtraData = JSONObject().apply {
            put("is_ad_event", "1")
        }

        if (visible) {
            // On appearing, the card is marked impressed and its start time recorded, which
            // `show_over` later subtracts.
            item.setImpressed(true)

            item.impressionStartTime = System.currentTimeMillis()

            CMC.getService(ICommerceService::class.java).sendAdLog(
                context, "feed_ad", "show", commerceData?.id ?: 0L,
                commerceData?.logExtra, adExtraData
            )
            CMC.getService(ICommerceService::class.java).sendAdTrack(
                context, "show", commerceData?.trackUrlList ?: emptyList(), commerceData?.id, commerceData?.logExtra
            )
        } else {
            // Duration in milliseconds since the card was last shown; for example, shown at 1000
            // and hidden at 4500 gives 3500.
            adExtraData.put(
                "duration", (System.currentTimeMillis() - item.impressionStartTime)
            )
            CMC.getService(ICommerceService::class.java).sendAdLog(
                context, "feed_ad", "show_over", commerceData?.id ?: 0L,
                commerceData?.logExtra, adExtraData
            )
        }
    }

    @Subscribe
    fun onTraceLogEvent(event: TraceLogId) {
        // Removes every tracked feed whose `tlId` matches the event, including duplicates.
        feeds.forEach {
            if (it.tlId == event.tlId) {
                controller.removeItem(it)
            }
        }
    }
}
