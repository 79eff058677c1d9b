// Stand-in for the Douyin open SDK (not served by any registry): one scope row: its id, text and state (0/1 optional, 2/3 locked).
package com.bytedance.sdk.open.common;

public class ScopeItem {
    public final String scopeId;
    public final String text;
    public final int state;

    public ScopeItem(String scopeId, String text, int state) {
        this.scopeId = scopeId;
        this.text = text;
        this.state = state;
    }
}
