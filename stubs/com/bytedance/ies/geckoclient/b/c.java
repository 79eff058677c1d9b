package com.bytedance.ies.geckoclient.b;

/**
 * Stand-in for the old Gecko client's channel info (renamed {@code b.c}): the channel's name and
 * the version of its local package (-1 while there is none).
 */
public class c {
    private final String channel;
    private int version = -1;

    public c(String channel) {
        this.channel = channel;
    }

    public int a() {
        return version;
    }

    public void a(int version) {
        this.version = version;
    }

    public String b() {
        return channel;
    }
}
