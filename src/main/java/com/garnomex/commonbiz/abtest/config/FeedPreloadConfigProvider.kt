/*
 * A subclass of i whose c() override returns the feed preload config built by
 * getFeedPreloadConfig.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.i
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Feed 预加载实验配置
 */
class FeedPreloadConfigProvider : i(){

    override fun c(): Any {
        return getFeedPreloadConfig()
    }

    fun getFeedPreloadConfig(): FeedPreloadConfig{
        // If PatchProxy reports the call as supported, its result is returned as the config.
        // Otherwise each call builds a new default-constructed FeedPreloadConfig.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16956)
        if (result.isSupported) {
            return result.result as FeedPreloadConfig
        }
        return FeedPreloadConfig()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
