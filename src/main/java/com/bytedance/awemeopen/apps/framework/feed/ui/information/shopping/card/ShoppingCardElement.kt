/*
 * Shows a shopping card on a feed video when a settings flag and the video's cart status allow it,
 * filling the icon and texts from the anchor info and the first shopping card. bind stores the
 * current item and card, onRefresh clears them, and onRelease reports a show event with whatever
 * is still stored. If onRefresh runs before onRelease, nothing is reported. Clicks come through an
 * observer registered in onPrepare, which rewrites the product detail schema with entrance
 * parameters and, after login, reports a click and opens it. eventSource builds the source string
 * shared by the schema and every report.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.shopping.card

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.InformationElements
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.UrlUtils2
import com.bytedance.awemeopen.apps.framework.utils.runAfterLogin
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.shopping.card.ShoppingCardInfo
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.settings.AoSettings2
import org.json.JSONObject

class ShoppingCardElement(
    val activity: FragmentActivity,
    val viewModel: FeedListViewModel
) : SlideElement<AwemeState>(activity) {
    companion object {
        /**
         * Sent as source_method and ecom_entrance_form inside the schema and as the last shared
         * argument of every report.
         */
        private const val CART_TAG = "video_cart_tag"
    }

    /**
     * Card of the bound item. It is set to null whenever the card is hidden by the cart check, so
     * the click observer and sendShowEvent then do nothing.
     */
    private var cardInfo: ShoppingCardInfo? = null
    private var feedItem: Aweme? = null

    /**
     * Read once per element instance; a missing settings key or is_show field counts as false and
     * keeps the card hidden on every bind.
     */
    private val isShow by lazy {
        AoSettings2.getSettingsByKey("shopping_cart")?.optBoolean("is_show", false) ?: false
    }

    override fun bind(data: AwemeState) {
        // Returns before feedItem and cardInfo are assigned, so they keep the values from the
        // previous bind.
        if (isShow.not()) {
            hide()
            return
        }

        feedItem = data.aweme
        // Only the first card is used; a null or empty list gives null, which hides the card.
        cardInfo = feedItem?.getShoppingCards()?.firstOrNull()
        if (feedItem?.status?.isCartEnabled() == true && cardInfo != null) {
            model2.setImageOptions(
                ImageRequestBuilder2(feedItem?.anchorInfo?.icon?.urlList ?: emptyList()).apply {
                    setPlaceholderResId(R.drawable.aos_shopping_card_icon)
                    centerCrop()
                }
            )
            model2.setTexts(
                tag = feedItem?.anchorInfo?.titleTag,
                title = when {
                    // Picks the first non-empty title in this order: anchor title, elastic title,
                    // card title. For example, an empty anchor title with elasticTitle "X" gives
                    // "X"; if all three are null or empty, the title is null.
                    !feedItem?.anchorInfo?.title.isNullOrEmpty() -> feedItem?.anchorInfo?.title
                    !cardInfo?.elasticTitle.isNullOrEmpty() -> cardInfo?.elasticTitle
                    !cardInfo?.title.isNullOrEmpty() -> cardInfo?.title
                    else -> null
                })

            show()
        } else {
            // feedItem stays set, but a null card is enough to stop both reports and the click.
            cardInfo = null
            hide()
        }
    }

    override fun onPrepare() {
        // Each onPrepare call registers another observer instance on event2.
        event2.observeClick(ClickObserver())
    }

    override fun onRefresh() {
        cardInfo = null
        feedItem = null
    }

    override fun onRelease() {
        sendShowEvent(cardInfo, feedItem)
    }

    /**
     * The casts hold only while the base element stores what createEvent and createModel return.
     */
    override val event2 get() = event as ShoppingCardEvent
    override val model2 get() = model as ShoppingCardModel

    override fun createEvent(): ShoppingCardEvent = ShoppingCardEvent()
    override fun createModel(): ShoppingCardModel = ShoppingCardModel()
    override fun createView(): ShoppingCardElement2 = ShoppingCardElement2(context, event2, model2)
    override fun createDescriptor(): ElementDescriptor = InformationElements.instance.elementOne

    private inner class ClickObserver : Observer<Unit> {
        override fun onChanged(t: Unit) {
            // Autoplay is suspended on every click, before the schema check and the login.
            viewModel.playerManager.playerHandle?.suspendAutoPlay()
            cardInfo?.productDetailSchema?.let { productDetailSchema ->
                // Falls back to the unmodified schema when it cannot be parsed
                val targetSchema = try {
                    val uri = Uri.parse(productDetailSchema)
                    // Read once so the meta_params entry and source_page carry the same value.
                    val eventSource = eventSource
                    // A missing or empty meta_params becomes an empty object; malformed JSON
                    // throws and falls into the catch below.
                    val metaObject = JSONObject(uri.getQueryParameter("meta_params").takeIf { !it.isNullOrEmpty() } ?: "{}")
                    // entrance_info is held as a JSON string nested inside meta_params, so it is
                    // parsed here and written back as a string below.
                    val entranceInfo = JSONObject(metaObject.optString("entrance_info").takeIf { !it.isNullOrEmpty() } ?: "{}")
                    entranceInfo.put("source_method", CART_TAG)
                    entranceInfo.put("ecom_entrance_form", CART_TAG)
                    entranceInfo.put("carrier_source", eventSource)
                    metaObject.put("entrance_info", entranceInfo.toString())

                    // Adds the rewritten meta_params plus fixed entrance, host and loading text
                    // parameters; kol_id is sent as an empty string.
                    UrlUtils2.addParamsToUrl(
                        source = productDetailSchema, params = mapOf(
                            "meta_params" to metaObject.toString(),
                            "ecom_entrance_form" to CART_TAG,
                            "source_page" to eventSource,
                            "host" to "aweme",
                            "loading_text" to context.getString(R.string.aos_shopping_card_click_loading_text),
                            "kol_id" to ""
                        )
                    )
                } catch (e: Exception) {
                    AppLogger.logError("parse productDetailSchema error", e)
                    productDetailSchema
                }
                // A null result opens nothing and sends no click report.
                targetSchema?.let { schema ->
                    activity.runAfterLogin(AOLoginType.AOLoginType_ECOM_ANCHOR) {
                        // Runs only after login and reads cardInfo and feedItem at that moment, so
                        // a rebind or refresh during login changes what is reported or skips the
                        // report.
                        sendClickEvent(cardInfo, feedItem)
                        AosExtConfig.openScheme(activity, schema)
                    }
                }
            }
        }
    }

    /**
     * Joins three parts with underscores. A null params object returns "" before any mode check.
     * In debug mode the result is "_profile_click_pgc". With reporting enabled, it is
     * list_entrance, category_name and enter_from from the params, for example "a_b_c". Otherwise
     * it is "more_shortvideo_lite_aweme_sdk_inner_flow_follow".
     */
    val eventSource: String
        get() {
            val eventReporter = ServiceRegistry.instance.getService(EventReporter::class.java)
            val eventParams = eventReporter.getEventParams().params ?: return ""

            val isOpen = eventReporter.isEnabled()
            val isDebug = eventReporter.isDebugMode()
            return (if (isDebug) "" else if (isOpen) eventParams.optString("list_entrance", "") else "more_shortvideo") +
                "_" + (if (isDebug) "profile" else if (isOpen) eventParams.optString("category_name", "") else "lite_aweme_sdk_inner_flow") +
                "_" + (if (isDebug) "click_pgc" else if (isOpen) eventParams.optString("enter_from", "") else "follow")
        }

    private fun sendShowEvent(cardInfo: ShoppingCardInfo?, aweme: Aweme?) {
        // Computed before the null check, so the event service is queried even when nothing is
        // reported.
        val eventSource = eventSource
        if (cardInfo != null && aweme != null) {
            ServiceRegistry.instance.getService(EventReporter::class.java).reportShowProduct(
                "TEMAI",
                aweme.logPb?.imprId ?: "",
                aweme.author?.uid ?: "",
                aweme.awemeId,
                aweme.author?.followStatus ?: 0,
                cardInfo.productId ?: "",
                "",
                "",
                cardInfo.promotionId,
                cardInfo.promotionSource,
                "video",
                eventSource,
                CART_TAG
            )

            // Same show event sent again through the overload with two extra empty arguments.
            ServiceRegistry.instance.getService(EventReporter::class.java).reportShowProduct(
                "TEMAI",
                aweme.logPb?.imprId ?: "",
                aweme.author?.uid ?: "",
                aweme.awemeId,
                aweme.author?.followStatus ?: 0,
                cardInfo.productId ?: "",
                "",
                "",
                cardInfo.promotionId,
                cardInfo.promotionSource,
                "video",
                eventSource,
                CART_TAG,
                "",
                ""
            )
        }
    }

    private fun sendClickEvent(cardInfo: ShoppingCardInfo?, feedItem: Aweme?) {
        if (cardInfo != null && feedItem != null) {
            val eventSource = eventSource
            ServiceRegistry.instance.getService(EventReporter::class.java).reportClickProduct(
                "TEMAI",
                feedItem.logPb?.imprId ?: "",
                feedItem.author?.uid ?: "",
                feedItem.awemeId,
                feedItem.author?.followStatus ?: 0,
                cardInfo.productId ?: "",
                "",
                "",
                cardInfo.promotionId,
                cardInfo.promotionSource,
                "video",
                eventSource,
                CART_TAG
            )

            // Second click report through the longer overload; it adds two empty arguments and
            // "button".
            ServiceRegistry.instance.getService(EventReporter::class.java).reportClickProduct(
                "TEMAI",
                feedItem.logPb?.imprId ?: "",
                feedItem.author?.uid ?: "",
                feedItem.awemeId,
                feedItem.author?.followStatus ?: 0,
                cardInfo.productId ?: "",
                "",
                "",
                cardInfo.promotionId,
                cardInfo.promotionSource,
                "video",
                eventSource,
                CART_TAG,
                "",
                "",
                "button"
            )
        }
    }
}
