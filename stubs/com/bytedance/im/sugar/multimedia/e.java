package com.bytedance.im.sugar.multimedia;

/**
 * Stand-in for the IM media kit's upload failure under the renamed name its callers use (not served
 * by any registry): the message's uuid (a()), why (b()) and the attachment's index (c()).
 */
public class e {
    private final String uuid;
    private final String reason;
    private final int index;

    e(String uuid, String reason, int index) {
        this.uuid = uuid;
        this.reason = reason;
        this.index = index;
    }

    public String a() {
        return uuid;
    }

    public String b() {
        return reason;
    }

    public int c() {
        return index;
    }
}
