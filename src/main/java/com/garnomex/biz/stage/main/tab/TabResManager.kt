/*
 * Loads bottom-tab theming from the Gecko offline channel "bcy_bottom_tab" and hands the results
 * to UI listeners. applyTheme first checks that Gecko is on, that the channel is present and that
 * its version is newer, then parses tab_config.json into dynamicConfig. selectTabResConfig picks
 * the entry for the requested theme and moves loading to the IO thread. There, outside the
 * startTime..endTime window everything is cleared; otherwise the tab icons, background and publish
 * image are decoded. Every listener callback, whether a load or a clear, is posted through
 * BcyHandlers.main(), and all state lives in this singleton's fields.
 */
package com.garnomex.biz.stage.main.tab

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.service.gecko.GeckoHelper
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.design.R
import com.bytedance.common.utility.Logger
import com.bytedance.geckox.d.a_2
import com.bytedance.geckox.utils.ResLoadUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object TabResManager {

    const val TAG = "TabResManager"

    const val DEFAULT_THEME = 0
    const val THEME_ONE = 1
    const val CODE_10000 = 10000
    const val CODE_10001 = 10001
    const val CODE_10002 = 10002
    const val CODE_10003 = 10003
    const val CODE_10004 = 10004
    const val CODE_10005 = 10005
    const val CODE_10006 = 10006

    const val CONFIG_FILE_NAME = "tab_config.json"

    /**
     * Keyed by tabType and filled from the IO thread. A reload with the same tabType replaces the
     * earlier entry, and no shown code removes entries.
     */
    var tabStyles: SparseArray<TabStyle> = SparseArray()
    /**
     * A copy-on-write list lets addListener run while a main-thread notify is iterating.
     */
    private val listeners = CopyOnWriteArrayList<TabCallback>()

    /**
     * Stays null until loadGeckoConfig runs. Every read goes through ?., so before then each
     * stream is null.
     */
    private var resLoader: a_2? = null

    private var backgroundListener: LoadFinishListener? = null
    var backgroundPath: String? = null
    var backgroundColor: Int? = null
    var backgroundBitmap: Bitmap? = null

    private var publishListener: ImageLoadListener? = null
    var publishBitmap: Bitmap? = null

    var resConfig: TabResConfig? = null
    var dynamicConfig: TabDynamicConfig? = null

    /**
     * Holds the Gecko resource version recorded at the last config load, which isConfigUpdated
     * compares against.
     */
    var bottomTabVersion: Long? = null

    var currentTheme: Int? = null
    /**
     * Each parsed tab overwrites this, so after the loop it holds the value from the last tab that
     * reached that step.
     */
    var bottomTabId: String? = null

    @JvmStatic
    fun addListener(tabCallback: TabCallback) {
        listeners.add(tabCallback)
    }

    @JvmStatic
    fun setBackgroundListener(listener: LoadFinishListener?) {
        this.backgroundListener = listener
    }

    @JvmStatic
    fun setPublishListener(listener: ImageLoadListener?) {
        this.publishListener = listener
    }

    // Loads the Gecko config when needed, then applies the theme
    @JvmStatic
    fun applyTheme(tabTheme: Int) {
        // When the check fails (Gecko off, channel missing or version unchanged), nothing changes,
        // even for a different theme. updateTheme reapplies without this check.
        if (checkAndLoadConfig()) {
            selectTabResConfig(tabTheme)
        }
    }

    // Re-applies the theme only when it differs from the current one
    @JvmStatic
    fun updateTheme(tabTheme: Int) {
        // Reuses the already loaded dynamicConfig. For example, with currentTheme 1, a call with 1
        // returns at once, while a call with 0 reloads.
        if (currentTheme == null || currentTheme != tabTheme) {
            selectTabResConfig(tabTheme)
        } else {
            return
        }
    }

    @JvmStatic
    fun isActivePeriod(): Boolean {
        val dynamicConfig = this.dynamicConfig ?: return false

        // Config times are compared in seconds, and both ends are inclusive. With startTime 100
        // and endTime 200, a now of 200 still counts as active.
        val now = System.currentTimeMillis() / 1000
        return now in dynamicConfig.startTime..dynamicConfig.endTime
    }

    @JvmStatic
    fun shouldUseDefaultTab(): Boolean {
        // TextUtils.isEmpty is true for null too, so this holds inside the window whenever no tab
        // supplied lottie text.
        return isActivePeriod() && TextUtils.isEmpty(bottomTabId)
    }

    /**
     * The checks run from cheapest to costliest. Only when all three pass is the config reparsed
     * and true returned.
     */
    private fun checkAndLoadConfig(): Boolean {
        if (!GeckoHelper.checkUpdate()) {
            // 远端gecko未开启
            return false
        }
        if (!GeckoHelper.hasResource("bcy_bottom_tab")) {
            // 本地资源未下载
            return false
        }
        // A config that is already parsed and whose version is not newer is reused. applyTheme
        // then does nothing.
        if (dynamicConfig != null && !isConfigUpdated()) {
            // Gecko重启后复用原有配置
            return false
        }
        loadGeckoConfig()
        return true
    }

    // 1.是否在有效运营期
    // 2.是否是合适的tab主题风格
    private fun selectTabResConfig(tabTheme: Int = 0) {
        currentTheme = tabTheme
        // The first entry whose tabTheme matches wins. With no match, or no dynamicConfig,
        // resConfig is null and the icon pass posts a clear.
        resConfig = dynamicConfig?.tabResList?.firstOrNull { it.tabTheme == tabTheme }
        // Bitmap decoding and file reads stay off the caller's thread.
        BcyHandlers.runOnIoThread {
            loadTabResources()
        }
    }

    private fun loadTabResources() {
        // The period is checked at load time on the IO thread, not when the theme was requested.
        if (!isActivePeriod()) {
            resetAllRes()
            return // 不在有效期
        }
        parseTabIcons()
        loadBackgroundRes()
        loadPublishRes()
    }

    // 初始化icon类型 tab资源
    private fun parseTabIcons() {
        val tabStyleList = resConfig?.tabStyleList

        // With no styles, listeners receive onTabEvent(null) instead of stale icons.
        if (tabStyleList == null || tabStyleList.isNullOrEmpty()) {
            postTabStylesCleared()
            return
        }

        for (config in tabStyleList) {
            // Null entries in the list are skipped, and the loop goes on.
            parseTabIcon(config = config ?: continue)
        }
    }

    private fun parseTabIcon(
        config: TabStyleConfig,
    ) {
        var unselectedStream: InputStream? = null
        var selectedStream: InputStream? = null
        var inputStreamLottie: InputStream? = null
        try {
            // File names from the config resolve relative to the channel folder.
            unselectedStream = resLoader?.a("bcy_bottom_tab/${config.unselectedFileName}")
            val unselectedBitmap = BitmapFactory.decodeStream(unselectedStream)
            selectedStream = resLoader?.a("bcy_bottom_tab/${config.selectedFileName}")
            val selectedBitmap = BitmapFactory.decodeStream(selectedStream)
            if (TextUtils.isEmpty(config.lottieFileName)) {
                bottomTabId = ""
            } else {
                inputStreamLottie = resLoader
                    ?.a("bcy_bottom_tab/${config.lottieFileName}")
                bottomTabId = readStream(inputStreamLottie)
            }
            // An empty color string falls back to a design color. A malformed one such as "red1"
            // makes parseColor throw, and the catch below handles it.
            val selectedTextColor = if (TextUtils.isEmpty(config.textSelectedColor)) {
                ContextCompat.getColor(App.context(), R.color.D_HardGray)
            } else {
                Color.parseColor(config.textSelectedColor)
            }
            val unSelectedTextColor = if (TextUtils.isEmpty(config.textUnselectedColor)) {
                ContextCompat.getColor(App.context(), R.color.D_DarkGray)
            } else {
                Color.parseColor(config.textUnselectedColor)
            }
            // uniqueKey joins tabType, the displayName hash and the version. For example, tabType
            // 2, hash 12345 and version 7 give "2_12345_7", and a null displayName gives
            // "2_null_7".
            val tabStyle = TabStyle(
                config.tabType,
                config.selectedRedDotOffsetX,
                config.selectedRedDotOffsetY,
                config.unselectedRedDotOffsetX,
                config.unselectedRedDotOffsetY,
                config.displayName,
                selectedBitmap = selectedBitmap,
                unselectedBitmap = unselectedBitmap,
                textSelectedColor = selectedTextColor,
                textUnselectedColor = unSelectedTextColor,
                lottieJsonStr = bottomTabId,
                uniqueKey = "${config.tabType}_${config.displayName?.hashCode()}_$bottomTabVersion"
            )
            tabStyles.append(config.tabType, tabStyle)
            Logger.d(
                TAG,
                "parseIconRes success :${tabStyle.displayName}"
            )
            // notify 需切换线程
            BcyHandlers.main().post {
                notifyTabStyleReady(tabStyle)
            }
        } catch (e: Exception) {
            // Stack traces print only on the local test channel. Otherwise failures are silent.
            if (App.isLocalTestChannel()) {
                e.printStackTrace()
            }
            // One failing tab sends null to every listener, but the loop still goes on to the tabs
            // after it.
            postTabStylesCleared()
        } finally {
            // Runs on success and on failure, so every opened stream gets closed.
            selectedStream?.close()
            unselectedStream?.close()
            inputStreamLottie?.close()
        }
    }

    private fun notifyTabStyleReady(tabStyle: TabStyle) {
        listeners.forEach { it.onTabEvent(tabStyle) }
    }

    /**
     * Returns null when no style has been parsed for that tabType.
     */
    fun getTabStyle(tabType: Int): TabStyle? = tabStyles[tabType]

    private fun loadBackgroundRes() {
        var backgroundStream: InputStream? = null
        try {
            // A missing color leaves backgroundColor null, and the listener receives that null.
            backgroundColor = if (TextUtils.isEmpty(resConfig?.backgroundColor)) {
                null
            } else {
                Color.parseColor(resConfig?.backgroundColor)
            }
            backgroundStream = resLoader
                ?.a("bcy_bottom_tab/${resConfig?.backgroundFileName}")
            backgroundBitmap = BitmapFactory.decodeStream(backgroundStream)
            Logger.d(TAG, "parseBackgroundRes success :${resConfig?.backgroundFileName}")

            // The listener is given a file path built from the channel directory, not the decoded
            // bitmap, which stays in backgroundBitmap for direct readers.
            val channelPath = ResLoadUtils.getChannelPath(
                GeckoHelper.getAccessKey(),
                GeckoHelper.getOfflineRootDir(),
                "bcy_bottom_tab"
            )
            backgroundPath = "${channelPath}${File.separator}${resConfig?.backgroundFileName}"
            BcyHandlers.main().post {
                notifyBackgroundLoaded()
            }
        } catch (e: Exception) {
            if (App.isLocalTestChannel()) {
                e.printStackTrace()
            }
            // On failure only backgroundColor is reset. backgroundPath and backgroundBitmap keep
            // their earlier values.
            postBackgroundCleared()
        } finally {
            backgroundStream?.close()
        }
    }

    private fun loadPublishRes() {
        var publishStream: InputStream? = null
        try {
            publishStream = resLoader?.a("bcy_bottom_tab/${resConfig?.publishFileName}")
            // The listener receives this same field in notifyPublishLoaded.
            publishBitmap = BitmapFactory.decodeStream(publishStream)
            Logger.d(TAG, "parsePublishRes success :${resConfig?.publishFileName}")

            // notify 需切换线程
            BcyHandlers.main().post {
                notifyPublishLoaded()
            }
        } catch (e: Exception) {
            if (App.isLocalTestChannel()) {
                e.printStackTrace()
            }
            postPublishCleared()
        } finally {
            publishStream?.close()
        }
    }

    private fun notifyPublishLoaded() {
        publishListener?.onLoadFinish(publishBitmap)
    }

    @Throws(IOException::class)
    private fun readStream(inputStream: InputStream?): String {
        // Collect all bytes first so multi-byte characters are not split across chunks
        val out = ByteArrayOutputStream()
        val b = ByteArray(1024)
        // A null stream reads as 0, so the result is an empty string. A stream of 2500 bytes is
        // copied in chunks of 1024, 1024 and 452, then stops at -1.
        var read: Int = inputStream?.read(b) ?: 0
        while (read > 0) {
            out.write(b, 0, read)
            read = inputStream?.read(b) ?: 0
        }
        return String(out.toByteArray(), Charsets.UTF_8)
    }

    private fun loadGeckoConfig() {
        // A new loader is built on each config load, and the later icon, background and publish
        // reads use it.
        resLoader = a_2(
            GeckoHelper.getOfflineRootDir(),
            GeckoHelper.getAccessKey(),
            "bcy_bottom_tab"
        )
        var configStream: InputStream? = null
        try {
            configStream = resLoader?.a("bcy_bottom_tab/$CONFIG_FILE_NAME")
            // If parsing throws, the assignment is skipped and dynamicConfig keeps its previous
            // value.
            dynamicConfig = BCYGson.get()
                .fromJson(InputStreamReader(configStream, "UTF-8"), TabDynamicConfig::class.java)
            Logger.d(TAG, "generateTabConfig success")
        } catch (e: Exception) {
            if (App.isLocalTestChannel()) {
                e.printStackTrace()
            }
        } finally {
            configStream?.close()
            // The version is recorded even when parsing failed, so the same version is not parsed
            // again until Gecko reports a newer one.
            bottomTabVersion = GeckoHelper.getResourceVersion("bcy_bottom_tab")
        }
    }

    private fun isConfigUpdated(): Boolean {
        val lastUpdateTime = this.bottomTabVersion
        // With no version reported, the config counts as unchanged.
        val nowUpdateTime = GeckoHelper.getResourceVersion("bcy_bottom_tab")
                ?: return false
        // With a stored version of 5, a reported 6 means updated, while 5 means unchanged.
        return lastUpdateTime == null || // 数据重置
                nowUpdateTime > lastUpdateTime
    }

    private fun resetAllRes() {
        // 资源置空
        postTabStylesCleared()
        postBackgroundCleared()
        postPublishCleared()
    }

    private fun postTabStylesCleared() {
        BcyHandlers.main().post {
            notifyListenersCleared()
        }
    }

    private fun notifyListenersCleared() {
        // A null TabStyle tells listeners to drop custom tab styling.
        listeners.forEach { it.onTabEvent(null) }
    }

    private fun postBackgroundCleared() {
        BcyHandlers.main().post {
            clearBackgroundRes()
        }
    }

    private fun clearBackgroundRes() {
        backgroundColor = null
        // The background listener is sent a null path and a null color.
        backgroundListener?.onLoadFinish(null, null)
    }

    private fun postPublishCleared() {
        BcyHandlers.main().post {
            clearPublishRes()
        }
    }

    private fun clearPublishRes() {
        // The publish listener is sent a null bitmap, and publishBitmap itself keeps its earlier
        // value.
        publishListener?.onLoadFinish(null)
    }

    private fun notifyBackgroundLoaded() {
        backgroundListener?.onLoadFinish(backgroundPath, backgroundColor)
    }

}
