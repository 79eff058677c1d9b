/*
 * Decides whether a URL's host belongs to a fixed set of built-in domains or to domains added at
 * runtime. A match is either the domain itself or any subdomain of it. Custom domains accumulate
 * for the life of the process and are never removed.
 */
package com.ss.android.adlpwebview.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 域名白名单
 */
public class DomainWhitelist {

    private static final Set<String> BUILTIN_DOMAINS = new HashSet<String>();

    static {
        // 内置域名
        BUILTIN_DOMAINS.add("news-portal.example");
        BUILTIN_DOMAINS.add("app-api.example");
        BUILTIN_DOMAINS.add("humor-community.example");
        BUILTIN_DOMAINS.add("fun-site.example");
        BUILTIN_DOMAINS.add("news-page.example");
        BUILTIN_DOMAINS.add("landing-site.example");
        BUILTIN_DOMAINS.add("live-stream.example");
        BUILTIN_DOMAINS.add("video-live.example");
        BUILTIN_DOMAINS.add("qa-site.example");
        BUILTIN_DOMAINS.add("short-link.example");
        BUILTIN_DOMAINS.add("auto-app.example");
        BUILTIN_DOMAINS.add("video-site.example");
    }

    private static final Set<String> customDomains = new HashSet<String>();

    public static void addCustomDomains(Collection<String> domains) {
        // Null or empty collections are ignored, and duplicates collapse in the set.
        if (domains != null && !domains.isEmpty()) {
            customDomains.addAll(domains);
        }
    }

    public static boolean isWhitelisted(String url) {
        String domain = UrlUtils2.getHost(url);
        // An empty or unparsable URL has no host and is never whitelisted.
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // Only the host is lowercased, so a custom entry can match only if it was added in
        // lowercase.
        domain = domain.toLowerCase();
        for (String host : BUILTIN_DOMAINS) {
            // The leading dot limits matches to whole labels: "m.news-page.example" matches
            // "news-page.example", while "xnews-page.example" does not.
            if (TextUtils.equals(domain, host) || domain.endsWith("." + host)) {
                return true;
            }
        }
        if (customDomains.isEmpty()) {
            return false;
        }
        for (String host : customDomains) {
            if (TextUtils.equals(domain, host) || domain.endsWith("." + host)) {
                return true;
            }
        }
        return false;
    }
}
