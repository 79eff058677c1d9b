/*
 * Appends client headers to every request: the version as "Android-" plus the constructor's
 * version, a fixed webp flag, and an environment header. The environment header comes from the
 * Host config or, when that has no env, from TTNetBOEHelper.
 */
package com.garnomex.lib.net.intercept;

import android.text.TextUtils;

import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;

import java.util.ArrayList;
import java.util.List;

public class VersionHeaderInterceptor extends AbstractInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String version;
    private BCYNetConfig.Host host;

    public VersionHeaderInterceptor(String version, BCYNetConfig.Host host) {
        this.version = version;
        this.host = host;
    }

    @Override
    public Request processRequest(Request request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request},this,changeQuickRedirect,false,24039);
        if(proxyResult.isSupported){
            return (Request) proxyResult.result;
        }

        Header versionHeader = new Header("X-BCY-Version", "Android-" + version);

        // Existing headers are copied first and the new ones appended, so a header already present
        // under the same name is kept alongside the new one.
        List<Header> oldHeaders = request.getHeaders();
        List<Header> newHeaders = new ArrayList<>();
        newHeaders.addAll(oldHeaders);
        newHeaders.add(versionHeader);
        newHeaders.add(new Header("X-BCY-Webp", "1"));

        // A non-empty host env wins and TTNetBOEHelper is not consulted. Otherwise the PPE flag
        // and the PPE env are each added on their own, and only when set.
        if (host != null && !TextUtils.isEmpty(host.env())) {
            newHeaders.add(new Header("X-Tt-Env",host.env()));
        } else {
            if (TTNetBOEHelper.INSTANCE.isPpeEnable()) {
                newHeaders.add(new Header("X-USE-PPE","1"));
            }
            String ppe_env = TTNetBOEHelper.INSTANCE.getPpeEnv();
            if (!TextUtils.isEmpty(ppe_env)) {
                newHeaders.add(new Header("X-Tt-Env",ppe_env));
            }
        }
        return request.newBuilder().headers(newHeaders).build();
    }
}
