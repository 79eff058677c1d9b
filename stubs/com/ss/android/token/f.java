package com.ss.android.token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor session-token SDK (not served by any registry): a(hosts) (or init with a config) sets the hosts the
 * session cookie is shared with; g() gives the session token, which this host never has (null).
 */
public final class f {

    private static volatile List<String> sShareCookieHosts = Collections.emptyList();

    private f() {
    }

    public static void a(List<String> shareCookieHosts) {
        sShareCookieHosts = shareCookieHosts == null ? Collections.<String>emptyList() : new ArrayList<>(shareCookieHosts);
    }

    /**
     * Init with the host's config: its hosts become the hosts the session cookie is shared with.
     */
    public static void a(android.content.Context context, d config) {
        a(config.hosts);
    }

    public static String g() {
        return null;
    }
}
