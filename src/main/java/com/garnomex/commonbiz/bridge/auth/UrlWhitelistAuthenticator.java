/*
 * Decides whether a JavaScript bridge call is allowed by checking the host of the given string
 * against a fixed list of trusted domains. auth hands its argument to isTrustedUrl, which allows
 * everything on the local test channel. Otherwise it parses the string as a URI and accepts only a
 * host equal to a listed domain or a subdomain of one. A missing host or any exception ends in
 * refusal.
 */
package com.garnomex.commonbiz.bridge.auth;

import android.net.Uri;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.js.spec.IJsBridgeAuthenticator;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 白名单授权鉴权器.
 *
 */

public class UrlWhitelistAuthenticator implements IJsBridgeAuthenticator<String> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Entries are lower case, and the host is lowercased before comparing, so matching ignores
     * case.
     */
    private static final List<String> TRUSTED_DOMAINS = Arrays.asList(
            "partner1.example",
            "partner2.example",
            "partner3.example",
            "partner4.example",
            "partner5.example",
            "partner6.example",
            "partner7.example",
            "partner8.example",
            "partner9.example");

    // 正则提取域名。
    private static final String DOMAIN_PATTERN = "[0-9a-zA-Z]+((\\.com)|(\\.cn)|(\\.org)|(\\.net)|(\\.edu)|(\\.com.cn)|(\\.xyz)|(\\.xin)|(\\.club)|(\\.shop)|(\\.site)|(\\.wang)|(\\.cc)|(\\.hk)|(\\.io)|(\\.com.hk)|(\\.us))";

    @Override
    public boolean auth(String host, BridgeMethodInfo methodInfo) {
        return isTrustedUrl( host , methodInfo);
    }

    public boolean isTrustedUrl(String url, BridgeMethodInfo methodInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, methodInfo}, this, changeQuickRedirect, false, 17487);
        // Returns the patched result instead when the PatchProxy check reports isSupported.
        if (proxyResult.isSupported) return (boolean) proxyResult.result;
        // The test channel check comes first, so in that case the URL is never parsed.
        if (App.isLocalTestChannel()) {
            return true;
        }

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // getHost is null when the string has no authority part, and such input is refused.
            if (host == null) {
                return false;
            }
            host = host.toLowerCase();
            for (String domain : TRUSTED_DOMAINS) {
                // The dot prefix means "m.partner1.example" passes while "xpartner1.example" does
                // not.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private String extractDomain(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 17486);
        if (proxyResult.isSupported) return (String) proxyResult.result;
        Pattern pattern = Pattern.compile(DOMAIN_PATTERN);
        String domain = null;
        Matcher m = pattern.matcher(url);
        while (m.find()) {
            domain = m.group();
        }

        return domain;
    }
}
