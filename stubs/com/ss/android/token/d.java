/* Stand-in for the vendor session-token SDK's config (not served by any registry): the hosts the session is shared
   with and the SDK's switch, kept as given. */
package com.ss.android.token;

import java.util.ArrayList;
import java.util.List;

public class d {
    List<String> hosts = new ArrayList<>();
    boolean enabled;

    public d a(List<String> hosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
        return this;
    }

    public d a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
