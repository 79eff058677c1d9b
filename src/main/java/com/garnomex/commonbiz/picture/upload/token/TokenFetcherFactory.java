/*
 * Static factory for TokenFetcher. Each overload first asks PatchProxy and returns its result when
 * it is supported. Otherwise it builds a ServerTokenFetcher for the url, passing null or the given
 * params.
 */
package com.garnomex.commonbiz.picture.upload.token;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class TokenFetcherFactory {

    /**
     *
     * @param url 获取token的地址
     */
    public static TokenFetcher newFetcher(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 20359);
        if (proxyResult.isSupported) {
            return (TokenFetcher) proxyResult.result;
        }
        // Calling the two-argument constructor with null gives the same state as the one-argument
        // constructor.
        return new ServerTokenFetcher(url, null);
    }

    /**
     *
     * @param url 获取token的地址
     * @param params 获取token时候的参数
     */

    public static TokenFetcher newFetcher(String url, Map<String, Object> params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params}, null, changeQuickRedirect, true, 20360);
        if (proxyResult.isSupported) {
            return (TokenFetcher) proxyResult.result;
        }
        return new ServerTokenFetcher(url, params);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
