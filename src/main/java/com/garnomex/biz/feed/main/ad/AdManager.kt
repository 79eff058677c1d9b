/*
 * Holds the shared feed-ad state. initAds reads the app id and the list position from settings at
 * which an ad may appear. prepareAds starts loading and stores a device id, and shouldShowAd
 * decides for each list position whether an ad goes there. The enabled, loading and showAdIndex
 * flags are shared by these calls, and an exception in initAds or prepareAds calls disable, after
 * which prepareAds does nothing and shouldShowAd returns false. The only feed provider, a
 * FeedAdLoader under FEED_AD_TYPE, carries the slot id. Most methods first pass their arguments to
 * PatchProxy.proxy and return its result when isSupported is true.
 */
package com.garnomex.biz.feed.main.ad

import android.content.Context
import com.garnomex.biz.feed.main.ad.feed.FeedAdLoader
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.Properties

object AdManager {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null
    private const val FEED_AD_TYPE = 1
    private val feedProviders: MutableMap<Int, AdProvider> = LinkedHashMap()
    /**
     * -1 means no ad is pending; shouldShowAd sets it back to -1 after answering true, so each
     * value read from settings yields one ad.
     */
    private var showAdIndex = -1
    private var loading = false
    private var enabled = true
    private var testMode = false
    var sdkReady = false

    const val ADS_PREFS_NAME = "bcy_ads_config"
    const val DID_KEY = "ad_did"
    var adSlotId: String? = null
    var deviceId: String? = null

    init {
        feedProviders[FEED_AD_TYPE] = FeedAdLoader()
    }

    fun initAds(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, quickRedirect, false, 5108).isSupported) {
            return
        }
        try {
            Logger.i("ad", "init")
            AdAppInitializer.init(context)
            showAdIndex = BcySettings.get(CommonBizSettings::class.java).getShowAdIndex()
            Logger.i("ad", "init-finished")
        } catch (throwable: Exception) {
            disable()
            Logger.i("ad", throwable.message)
            BcyExceptionMonitor.ensureNotReachHere(throwable, "ad chuanshanjia sdk exception inside")
        }
    }

    fun prepareAds(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, quickRedirect, false, 5111).isSupported) {
            return
        }
        if (!enabled) {
            return
        }
        try {
            Logger.i("ad", "prepare")
            // Loading starts only when no ad position is set, which also holds when prepareAds
            // runs before initAds.
            if (showAdIndex == -1) {
                startLoading(context, null)
            }
            ensureDeviceId()
            Logger.i("ad", "prepare-finished")
        } catch (throwable: Exception) {
            disable()
            Logger.i("ad", throwable.message)
            BcyExceptionMonitor.ensureNotReachHere(throwable, "ad chuanshanjia sdk exception inside")
        }
    }

    fun ensureDeviceId() {
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 5109).isSupported) {
            return
        }
        val sp = App.context().getSharedPreferences(ADS_PREFS_NAME, Context.MODE_PRIVATE)
        val did = sp.getString(DID_KEY, null)

        // An id that is already stored is kept; a new one from BcyAppLog is written with commit
        // only if it is non-empty, so a missing did is looked up again on the next call.
        if (did.isNullOrEmpty()) {
            val newDid = BcyAppLog.getDid()
            if (!newDid.isNullOrEmpty()) {
                sp.edit().apply {
                    putString(DID_KEY, newDid)
                    commit()
                }
            }
        }
    }

    fun shouldShowAd(index: Int, list: List<Any>?): Boolean {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(index, list), this, quickRedirect, false, 5110)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // With showAdIndex 5 and index 7, where two Feed entries among positions 0..7 have a
        // tl_type other than item, 7 - 2 = 5 meets the threshold and true is returned.
        return if (enabled && !loading && showAdIndex >= 0 && index - countNonItemFeeds(index, list) >= showAdIndex) {
            showAdIndex = -1
            true
        } else {
            false
        }
    }

    private fun countNonItemFeeds(index: Int, list: List<Any>?): Int {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(index, list), this, quickRedirect, false, 5103)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return try {
            // take clamps when index + 1 exceeds the list size; a null list gives 0, and a
            // negative index makes take throw, which the catch also turns into 0.
            list?.take(index + 1)?.filterIsInstance<Feed>()?.filter { "item" != it.tl_type }?.size ?: 0
        } catch (e: Throwable) {
            0
        }
    }

    fun loadAd(listener: FeedAdLoader.AdLoadListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, quickRedirect, false, 5107).isSupported) {
            return
        }
        startLoading(App.context(), listener)
    }

    const val CONFIG_FILE_NAME = "bcy_config.properties"
    const val DEBUG_FILE_NAME = "bcy_debug.properties"

    fun readConfigProperty(context: Context, key: String): String? {
        val proxy =
            PatchProxy.proxy(arrayOf(context, key), this, quickRedirect, false, 5105)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Local test channels read the debug asset instead; a key absent from the file returns
        // null without a report, while a missing or unreadable file is reported and also gives
        // null.
        val configPath = if (App.isLocalTestChannel()) DEBUG_FILE_NAME else CONFIG_FILE_NAME
        return try {
            context.assets.open(configPath).use { stream ->
                val properties = Properties()
                properties.load(stream)
                properties.getProperty(key)
            }
        } catch (e: Exception) {
            BcyExceptionMonitor.ensureNotReachHere(e, "ad chuanshanjia sdk exception inside")
            null
        }
    }

    fun disable() {
        enabled = false
    }

    /**
     * Only the first call sets loading; later calls return at once, and while loading is true
     * shouldShowAd returns false.
     */
    private fun startLoading(context: Context?, listener: FeedAdLoader.AdLoadListener?) {
        if (loading) {
            return
        }
        loading = true
    }

    fun release() {
    }

    fun setFeedSlotId(id: String) {
        if (PatchProxy.proxy(arrayOf(id), this, quickRedirect, false, 5104).isSupported) {
            return
        }
        (feedProviders[FEED_AD_TYPE] as? FeedAdLoader)?.assignSlotId(id)
    }

    fun getFeedSlotId(): String? {
        val proxy = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            quickRedirect,
            false,
            5106
        )
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Returns an empty string, not null, when the stored provider is not a FeedAdLoader; a
        // FeedAdLoader with no slot id yet gives null.
        val provider = feedProviders[FEED_AD_TYPE]
        if (provider is FeedAdLoader) {
            return provider.currentSlotId()
        }
        return ""
    }

    /**
     * The ad cards' like-button layout experiment (bigger avatar, tighter margins). No experiment
     * sets it, so it stays off unless the host turns it on.
     */
    object LikeAbTest {
        /**
         * JvmStatic exposes static accessors, so Java callers need no INSTANCE.
         */
        @JvmStatic
        var isEnabled = false
    }
}
