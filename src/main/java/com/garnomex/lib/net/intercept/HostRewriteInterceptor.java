/*
 * Redirects requests aimed at three fixed api.host.example prefixes to base URLs taken from a
 * BCYNetConfig.Host, and leaves all other URLs as they are.
 */
package com.garnomex.lib.net.intercept;

import com.garnomex.lib.net.BCYNetConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.client.Request;

public class HostRewriteInterceptor extends AbstractInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    private BCYNetConfig.Host host;

    public HostRewriteInterceptor(BCYNetConfig.Host host) {
        this.host = host;
    }

    @Override
    public Request processRequest(Request request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request},this,changeQuickRedirect,false,24040);
        if(proxyResult.isSupported){
            return (Request) proxyResult.result;
        }

        String newUrl = request.getUrl();
        if (host != null && host.enabled()) {
            if (newUrl.startsWith("https://api.host.example/apiv2/")) {
                // String.replace swaps every occurrence of the prefix text, not only the leading
                // one. For ".../apiv2/user/info" the result is urlV2() followed by "user/info", so
                // urlV2() must supply its own trailing separator.
                newUrl = newUrl.replace("https://api.host.example/apiv2/", host.urlV2());
            } else if (newUrl.startsWith("https://api.host.example/api/")) {
                newUrl = newUrl.replace("https://api.host.example/api/", host.urlV1());
            } else if (newUrl.startsWith("https://api.host.example/app/")) {
                newUrl = newUrl.replace("https://api.host.example/app/", host.urlApp());
            }
        }
        Request.Builder newRequstBuilder = request.newBuilder().url(newUrl);
        request = newRequstBuilder.build();
        return request;
    }

}
