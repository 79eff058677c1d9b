package com.bytedance.frankie;

/**
 * Stand-in for the vendor hot-patch SDK (not served by any registry): keeps its configuration and
 * request interval; this host fetches and applies no remote patch.
 */
public class Frankie {

    private static final Frankie INSTANCE = new Frankie();

    private IFrankieConfig config;
    private long requestInterval;

    public static Frankie getInstance() {
        return INSTANCE;
    }

    public void setRequestInterval(long requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void init(IFrankieConfig config) {
        this.config = config;
    }

    public void loadRemotePatch() {
    }
}
