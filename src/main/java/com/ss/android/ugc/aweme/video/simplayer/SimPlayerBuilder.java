package com.ss.android.ugc.aweme.video.simplayer;

/**
 * Builds a sim player: whether it may decode bytevc1, reuses its session and reports through the cache.
 */
public abstract class SimPlayerBuilder {
    protected boolean useBytevc1;
    protected boolean reuse;
    protected boolean cache;

    public SimPlayerBuilder setUseBytevc1(boolean useBytevc1) {
        this.useBytevc1 = useBytevc1;
        return this;
    }

    public SimPlayerBuilder setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public abstract SimPlayerApi build();
}
