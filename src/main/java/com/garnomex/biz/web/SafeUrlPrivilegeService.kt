/*
 * Decides whether a URL may use the JS bridge. Only http or https URLs pass, and only when the
 * host ends, ignoring case, with one of the listed domain suffixes or equals bcy.net. The suffix
 * list combines built-in entries with any list returned by BridgeWhiteListSettings, and it is read
 * once when an instance is built.
 */
package com.garnomex.biz.web

import android.net.Uri
import android.text.TextUtils
import com.garnomex.commonbiz.settings.BcySettings
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.js.auth.JSBridgePrivilegeService

/**
 * JSBridge URL 白名单校验服务
 */
class SafeUrlPrivilegeService : JSBridgePrivilegeService() {
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Filled at construction. A null settings list adds nothing, and later settings changes do not
     * reach an existing instance.
     */
    private val domainWhiteList = arrayListOf<String>().also {
        it.add(".toutiao.com")
        it.add(".toutiaopage.com")
        it.add(".snssdk.com")
        it.add(".neihanshequ.com")
        it.add(".youdianyisi.com")
        it.add(".huoshanzhibo.com")
        it.add(".huoshan.com")
        it.add(".wukong.com")
        it.add(".zjurl.cn")
        it.add(".bcy.net")
        it.add(".bcy-promo.snssdk.com")
        it.add(".b.qddinghong.cn")
        it.add(".pstatp.com")
        it.add(".byted.org")
        it.add(".bytescm.com")
        it.add(".bytegoofy.com")
        it.add(".byteimg.com")
        it.add(".zijieapi.com")
        //配置下发的白名单
        it.addAll(
            BcySettings.get(BridgeWhiteListSettings::class.java).getBridgeWhiteList() ?: emptyList()
        )
    }

    override fun checkSafeList(url: String?): Boolean {
        // When a redirect is installed and the proxy reports support, its Boolean replaces the
        // check below.
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult =
                PatchProxy.proxy(arrayOf(url), this, changeQuickRedirect, false, 16483)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
        }
        // Null or empty input is rejected before parsing.
        if (url.isNullOrEmpty()) {
            return false
        }
        val parse = Uri.parse(url) ?: return false
        // The scheme comparison is exact, so only the lowercase strings "http" and "https" match.
        if (!TextUtils.equals("http", parse.scheme) && !TextUtils.equals("https", parse.scheme)) {
            return false
        }
        val host = parse.host ?: return false
        // The first suffix that matches without regard to case is taken; for example, host
        // "M.BCY.NET" matches ".bcy.net".
        val checkDomain = domainWhiteList.find {
            host.endsWith(it, true)
        }
        // Bare "bcy.net" does not end with ".bcy.net", so the equality clause admits it. A host
        // like "xbcy.net" fails both tests and is rejected.
        return !(checkDomain.isNullOrEmpty() && "bcy.net" != host)
    }

}
