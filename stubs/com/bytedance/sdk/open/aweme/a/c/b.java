// Stand-in for the Douyin open SDK (not served by any registry): the base of a response from Douyin.
package com.bytedance.sdk.open.aweme.a.c;

public abstract class b {
    /** The kind of request this answers (2: authorization); 0 for a base response. */
    public int getType() {
        return 0;
    }
}
