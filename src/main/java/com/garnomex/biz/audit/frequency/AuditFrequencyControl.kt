/*
 * Decides whether frequency-control rules apply on the current app channel, and keeps an in-memory
 * string cache. The channel list is read once from remote settings and then reused.
 * isAllowedForChannel combines that list with App.getChannel(), while getCachedValue and
 * putCachedValue read and write one process-wide map whose entries stay until overwritten.
 */
package com.garnomex.biz.audit.frequency

import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.FrequencyChannelSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object AuditFrequencyControl {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * Evaluated on first access only, so a later change to the remote list is not seen by this
     * process.
     */
    private val settingListLazy = lazy<List<String>?> {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2262)
        if (proxy.isSupported) return@lazy proxy.result as List<String>?
        BcySettings.get(FrequencyChannelSettings::class.java).getFrequencyChannelList()
    }
    private val settingList: List<String>?
        get() {
            val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2263)
            if (proxy.isSupported) return proxy.result as List<String>?
            return settingListLazy!!.value
        }
    /**
     * Insertion-ordered map keyed by caller-chosen strings. putCachedValue replaces any existing
     * value for a key, and getCachedValue returns null for a key never stored.
     */
    private val valueCache: MutableMap<String, String> = LinkedHashMap()
    private const val KV_KEY_FREQUENCY = "kv_key_frequency"
    private const val EXPIRE_TIME = 1

    /**
     * 该配置表是否允许再当前渠道生效
     * 支持全渠道生效，禁止所有渠道生效，自定义渠道生效
     * @return true 如果允许在当前渠道生效
     */
    @JvmStatic
    fun isAllowedForChannel(): Boolean {
        // The forbid keyword overrides everything: a list of all and forbid gives false. A list of
        // only all gives true for any channel. A list of x gives true only when the channel equals
        // x. A null or empty list falls back to the two hard-coded channels.
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2267)
        if (proxy.isSupported) return proxy.result as Boolean

        // 后台未配置信息时 仅允许 tengxun 和 local_test 渠道
        return if (!settingList.isNullOrEmpty()) {
            // 未配置禁止关键字(forbid) 且 配置了全渠道关键字(all) 或 渠道在配置列表中
            !(settingList != null && settingList!!.contains("forbid")) &&
                    ((settingList != null && settingList!!.contains("all")) ||
                            settingList != null && settingList!!.contains(App.getChannel()))
        } else App.getChannel() == "tengxun" || App.getChannel() == "local_test"
    }

    @JvmStatic
    fun getCachedValue(key: String): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(key), this, changeQuickRedirect, false, 2264)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        return valueCache[key]
    }

    @JvmStatic
    fun putCachedValue(key: String, value: String) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(key, value), this, changeQuickRedirect, false, 2265)
        if (proxy.isSupported) {
            return
        }
        valueCache[key] = value
    }

    /**
     * 缓存值设置过期时间为 EXPIRE_TIME
     *
     * @return KVStore KEY:KV_KEY_FREQUENCY
     */
    private val kvStore: KV
        private get() {
            val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2266)
            if (proxy.isSupported) {
                return proxy.result as KV
            }
            return KV.withID(KV_KEY_FREQUENCY).expireTime(EXPIRE_TIME)
        }
}
