// Stand-in for the vendor device-security SDK (not served by any registry): the builder of its start-up
// configuration. A device service, so a plain one: it keeps what it is given.
package com.bytedance.mobsec.metasec.ml;

public class a_2 {
    final String appId;
    int clientType;
    String channel;

    private a_2(String appId) {
        this.appId = appId;
    }

    /** The app id and its licence; the licence is kept as given, never read. */
    public static a_2 a_3(String appId, String license) {
        return new a_2(appId);
    }

    public a_2 a(int clientType) {
        this.clientType = clientType;
        return this;
    }

    public a_2 b(String channel) {
        this.channel = channel;
        return this;
    }

    /** The built configuration. */
    public a_2 a() {
        return this;
    }
}
