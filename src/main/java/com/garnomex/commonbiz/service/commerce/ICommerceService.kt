/*
 * Declares the commerce service contract over ICMCService. It opens ad landing and report screens,
 * sends ad logs and tracking URLs, and sets up the ad and game center SDKs. It also acts on ad
 * JSON, manages game center entry data with observers, and binds or unbinds downloaders. The
 * companion holds the string and Int constants for event names, parameter keys and values.
 */
package com.garnomex.commonbiz.service.commerce

import android.content.Context

import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.commonbiz.service.commerce.params.RequestCallback2
import com.garnomex.lib.cmc.service.ICMCService

import org.json.JSONException
import org.json.JSONObject

interface ICommerceService : ICMCService {
    /**
     * Constants are grouped by prefix: EVENT_ for names, PARAMS_KEY_ and KEY_ for keys, VALUE_ for
     * values. VALUE_BCY_CENTER and VALUE_FROM_SOURCE_BCY_CENTER hold the same string, so a
     * comparison against either matches the same input.
     */
    companion object {
        const val VALUE_TL_TYPE_GAME_SEARCH_CARD = "game_search_card"
        const val VALUE_NATIVE = "native"
        const val VALUE_BCY_CENTER = "bcy_center"

        const val EVENT_GC_CARD_ACTIONS = "gc_card_actions"
        const val EVENT_GC_ENTRANCE_SHOW = "gc_entrance_show"
        const val EVENT_GC_ENTRANCE_CLICK = "gc_entrance_click"
        const val EVENT_CLICK_DOWNLOAD = "click_download"

        const val PARAMS_KEY_ID = "id"
        const val PARAMS_KEY_DOWNLOAD_URL = "download_url"
        const val PARAMS_KEY_LOG_EXTRA = "log_extra"
        const val PARAMS_KEY_PKG_NAME = "pkg_name"
        const val PARAMS_KEY_APP_ICON = "app_icon"
        const val PARAMS_KEY_APP_DEEP_LINK = "deep_link"

        const val KEY_FROM_SOURCE = "from_source"
        const val KEY_SOURCE_ID = "source_id"
        const val KEY_GAME_ID = "game_id"
        const val KEY_GAME_NAME = "game_name"
        const val KEY_UNIFIED_GAME_ID = "unified_game_id"
        const val KEY_GROUP_ID = "group_id"
        const val KEY_ACTION = "action"
        const val KEY_PARAMS_FOR_SPECIAL = "params_for_special"
        const val KEY_TARGET_APP_ID = "target_app_id"
        const val KEY_PAGE_NAME = "page_name"
        const val KEY_DISLIKE_REASON = "dislike_reason"
        const val KEY_TL_TYPE = "tl_type"
        const val KEY_STATUS = "status"
        const val KEY_PRODUCT_TYPE = "product_type"
        const val KEY_RED_DOT = "red_dot"

        const val VALUE_FEED = "feed"
        /**
         * The VALUE_CLICK_ and VALUE_REASON_ groups are small Int codes that overlap, since 1 and
         * 2 appear in both, so a raw number alone does not show which group it belongs to.
         */
        const val VALUE_CLICK_TAG = 1
        const val VALUE_CLICK_VIDEO = 2
        const val VALUE_CLICK_DISLIKE = 3
        const val VALUE_REASON_PLAYED = 1
        const val VALUE_REASON_DISLIKE = 2
        /**
         * Declared as a String despite its digits, so it compares and serializes as text, not as a
         * number.
         */
        const val VALUE_TARGET_APP_ID = "2210"
        const val VALUE_GAME_PLATFORM = "game_platform"
        const val VALUE_TL_TYPE_RAW_DATA_CARD = "rawdata_card"
        const val VALUE_FROM_SOURCE_BCY_CENTER = "bcy_center"
    }

    /**
     * The three landing starters share rawData, creativeId, logExtra and tlId; only the video
     * variant adds a nullable downloadUrl.
     */
    fun startWebLandingActivity(context: Context, rawData: String,  creativeId: Long, logExtra: String, tlId: String)
    fun startWebDownloadLandingActivity(context: Context, rawData: String,  creativeId: Long, logExtra: String, tlId: String)
    fun startVideoLandingActivity(context: Context, rawData: String,  creativeId: Long, logExtra: String, tlId: String,
                                  downloadUrl: String?)
    /**
     * value and logExtra are nullable but have no defaults, so the shortest call still passes them
     * explicitly, for example as null, null; only extraJson may be left out.
     */
    fun sendAdLog(
        context: Context, eventName: String, labelName: String, value: Long?,
        logExtra: String?, extraJson: JSONObject? = null
    )
    @Throws(JSONException::class)
    fun sendAdLogV3(
        context: Context, eventName: String, labelName: String, value: Long?,
        logExtraStr: String?, extraJson: JSONObject? = null
    )

    /**
     * trackUrlList, adId and logExtra are all nullable, so the signature accepts a track call with
     * no URLs at all.
     */
    fun sendAdTrack(context: Context, trackLabel: String, trackUrlList: List<String>?, adId: Long?, logExtra: String?)

    fun initCommerceAd(context: Context)

    /** Sets up the game center SDK that the game center page's bridge talks to. */
    fun initGameCenterSDK(context: Context)

    /**
     * params carries the action as a JSONObject; changeTag is the only optional argument.
     */
    fun actionCommerceAd(context: Context, params: JSONObject, changeTag: String? = null)

    fun startCommerceReportActivity(context: Context, tlId: String, adId: Long?, logExtra: String)

    /**
     * Returns nothing, so fetched entry data must reach callers some other way, such as the
     * GameCenterEnterListener observers.
     */
    fun getGameCenterEnterData(enterType: Int)

    /**
     * Takes a ready GameCenterEnterBean, the same type that
     * GameCenterEnterListener.onEnterDataUpdated receives.
     */
    fun updateGameCenterEnterDataLocal(gameCenterEnterBean: GameCenterEnterBean)

    /**
     * Paired with unRegisterGCEnterDataObserver, which removes a listener when given the same
     * instance.
     */
    fun registerGCEnterDataObserver(gameCenterEnterListener: GameCenterEnterListener)

    fun unRegisterGCEnterDataObserver(gameCenterEnterListener: GameCenterEnterListener)

    /**
     * callback is nullable, so binding can be requested without a callback; RequestCallback2 is
     * the only response channel in this signature.
     */
    fun bindDownloader(context: Context, downloadParams: JSONObject, callback: RequestCallback2?)

    /**
     * Unbinding takes a download url and an Int token rather than the downloadParams JSON used to
     * bind.
     */
    fun unbindDownloader(context: Context, url: String, token: Int)

    /**
     * Observer type for the register/unregister pair; it receives a GameCenterEnterBean when enter
     * data is updated.
     */
    interface GameCenterEnterListener {
        fun onEnterDataUpdated(gameCenterEnterBean: GameCenterEnterBean)
    }
}
