/*
 * A subclass of i that returns the first-feed cache config through c() and overrides a() to return
 * true.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.i
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 首页 Feed 本地缓存实验配置
 */
class FirstFeedCacheConfigProvider : i(){

    override fun c(): Any {
        return getFirstFeedCacheConfig()
    }

    fun getFirstFeedCacheConfig(): FirstFeedCacheConfig{
        // A supported PatchProxy result wins. Otherwise each call returns a new
        // FirstFeedCacheConfig with feedCacheEnable false and every count and duration 0.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16961)
        if (result.isSupported) {
            return result.result as FirstFeedCacheConfig
        }
        return FirstFeedCacheConfig()
    }

    override fun a(): Boolean {
        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
